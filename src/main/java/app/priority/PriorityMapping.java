/*
 * Keeps a fixed two-way mapping between Priority constants and ints, filled once when the class
 * loads. The EnumMap is filled first and the SparseArray is derived from it, so both hold the same
 * three pairs. toInt and valueOf read them and throw for anything outside these pairs. For
 * example, toInt(VERY_LOW) gives 1 and valueOf(2) gives HIGHEST.
 */
package app.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.EnumMap;

/**
 * Maps priority values to integer values and back.
 */
public final class PriorityMapping {
    private static SparseArray<Priority> priorityByValue = new SparseArray<>();
    private static EnumMap<Priority, Integer> valueByPriority = new EnumMap<>(Priority.class);

    static  {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        for (Priority priority : valueByPriority.keySet()) {
            // SparseArray.append falls back to a normal put when keys arrive out of order, so this
            // works whatever order the EnumMap iterates in.
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    /**
     * Returns a value for this priority.
     */
    public static int toInt(final Priority priority) {
        final Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Returns the priority given a priority value, if known.
     */
    public static Priority valueOf(final int value) {
        final Priority priority = priorityByValue.get(value);
        // An unmapped value such as 3 makes SparseArray.get return null.
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
