/*
 * Builds a fixed list of three sample ImagesData entries, each with a user, a description and the
 * same placeholder path.
 */
package com.jalmetor.instaflickforinstagram.Util;

import com.jalmetor.instaflickforinstagram.Adapters.ImagesData;

import java.util.ArrayList;

public class Image {

    //Reading Images

    public static ArrayList listImages(){
        String[] user = new String[] { "@alex", "@jordan", "@sam"};
        String[] description = new String[] { "A photo of alex","My photo","A photo of sam"};

        ArrayList<ImagesData> imagesDataArray = new ArrayList<>();

        for(String s:user){
            ImagesData imagesData = new ImagesData();
            imagesData.setUser(s);
            imagesDataArray.add(imagesData);
        }

        int count = 0;
        // Fills entries by position, so description must have no more items than user, or get
        // throws.
        for(String s:description){
            ImagesData imagesData = imagesDataArray.get(count);
            imagesData.setDescription(s);
            imagesData.setImagePath("some");
            count++;
        }
        return imagesDataArray;
    }
}
