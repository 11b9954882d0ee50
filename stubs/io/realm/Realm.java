/*
 * Stand-in for Realm Java (io.realm), whose engine is an Android-only native library that cannot
 * be had here. It keeps the objects of the default configuration in memory, in one store shared by
 * every getDefaultInstance, and keeps that store in one JSON file, default.realm in the app's files
 * directory: read when the configuration is set, written whole at each commitTransaction. The file
 * records its schema version and the schema that migrations built; a file at a lower version than
 * the configuration's is migrated before its objects are read. No file yet: an empty store.
 * getDefaultInstance hands out one counted instance: each call is matched by a close, and the last
 * close closes it, after which it refuses use and the next getDefaultInstance opens a new one.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Realm {
    private static final List<RealmObject> store = new ArrayList<>();
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static JSONObject schema;
    private static Realm instance;
    private int references;
    private boolean closed;

    public static void init(Context context) {
        Realm.context = context;
        store.clear();
        schema = new JSONObject();
    }

    /** Reads the store file, after running the configuration's migration if the file is older. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        File file = file();
        if (!file.exists()) return;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            schema = json.getJSONObject("schema");
            long version = json.getLong("schemaVersion");
            if (version < configuration.getSchemaVersion()) {
                configuration.getMigration().migrate(new DynamicRealm(schema), version, configuration.getSchemaVersion());
            }
            JSONArray objects = json.getJSONArray("objects");
            for (int i = 0; i < objects.length(); i++) store.add((RealmObject) fromJson(objects.getJSONObject(i)));
            if (version < configuration.getSchemaVersion()) write();
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public static Realm getDefaultInstance() {
        if (instance == null) instance = new Realm();
        instance.references++;
        return instance;
    }

    /** Closing an instance that is already closed does nothing. */
    public void close() {
        if (!closed && --references == 0) {
            closed = true;
            instance = null;
        }
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    public void beginTransaction() {
        checkOpen();
    }

    public void commitTransaction() {
        checkOpen();
        write();
    }

    /** Stores the object itself; an object whose primary key is already stored is refused. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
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
        checkOpen();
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

    private static File file() {
        return new File(context.getFilesDir(), "default.realm");
    }

    private static void write() {
        try {
            JSONArray objects = new JSONArray();
            for (RealmObject object : store) objects.put(toJson(object));
            JSONObject json = new JSONObject().put("schemaVersion", defaultConfiguration.getSchemaVersion())
                    .put("schema", schema).put("objects", objects);
            Files.write(file().toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot write " + file(), e);
        }
    }

    /** The object's class and its public fields but @Ignore ones; a Date as milliseconds, a RealmList as an array. */
    private static JSONObject toJson(Object object) throws JSONException, IllegalAccessException {
        JSONObject fields = new JSONObject();
        for (Field field : object.getClass().getFields()) {
            if (field.isAnnotationPresent(Ignore.class)) continue;
            Object value = field.get(object);
            if (value instanceof Date) {
                value = ((Date) value).getTime();
            } else if (value instanceof RealmList) {
                JSONArray items = new JSONArray();
                for (Object item : (RealmList<?>) value) items.put(toJson(item));
                value = items;
            }
            fields.put(field.getName(), value == null ? JSONObject.NULL : value);
        }
        return new JSONObject().put("class", object.getClass().getName()).put("fields", fields);
    }

    /** Makes the object with its own no-argument constructor, then sets the stored fields. */
    private static Object fromJson(JSONObject json) throws JSONException, ReflectiveOperationException {
        Object object = Class.forName(json.getString("class")).getConstructor().newInstance();
        JSONObject fields = json.getJSONObject("fields");
        for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
            Field field = object.getClass().getField(names.next());
            Object value = fields.get(field.getName());
            if (value == JSONObject.NULL) {
                value = null;
            } else if (field.getType() == Date.class) {
                value = new Date(((Number) value).longValue());
            } else if (field.getType() == RealmList.class) {
                RealmList<Object> list = new RealmList<>();
                JSONArray items = (JSONArray) value;
                for (int i = 0; i < items.length(); i++) list.add(fromJson(items.getJSONObject(i)));
                value = list;
            }
            field.set(object, value);
        }
        return object;
    }
}
