/*
 * Stand-in for io.realm.RealmResults (see Realm.java). Results are live: size() and get() run the
 * query again, so objects added, changed or deleted since show up. Iterating works on a snapshot
 * taken when the loop starts, so a loop may change the objects it walks over.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final String[] fieldNames;
    private final Sort[] sortOrders;

    RealmResults(RealmQuery<E> query, String[] fieldNames, Sort[] sortOrders) {
        this.query = query;
        this.fieldNames = fieldNames;
        this.sortOrders = sortOrders;
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<>(query, fieldNames, sortOrders);
    }

    @Override
    public E get(int index) {
        return evaluate().get(index);
    }

    @Override
    public int size() {
        return evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return evaluate().iterator();
    }

    /** Sorts stably on each key in turn; null comes first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> evaluate() {
        List<E> list = query.evaluate();
        Comparator<E> comparator = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            Comparator<E> key = Comparator.comparing(object -> (Comparable) Realm.fieldValue(object, fieldName),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            comparator = comparator.thenComparing(sortOrders[i] == Sort.DESCENDING ? key.reversed() : key);
        }
        list.sort(comparator);
        return list;
    }
}
