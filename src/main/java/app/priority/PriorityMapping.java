package app.priority;

import android.util.SparseArray;

import c.b.a.b.d_2;

import java.util.EnumMap;

/**
 * Maps priority values to integer values and back.
 */
public final class PriorityMapping {
    private static SparseArray<d_2> priorityByValue = new SparseArray<>();
    private static EnumMap<d_2, Integer> valueByPriority = new EnumMap<>(d_2.class);

    static  {
        valueByPriority.put(d_2.DEFAULT, 0);
        valueByPriority.put(d_2.VERY_LOW, 1);
        valueByPriority.put(d_2.HIGHEST, 2);

        for (d_2 priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    /**
     * Returns a value for this priority.
     */
    public static int toValue(final d_2 priority) {
        final Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Returns the priority given a priority value, if known.
     */
    public static d_2 fromValue(final int value) {
        final d_2 priority = priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
