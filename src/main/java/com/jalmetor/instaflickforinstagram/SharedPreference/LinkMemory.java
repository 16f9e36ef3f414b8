/*
 * Keeps one string, the last post link AsyncSave handled, in the private "linkMemory" preferences
 * file under a key of the same name.
 */
package com.jalmetor.instaflickforinstagram.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class LinkMemory {

    private Context context;
    private SharedPreferences sharedPreferences;

    public LinkMemory(Context context){
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences("linkMemory", Context.MODE_PRIVATE);
    }


    /**
     * Returns the text "null", not a Java null, when nothing has been written yet.
     */
    public String linkMemorySharedPreferenceRead(){
        return this.sharedPreferences.getString("linkMemory", "null" );
    }

    public void linkMemorySharedPreferenceWrite(String linkMemory){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("linkMemory", linkMemory);
        editor.apply();
    }
}
