/* Stand-in for io.realm.RealmObjectSchema (see Realm.java): a class's fields and their type names. */
package io.realm;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmObjectSchema {
    private final JSONObject fields;

    RealmObjectSchema(JSONObject fields) {
        this.fields = fields;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        try {
            fields.put(fieldName, fieldType.getSimpleName());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
