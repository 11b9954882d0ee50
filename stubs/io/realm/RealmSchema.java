/* Stand-in for io.realm.RealmSchema (see Realm.java): the store file's classes, by name. */
package io.realm;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmSchema {
    private final JSONObject classes;

    RealmSchema(JSONObject classes) {
        this.classes = classes;
    }

    public RealmObjectSchema create(String className) {
        JSONObject fields = new JSONObject();
        try {
            classes.put(className, fields);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new RealmObjectSchema(fields);
    }
}
