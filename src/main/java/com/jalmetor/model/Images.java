/*
 * Plain data object for one saved post, filled from a scraped page or from a database row, and
 * read back field by field by DatabaseManager. It takes no constructor arguments: every string
 * starts null and every flag false until set.
 */
package com.jalmetor.model;

/**
 * A saved post: its links, the scraped user and texts, the local file name and its flags.
 */
public class Images {
    private String postUrl;
    private String imageUrl;
    private String user;
    private String title;
    private String description;
    /**
     * The key DatabaseManager finds and deletes by. The tests name the saved file after it, as the
     * name plus .jpg or .mp4.
     */
    private String imageLocalName;
    /**
     * The flags default to false. DatabaseManager stores them as integers and reads any non-zero
     * value back as true.
     */
    private boolean isSaved;
    private boolean pageNotAvailable;
    private boolean isVideo;

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageLocalName() {
        return imageLocalName;
    }

    public void setImageLocalName(String imageLocalName) {
        this.imageLocalName = imageLocalName;
    }

    public boolean getIsSaved() {
        return isSaved;
    }

    public void setIsSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public boolean getPageNotAvailable() {
        return pageNotAvailable;
    }

    public void setPageNotAvailable(boolean pageNotAvailable) {
        this.pageNotAvailable = pageNotAvailable;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
