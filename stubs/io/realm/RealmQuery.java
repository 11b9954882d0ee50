/* Stand-in for io.realm.RealmQuery (see Realm.java): conditions on the model's fields, read by name. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext = false;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(object -> Objects.equals(Realm.fieldValue(object, fieldName), value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(object -> Objects.equals(Realm.fieldValue(object, fieldName), value));
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    /** An empty string or list; null is not empty. */
    public RealmQuery<E> isEmpty(String fieldName) {
        return add(object -> {
            Object value = Realm.fieldValue(object, fieldName);
            if (value instanceof String) return ((String) value).isEmpty();
            return value instanceof Collection && ((Collection<?>) value).isEmpty();
        });
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, new String[0], new Sort[0]);
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        for (E object : Realm.objectsOf(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) found.add(object);
        }
        return found;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        conditions.add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }
}
