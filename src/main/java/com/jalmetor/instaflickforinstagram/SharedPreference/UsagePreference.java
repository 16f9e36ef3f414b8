/*
 * Keeps app usage values in the private "Usage" preferences file. These are a run-status string,
 * foreground and background run counters, and the count of saved posts that AsyncSave raises by
 * one after each successful save. promptShare reads that count to decide whether to show a share
 * reminder dialog.
 */
package com.jalmetor.instaflickforinstagram.SharedPreference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

public class UsagePreference {

    private Context context;
    private SharedPreferences sharedPreferences;


    public UsagePreference(Context context){
        this.context = context;

        this.sharedPreferences = this.context.getSharedPreferences("Usage", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to the string "null" until appUsageWrite is called.
     */
    public String appUsageRead(){
        return this.sharedPreferences.getString("appRunStatus", "null" );
    }

    public void appUsageWrite(String value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appRunStatus", value);
        editor.apply();
    }

    /**
     * Defaults to 0 until appForeUsageWrite is called.
     */
    public int appForeUsageRead(){
        return this.sharedPreferences.getInt("appForeRunStatus", 0 );
    }

    public void appForeUsageWrite(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("appForeRunStatus", value);
        editor.apply();
    }

    /**
     * Defaults to 0 until appBackUsageWrite is called.
     */
    public int appBackUsageRead(){
        return this.sharedPreferences.getInt("appBackRunStatus", 0 );
    }

    public void appBackUsageWrite(int value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("appBackRunStatus", value);
        editor.apply();
    }

    public void writeCount(int val){
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("countImages", val);
        edit.apply();
    }

    /**
     * Defaults to 0 before the first save.
     */
    public int readCount(){
        return sharedPreferences.getInt("countImages", 0);
    }

    /**
     * All three thresholds are compared with the same count, so the dialog appears on every call
     * once more than 5 posts are saved: a count of 6 shows it, a count of 3 does not. The context
     * must be able to host an AlertDialog.
     */
    public void promptShare(Context context){
        int back = 5;
        int fore = 10;
        int count = 20;

        if (readCount()>back || readCount()>fore || readCount()>count){
            String help_text = "Having Fun :) ???\nShare Pics, Share fun!!!\nYour friends are waiting for you to share your fun with them ;) !!!!\n\n" +
                    "\n\nHow to share?\n\nIf you want to share a pic/video click on the Social icons ( eg. Whatsapp icon) located below the pic you want to share and image will be available on the app automatically!!\n\nHappy Sharing :) !!!";

            // The positive button's listener does nothing, so tapping it only dismisses the
            // dialog.
            new AlertDialog.Builder(context).setTitle("Share Your Fun!!").setMessage(help_text).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setIcon(android.R.drawable.ic_menu_send).show();
        }

    }
}
