package net.brivovia.sswriter.model;

import io.realm.RealmObject;

public class Name extends RealmObject {
    public String text;

    /**
     * New names start with empty text rather than null.
     */
    public Name() {
        text = "";
    }
}
