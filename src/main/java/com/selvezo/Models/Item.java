/*
 * Holds one gallery image's id, name and image value. The constructor sets all three, and only
 * name and image can be read back.
 */
package com.selvezo.Models;

/**
 * One image of a puja's mini gallery.
 */
public class Item {
    private int id;
    private String name;
    private String image;

    public Item(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
