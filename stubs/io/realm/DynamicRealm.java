/* Stand-in for io.realm.DynamicRealm (see Realm.java): the schema of the store file that a migration changes. */
package io.realm;

import org.json.JSONObject;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(JSONObject schema) {
        this.schema = new RealmSchema(schema);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
