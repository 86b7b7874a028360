/*
 * Builds a reflective adapter for class types by collecting their fields. a(gson, type) returns
 * null for primitive types. For any other type it pairs the a_3 constructor with a name-keyed map
 * of field entries. That map comes from walking the declared class and then each generic
 * superclass up to Object. A field is kept when the excluder allows it in at least one direction,
 * and it is named through annotation c or the naming policy. A field's first name serves both
 * directions, its alternates only reading, and a name seen twice throws IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    private static final String z;
    /**
     * Used twice: a(type) supplies the instance constructor for the adapter, and the field itself
     * is handed to g.a for annotated fields.
     */
    final com.google.gson.jpush.internal.f a_3;
    private final com.google.gson.jpush.internal.s c;
    private final com.google.gson.jpush.j b_3;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                char[] buffer = chars;
                while (true) {
                    char ch = buffer[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 23;
                            break;
                        case 1:
                            key = 10;
                            break;
                        case 2:
                            key = 127;
                            break;
                        case 3:
                            key = 40;
                            break;
                        default:
                            key = 86;
                            break;
                    }
                    buffer[index] = (char) (key ^ ch);
                    index = position + 1;
                    if (length != 0) {
                        break;
                    }
                    buffer = chars;
                    position = index;
                    index = length;
                }
            } while (length > index);
        }
        z = new String(chars).intern();
    }

    public q(com.google.gson.jpush.internal.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder) {
        this.a_3 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
    }

    // Adapter for a field: the one named by its annotation if there is one, else the context's default.
    static com.google.gson.jpush.al access$6700(q factory, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.a.a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        if (annotation != null) {
            adapter = g.a(factory.a_3, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = context.a(fieldType);
        return adapter;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k gson, com.google.gson.jpush.a.a<T> type) {
        com.google.gson.jpush.al<T> s;
        Class<? super T> raw = type.a();
        // Primitive raw types such as int.class fail this check, so for them the factory yields
        // null.
        if (Object.class.isAssignableFrom(raw)) {
            s = new s<>(this.a_3.a(type), a(gson, type, raw), (byte) 0);
        } else {
            s = null;
        }
        return s;
    }

    private List<String> a(Field field) {
        com.google.gson.jpush.j fieldNamingPolicy = this.b_3;
        com.google.gson.jpush.annotations.c alternateNames = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> fieldNames = new LinkedList<>();
        // Order matters, because the caller serializes only under the name at index 0; the primary
        // name must therefore precede the alternates.
        if (alternateNames == null) {
            fieldNames.add(fieldNamingPolicy.a(field));
        } else {
            fieldNames.add(alternateNames.a());
            for (String alternate : alternateNames.b()) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<>();
        // Interfaces have no instance fields to bind, so they get an empty map.
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        Class<?> cls = raw;
        com.google.gson.jpush.a.a<?> typeToken = type;
        // Subclass fields are put before superclass fields, so a name clash is detected when the
        // walk reaches the parent.
        while (cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (serialize || deserialize) {
                    // Lets reflection read and write private fields as well.
                    field.setAccessible(true);
                    Type fieldType = com.google.gson.jpush.internal.b.a(typeToken.b(), cls, field.getGenericType());
                    List<String> fieldNames = a(field);
                    t previous = null;
                    for (int i = 0; i < fieldNames.size(); i++) {
                        String name = fieldNames.get(i);
                        // Alternate names are kept for deserialization only.
                        if (i != 0) {
                            serialize = false;
                        }
                        com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
                        boolean isPrimitive = com.google.gson.jpush.internal.af.a((Type) fieldTypeToken.a());
                        t previous2 = result.put(name, new r(this, name, serialize, deserialize, context, field, fieldTypeToken, isPrimitive));
                        // Remembers only the first entry this field displaced. For example, a
                        // subclass field "id" later met by a superclass field "id" is displaced
                        // here, so the exception reports that earlier entry. Clashes among one
                        // field's own alternates are reported the same way.
                        if (previous == null) {
                            previous = previous2;
                        }
                    }
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType + z + previous.g);
                    }
                }
            }
            // Advances through the generic superclass resolved against the current token, so type
            // arguments flow upward; the loop stops once this reaches Object.
            typeToken = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(typeToken.b(), cls, cls.getGenericSuperclass()));
            cls = typeToken.a();
        }
        return result;
    }

    /**
     * A field counts for the given direction only when both c.a checks, on its declared type and
     * on the field, return false.
     */
    private boolean a(Field field, boolean serialize) {
        com.google.gson.jpush.internal.s excluder = this.c;
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }
}
