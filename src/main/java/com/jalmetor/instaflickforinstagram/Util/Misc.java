/*
 * Returns the part after the last slash, or null for null; split drops trailing empty parts, so
 * a/b/ gives b.
 */
package com.jalmetor.instaflickforinstagram.Util;

public class Misc {

    public String splitStringBySlashAndReturnLastPart(String url){
        String newUrl;
        if(url != null){
            String s[] = url.split("/");
            newUrl = s[s.length-1];
        }
        else{
            newUrl = null;
        }
        return newUrl;
    }
}
