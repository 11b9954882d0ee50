/* Stand-in for io.realm.internal.RealmObjectProxy (see Realm.java): no object here is a generated proxy. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
