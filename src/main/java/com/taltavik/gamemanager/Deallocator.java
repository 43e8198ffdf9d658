package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the references an object (or a class) holds so that what they point to can be collected:
 * every non-final reference field is set to null, except those whose value is in keep.
 */
public class Deallocator {

    /**
     * Clears the instance fields of obj and of its superclasses; with includeStatic also their
     * static fields.
     */
    public static void deallocate(Object obj, ArrayList keep, boolean includeStatic) {
        if (obj == null) return;
        for (Class c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            clearFields(c, obj, keep, includeStatic);
        }
    }

    /**
     * Clears the static fields of the class.
     */
    public static void deallocateClass(Class c, ArrayList keep, boolean includeStatic) {
        if (includeStatic) clearFields(c, null, keep, true);
    }

    private static void clearFields(Class c, Object obj, ArrayList keep, boolean includeStatic) {
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            int mod = f.getModifiers();
            if (f.getType().isPrimitive() || Modifier.isFinal(mod) || f.isSynthetic()) continue;
            boolean isStatic = Modifier.isStatic(mod);
            if (isStatic ? !includeStatic : obj == null) continue;
            try {
                f.setAccessible(true);
                Object value = f.get(isStatic ? null : obj);
                if (value != null && (keep == null || !keep.contains(value)))
                    f.set(isStatic ? null : obj, null);
            } catch (Exception e) {
                // Inaccessible fields keep their value.
            }
        }
    }
}
