/*
 * Holds a photo's id and image value, and only the image can be read back.
 */
package com.selvezo.Models;

public class PujaPhotos {
    private String id;
    private String image;

    public PujaPhotos(String id, String image) {
        this.id = id;
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
