/*
 * Realm-stored record holding one text string, empty by default; getText and setText go through
 * realmGet$text and realmSet$text.
 */
package net.brivovia.sswriter.model;

import io.realm.RealmObject;

public class Name extends RealmObject {
    public String text;

    public Name() {
        text = "";
    }

    public String realmGet$text() { return text; }
    public void realmSet$text(String text) { this.text = text; }
    public String getText() { return realmGet$text(); }
    public void setText(String text) { realmSet$text(text); }
}
