package com.ralvitra.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Random;

public class Util {
    private static final Random sRandom = new Random();

    /**
     * Both ends are included: rand(0, 2) gives 0, 1 or 2.
     */
    public static int rand(int min, int max) {
        return min + sRandom.nextInt(max - min + 1);
    }

    /**
     * Copies every public instance field of from onto to. Static and transient fields are left
     * alone.
     */
    public static void copy(Object from, Object to) {
        for (Field field : from.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
            try {
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                LogUtil.d(Util.class, e.getMessage());
            }
        }
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 95 gives "1h 35m", 45 gives "45m" and 120 gives "2h".
     */
    public static String formatRuntime(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        if (h == 0) return m + "m";
        return m == 0 ? h + "h" : h + "h " + m + "m";
    }
}
