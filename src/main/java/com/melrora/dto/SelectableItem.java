/*
 * An id and text to pick from; isSelected starts false.
 */
package com.melrora.dto;

public class SelectableItem {
    public long id;
    public String name;
    public boolean isSelected;

    public SelectableItem(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
