/*
 * Turns an integer code into a constant by scanning values() for a matching value; 0, 1 and 2 give
 * the three constants in declaration order.
 */
package com.melrora.dto;

public enum AssignedSpecialistEnum {
    NONE(0),
    ASSIGNED_CURRENT_USER(1),
    ASSIGNED_OTHER_USER(2);

    /**
     * The integer code this constant answers to in fromInteger.
     */
    private final int value;

    AssignedSpecialistEnum(int value) {
        this.value = value;
    }

    /**
     * An unknown value counts as NONE.
     */
    public static AssignedSpecialistEnum fromInteger(int value) {
        for (AssignedSpecialistEnum item : values())
            if (item.value == value)
                return item;
        return NONE;
    }
}
