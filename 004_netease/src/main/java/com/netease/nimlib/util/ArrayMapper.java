package com.netease.nimlib.util;

import java.util.function.UnaryOperator;

/**
 * Rewrites the elements of an array where they stand.
 */
public final class ArrayMapper {

    private ArrayMapper() {
    }

    /**
     * Each element becomes what the function gives for it; a null array is left as it is.
     */
    public static <T> void mapInPlace(T[] array, UnaryOperator<T> function) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            array[i] = function.apply(array[i]);
        }
    }
}
