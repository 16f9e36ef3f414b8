/*
 * Holds share texts for each social medium in the "Urls" preferences file, all through static
 * state. init must run first, since every read and write goes through the static SharedPreferences
 * it sets. initRequests then writes the whatsapp, facebook and twitter texts, each built by
 * getFromServer from a per-medium link placed into one message template. The public getters read
 * the stored text back, with a built-in default when nothing is stored yet.
 */
package com.jalmetor.instaflickforinstagram.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class Marketing {

    private static Context context;
    private static SharedPreferences sharedPreferences;
    private static String whatsappText;
    private static String fbText;
    private static String twitterText;

    /**
     * Only the preferences handle is kept; any other method called before this one throws
     * NullPointerException on the null field.
     */
    public static void init(Context context){
        Marketing.sharedPreferences = context.getSharedPreferences("Urls", Context.MODE_PRIVATE);
    }

    public static void initRequests(){
        Marketing.setWhatsAppTextFromServer();
        Marketing.setFacebookTextFromServer();
        Marketing.setTwitterTextFromServer();
    }

    /**
     * Picks a link by medium name and wraps it in a fixed promotional sentence; nothing is
     * fetched, and an unknown medium gets the general app link.
     */
    private static String getFromServer(String medium){
        String url;
        if (medium.equals("whatsapp")){
            url = "http://share.example/w";
        }else if (medium.equals("facebook")){
            url = "http://share.example/f";
        }else if(medium.equals("twitter")){
            url = "http://share.example/t";
        }else if(medium.equals("instagram")){
            url = "http://share.example/i";
        }else{
            url = "http://share.example/app";
        }

        String textFromServer = "Download Instagram pics for Free! with one Click (or Two :D) with our InstaFlick App "+
                url + "... Oh and by the way it's Free! :P so give it a try! ;)";

        return textFromServer;
    }

    /**
     * Reads key, falling back to the general promotional sentence, or for "facebook" to the bare
     * facebook link alone.
     */
    private static String genericSharedPreferenceRead(String medium, String key){
        String value  = "Download Instagram pics for Free! with one Click (or Two :D) with our InstaFlick App http://share.example/app ... Oh and by the way it's Free! :P so give it a Try! ;) ";
        if (medium.equals("facebook")){
            value  = "http://share.example/f";
        }
        return Marketing.sharedPreferences.getString(key, value);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getter called right after sees the new text.
     */
    private static void genericSharedPreferenceWrite(String key, String value){
        SharedPreferences.Editor editor = Marketing.sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void setWhatsAppTextFromServer(){
        String medium = "whatsapp";
        String key = "whatsappShareText";
        String textFromServer = Marketing.getFromServer(medium);
        Marketing.genericSharedPreferenceWrite(key, textFromServer);
    }

    /**
     * Reads what setWhatsAppTextFromServer stored under the same key.
     */
    public static String getWhatsAppText(){
        String medium = "whatsapp";
        String key = "whatsappShareText";
        return Marketing.genericSharedPreferenceRead(medium, key);
    }

    private static void setInstagramTextFromServer(){
        String medium = "instagram";
        String key = "instagramShareText";
        String textFromServer = Marketing.getFromServer(medium);
        Marketing.genericSharedPreferenceWrite(key, textFromServer);
    }

    public static String getInstagramText(){
        String medium = "instagram";
        String key = "http://share.example/app";
        return Marketing.genericSharedPreferenceRead(medium, key);
    }


    private static void setFacebookTextFromServer(){
        String medium = "facebook";
        String key = "fbShareText";
        String textFromServer = Marketing.getFromServer(medium);
        Marketing.genericSharedPreferenceWrite(key, textFromServer);
    }

    /**
     * Reads what setFacebookTextFromServer stored; before that the default is the bare link, not
     * the sentence.
     */
    public static String getFacebookText(){
        String medium = "facebook";
        String key = "fbShareText";
        return Marketing.genericSharedPreferenceRead(medium, key);
    }

    private static void setTwitterTextFromServer(){
        String medium = "twitter";
        String key = "twitterShareText";
        String textFromServer = Marketing.getFromServer(medium);
        Marketing.genericSharedPreferenceWrite(key, textFromServer);
    }

    /**
     * Reads what setTwitterTextFromServer stored under the same key.
     */
    public static String getTwitterText(){
        String medium = "twitter";
        String key = "twitterShareText";
        return Marketing.genericSharedPreferenceRead(medium, key);
    }
}
