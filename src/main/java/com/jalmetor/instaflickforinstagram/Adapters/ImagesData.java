/*
 * Plain holder for one sample entry: three string fields, each with only a getter and a setter.
 * Nothing is set at construction, so each field reads null until its setter runs, and setting does
 * no checking.
 */
package com.jalmetor.instaflickforinstagram.Adapters;

/**
 * A sample entry built by Util.Image: user, description and image path.
 */
public class ImagesData {
    private String user;
    private String description;
    private String imagePath;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
