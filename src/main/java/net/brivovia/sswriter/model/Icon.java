/*
 * Realm-stored icon record with a name, empty by default, and a random UUID that IconManager uses
 * to name its JPEG file.
 */
package net.brivovia.sswriter.model;

import io.realm.RealmObject;

import java.util.UUID;

public class Icon extends RealmObject {
    public String name;
    public String uid;

    public Icon() {
        uid = UUID.randomUUID().toString();
        name = "";
    }

    public String realmGet$uid() { return uid; }
    public void realmSet$name(String name) { this.name = name; }
}
