/*
 * Stores the user name string in the private "User" preferences file.
 */
package com.jalmetor.instaflickforinstagram.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class User {

    private Context context;
    private SharedPreferences sharedPreferences;

    public User(Context context){
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences("User", Context.MODE_PRIVATE);
    }


    /**
     * Unlike the other preference readers here, returns a real null when no name has been saved,
     * so callers must check for it.
     */
    public String userSharedPreferenceRead(){
        return this.sharedPreferences.getString("username", null );
    }

    public void userSharedPreferenceWrite(String user){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", user);
        editor.apply();
    }
}
