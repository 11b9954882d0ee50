/* Stand-in for io.realm.DynamicRealm (see Realm.java): the schema a migration changes. */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
