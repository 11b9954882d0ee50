/*
 * Stand-in for Realm Java (io.realm), whose engine is an Android-only native library that cannot
 * be had here. It keeps the objects of the default configuration in memory, in one store shared by
 * every getDefaultInstance and started empty by Realm.init (each app start). A fresh in-memory store
 * never runs a migration: the configured RealmMigration is kept but not called.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Realm {
    private static final List<RealmObject> store = new ArrayList<>();
    private static RealmConfiguration defaultConfiguration;
    private static final Realm instance = new Realm();

    public static void init(Context context) {
        store.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        return instance;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /** Stores the object itself; an object whose primary key is already stored is refused. */
    public <E extends RealmObject> E copyToRealm(E object) {
        for (Field field : object.getClass().getFields()) {
            if (!field.isAnnotationPresent(PrimaryKey.class)) continue;
            Object key = fieldValue(object, field.getName());
            for (RealmObject stored : objectsOf(object.getClass())) {
                if (Objects.equals(fieldValue(stored, field.getName()), key)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + key);
                }
            }
        }
        store.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    static void remove(Object object) {
        store.removeIf(stored -> stored == object);
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> objectsOf(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        for (RealmObject object : store) {
            if (clazz.isInstance(object)) list.add((E) object);
        }
        return list;
    }

    static Object fieldValue(Object object, String fieldName) {
        try {
            return object.getClass().getField(fieldName).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }
}
