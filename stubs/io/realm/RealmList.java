/* Stand-in for io.realm.RealmList (see Realm.java): a plain list of model objects. */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public boolean deleteAllFromRealm() {
        for (E object : this) Realm.remove(object);
        boolean changed = !isEmpty();
        clear();
        return changed;
    }
}
