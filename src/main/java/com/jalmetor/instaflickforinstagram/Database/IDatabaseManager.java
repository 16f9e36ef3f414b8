/*
 * Database operations on saved Images rows, keyed by local image name for lookup and deletion;
 * AsyncSave uses insert, find and delete.
 */
package com.jalmetor.instaflickforinstagram.Database;

import com.jalmetor.model.Images;

import java.util.ArrayList;

public interface IDatabaseManager {
    ArrayList<Images> listImages();

    Images insertImage(Images image);

    Images findByImageLocalName(String imageLocalName);

    void deleteByImageLocalName(String imageLocalName);

    void dropDatabase();

    void closeDbConnections();
}
