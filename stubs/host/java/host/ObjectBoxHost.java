/*
 * Keeps each entity's records in process memory and answers the ObjectBox Java API's native calls
 * with them. Stores, transactions, cursors, query builders and queries each get a handle from one
 * shared counter, mapped to their state. Cursors gather a put's values over its collect calls
 * before writing the record.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Stand-in for ObjectBox's native store on machines that no served native library fits (ObjectBox
 * 2.9.1 ships one for x86-64 Linux only). The build lists these shadows in robolectric.properties
 * on such machines alone; the app keeps using the real ObjectBox Java API, whose native calls land
 * here and keep each entity's records in memory: put, get, getAll, remove, and queries of equal
 * conditions.
 */
public final class ObjectBoxHost {
    /** io.objectbox.Cursor.PUT_FLAG_COMPLETE: the last collect call of a put */
    private static final int PUT_FLAG_COMPLETE = 2;
    private static final AtomicLong HANDLES = new AtomicLong(1);
    /** handle of a store, transaction, cursor, query builder or query -> its state */
    private static final Map<Long, Object> STATE = new HashMap<>();

    private ObjectBoxHost() {
    }

    private static synchronized long add(Object state) {
        long handle = HANDLES.getAndIncrement();
        STATE.put(handle, state);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T get(long handle) {
        return (T) STATE.get(handle);
    }

    /** One store: entity name -> id -> property id -> value. */
    static final class Store {
        final Map<String, TreeMap<Long, Map<Integer, Object>>> entities = new HashMap<>();

        synchronized TreeMap<Long, Map<Integer, Object>> of(String entity) {
            return entities.computeIfAbsent(entity, e -> new TreeMap<>());
        }
    }

    static final class Cursor {
        final Store store;
        final Class<?> type;
        final Property<?>[] properties;
        final Map<Integer, Object> pending = new HashMap<>();

        Cursor(Store store, Class<?> type) {
            this.store = store;
            this.type = type;
            try {
                EntityInfo<?> info = (EntityInfo<?>) Class.forName(type.getName() + "_").getField("__INSTANCE").get(null);
                this.properties = info.getAllProperties();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        TreeMap<Long, Map<Integer, Object>> records() {
            return store.of(type.getName());
        }

        long idPropertyId() {
            for (Property<?> p : properties) {
                if (p.isId) return p.id;
            }
            return 0;
        }

        /** Values come as (property id, value) pairs; id 0 marks an unused slot. */
        synchronized long collect(long key, int flags, Object... pairs) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                int id = (Integer) pairs[i];
                if (id != 0) pending.put(id, pairs[i + 1]);
            }
            if ((flags & PUT_FLAG_COMPLETE) == 0) return key;
            TreeMap<Long, Map<Integer, Object>> records = records();
            synchronized (store) {
                if (key == 0) key = records.isEmpty() ? 1 : records.lastKey() + 1;
                pending.put((int) idPropertyId(), key);
                records.put(key, new HashMap<>(pending));
            }
            pending.clear();
            return key;
        }

        Object entity(Map<Integer, Object> record) {
            if (record == null) return null;
            try {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Property<?> p : properties) {
                    Object value = record.get(p.id);
                    if (value == null) continue;
                    Field field = type.getDeclaredField(p.name);
                    field.setAccessible(true);
                    Class<?> t = field.getType();
                    if (t == String.class) field.set(entity, value);
                    else if (t == long.class || t == Long.class) field.set(entity, ((Number) value).longValue());
                    else if (t == int.class || t == Integer.class) field.set(entity, ((Number) value).intValue());
                    else if (t == boolean.class || t == Boolean.class) field.set(entity, ((Number) value).longValue() != 0);
                    else if (t == float.class || t == Float.class) field.set(entity, ((Number) value).floatValue());
                    else if (t == double.class || t == Double.class) field.set(entity, ((Number) value).doubleValue());
                    else field.set(entity, value);
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        List<Object> all(List<Map<Integer, Object>> records) {
            List<Object> list = new ArrayList<>();
            for (Map<Integer, Object> record : records) list.add(entity(record));
            return list;
        }
    }

    /** Equal conditions, all of which a record must meet. */
    static final class Conditions {
        final Store store;
        final String entity;
        final Map<Integer, Object> equal = new LinkedHashMap<>();

        Conditions(Store store, String entity) {
            this.store = store;
            this.entity = entity;
        }

        List<Map<Integer, Object>> match(Cursor cursor) {
            List<Map<Integer, Object>> found = new ArrayList<>();
            synchronized (store) {
                for (Map<Integer, Object> record : cursor.records().values()) {
                    boolean ok = true;
                    for (Map.Entry<Integer, Object> c : equal.entrySet()) {
                        Object v = record.get(c.getKey());
                        Object want = c.getValue();
                        ok &= v instanceof Number && want instanceof Number
                                ? ((Number) v).longValue() == ((Number) want).longValue() : want.equals(v);
                    }
                    if (ok) found.add(record);
                }
            }
            return found;
        }
    }

    @Implements(className = "io.objectbox.internal.NativeLibraryLoader", isInAndroidSdk = false)
    public static class ShadowNativeLibraryLoader {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void ensureLoaded() {
        }
    }

    @Implements(className = "io.objectbox.BoxStore", isInAndroidSdk = false)
    public static class ShadowBoxStore {
        @Implementation
        protected static String nativeGetVersion() {
            return "2.9.1";
        }

        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            // The options and model are ignored, and records live only in memory and are lost with
            // the process, whereas the native store keeps them in its database files.
            return add(new Store());
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String entity, Class<?> type) {
            return 0;
        }

        @Implementation
        protected static long nativeBeginTx(long store) {
            // Transactions isolate nothing here: a put goes into the shared map at once, and abort
            // only clears the active flag without undoing it, unlike ObjectBox, where an aborted
            // write transaction leaves no changes.
            return add(new long[]{store, 1, 0, 0});
        }

        @Implementation
        protected static long nativeBeginReadTx(long store) {
            return add(new long[]{store, 1, 1, 0});
        }
    }

    /** A transaction's state: {store handle, active, read-only, recycled}. */
    @Implements(className = "io.objectbox.Transaction", isInAndroidSdk = false)
    public static class ShadowTransaction {
        @Implementation
        protected long nativeCreateCursor(long tx, String entity, Class<?> type) {
            long[] state = get(tx);
            return add(new Cursor(get(state[0]), type));
        }

        @Implementation
        protected int[] nativeCommit(long tx) {
            ((long[]) get(tx))[1] = 0;
            return null;
        }

        @Implementation
        protected void nativeAbort(long tx) {
            ((long[]) get(tx))[1] = 0;
        }

        @Implementation
        protected boolean nativeIsActive(long tx) {
            long[] state = get(tx);
            return state[1] != 0 && state[3] == 0;
        }

        @Implementation
        protected boolean nativeIsOwnerThread(long tx) {
            // Always true here, whereas the native call checks whether the calling thread owns the
            // transaction.
            return true;
        }

        @Implementation
        protected boolean nativeIsReadOnly(long tx) {
            return ((long[]) get(tx))[2] != 0;
        }

        @Implementation
        protected boolean nativeIsRecycled(long tx) {
            return ((long[]) get(tx))[3] != 0;
        }

        @Implementation
        protected void nativeRecycle(long tx) {
            ((long[]) get(tx))[3] = 1;
        }

        @Implementation
        protected void nativeRenew(long tx) {
            long[] state = get(tx);
            state[1] = 1;
            state[3] = 0;
        }
    }

    @Implements(className = "io.objectbox.Cursor", isInAndroidSdk = false)
    public static class ShadowCursor {
        @Implementation
        protected int nativePropertyId(long cursor, String name) {
            for (Property<?> p : ((Cursor) get(cursor)).properties) {
                if (p.dbName.equals(name)) return p.id;
            }
            return 0;
        }

        @Implementation
        protected static Object nativeGetEntity(long cursor, long key) {
            Cursor c = get(cursor);
            synchronized (c.store) {
                return c.entity(c.records().get(key));
            }
        }

        @Implementation
        protected List<Object> nativeGetAllEntities(long cursor) {
            Cursor c = get(cursor);
            synchronized (c.store) {
                return c.all(new ArrayList<>(c.records().values()));
            }
        }

        @Implementation
        protected static boolean nativeDeleteEntity(long cursor, long key) {
            Cursor c = get(cursor);
            synchronized (c.store) {
                return c.records().remove(key) != null;
            }
        }

        @Implementation
        protected static long collect400000(long cursor, long key, int flags, int i1, String s1, int i2, String s2,
                                            int i3, String s3, int i4, String s4) {
            return ((Cursor) get(cursor)).collect(key, flags, i1, s1, i2, s2, i3, s3, i4, s4);
        }

        @Implementation
        protected static long collect004000(long cursor, long key, int flags, int i1, long l1, int i2, long l2,
                                            int i3, long l3, int i4, long l4) {
            return ((Cursor) get(cursor)).collect(key, flags, i1, l1, i2, l2, i3, l3, i4, l4);
        }

        @Implementation
        protected static long collect313311(long cursor, long key, int flags, int i1, String s1, int i2, String s2,
                                            int i3, String s3, int i4, byte[] b4, int i5, long l5, int i6, long l6,
                                            int i7, long l7, int i8, int n8, int i9, int n9, int i10, int n10,
                                            int i11, float f11, int i12, double d12) {
            return ((Cursor) get(cursor)).collect(key, flags, i1, s1, i2, s2, i3, s3, i4, b4, i5, l5, i6, l6, i7, l7,
                    i8, n8, i9, n9, i10, n10, i11, f11, i12, d12);
        }
    }

    @Implements(className = "io.objectbox.query.QueryBuilder", isInAndroidSdk = false)
    public static class ShadowQueryBuilder {
        @Implementation
        protected long nativeCreate(long store, String entity) {
            return add(new Conditions(get(store), entity));
        }

        @Implementation
        protected long nativeEqual(long builder, int property, String value, boolean caseSensitive) {
            ((Conditions) get(builder)).equal.put(property, value);
            return builder;
        }

        @Implementation
        protected long nativeEqual(long builder, int property, long value) {
            ((Conditions) get(builder)).equal.put(property, value);
            return builder;
        }

        @Implementation
        protected long nativeBuild(long builder) {
            return builder;
        }
    }

    @Implements(className = "io.objectbox.query.Query", isInAndroidSdk = false)
    public static class ShadowQuery {
        @Implementation
        protected Object nativeFindFirst(long query, long cursor) {
            Cursor c = get(cursor);
            List<Map<Integer, Object>> found = ((Conditions) get(query)).match(c);
            return found.isEmpty() ? null : c.entity(found.get(0));
        }

        @Implementation
        protected List<Object> nativeFind(long query, long cursor, long offset, long limit) {
            Cursor c = get(cursor);
            return c.all(((Conditions) get(query)).match(c));
        }
    }
}
