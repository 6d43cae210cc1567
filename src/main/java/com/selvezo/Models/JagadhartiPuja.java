/*
 * Holds one puja as the server's answer describes it, with every field, including latitude and
 * longitude, kept as a String. The constructor sets all eight fields, and getters expose the id,
 * name, address and image.
 */
package com.selvezo.Models;

public class JagadhartiPuja {
    private String id, name, address, image, image1, latitude, longitude, description;

    public JagadhartiPuja(String id, String name, String address, String image, String image1, String latitude, String longitude, String description) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.image = image;
        this.image1 = image1;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    // A String, since it travels as the "id" extra that the details screen reads with getStringExtra.
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }
}
