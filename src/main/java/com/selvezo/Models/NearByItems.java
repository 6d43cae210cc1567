package com.selvezo.Models;

/**
 * One kind of nearby amenity: its position in the list, its title and its icon's drawable id.
 */
public class NearByItems {
    private int id;
    private String name;
    private Integer image;

    public NearByItems(int id, String name, int image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getImage() {
        return image;
    }
}
