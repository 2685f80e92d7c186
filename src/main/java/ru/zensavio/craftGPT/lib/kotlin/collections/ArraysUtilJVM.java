package ru.zensavio.craftGPT.lib.kotlin.collections;

import java.util.Arrays;
import java.util.List;

/** JVM implementation of ArraysUtilJVM from kotlin-stdlib. */
class ArraysUtilJVM {

    /** Returns a <i>fixed-size list</i> backed by the specified array. */
    static <T> List<T> asList(T[] array) {
        // Writes to the list reach the array, and the list cannot grow or shrink.
        return Arrays.asList(array);
    }
}
