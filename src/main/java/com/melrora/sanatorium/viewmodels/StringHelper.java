/*
 * Null-safe blank check: null or whitespace-only text counts as empty.
 */
package com.melrora.sanatorium.viewmodels;

public class StringHelper {
    public static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
