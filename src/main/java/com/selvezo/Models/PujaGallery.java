/*
 * A puja photo that also carries a caption, while PujaPhotos keeps the id and image.
 */
package com.selvezo.Models;

public class PujaGallery extends PujaPhotos {
    private String caption;

    public PujaGallery(String id, String image, String caption) {
        super(id, image);
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
