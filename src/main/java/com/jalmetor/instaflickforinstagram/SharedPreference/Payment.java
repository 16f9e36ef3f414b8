/*
 * Stores a single payment status string in the "payment" preferences file; mode 0 is MODE_PRIVATE.
 */
package com.jalmetor.instaflickforinstagram.SharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class Payment {

    private Context context;
    private SharedPreferences sharedPreferences;

    public Payment(Context context){
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences("payment", 0);
    }


    /**
     * Gives the string "null" when no status has been written.
     */
    public String paymentSharedPreferenceRead(){
        return this.sharedPreferences.getString("payment", "null" );
    }

    /**
     * apply() writes in the background; the new value is visible to reads at once.
     */
    public void paymentSharedPreferenceWrite(String paymentStatus){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("payment", paymentStatus);
        editor.apply();
    }



}
