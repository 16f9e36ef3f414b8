/*
 * Requests and checks the runtime permission to write external storage for one activity, using
 * request code 1. askForWritePermission starts the system prompt, onRequestPermissionsResult
 * handles the answer for that code, and checkWritePermission reports the current grant without
 * asking.
 */
package com.jalmetor.instaflickforinstagram.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

public class Permission implements ActivityCompat.OnRequestPermissionsResultCallback{

    private Activity activity;
    private Context context;
    public Permission(Activity a,Context con){
        activity = a;
        context = con;
    }

    //Ask for Write Permission
    public void askForWritePermission(){
        Log.e("Permission","Android permission ask");
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //This method will run after requestPermissions method and will check for the answer and do accrding to it
        Log.e("Permission","callback called");
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, given when the request is cancelled, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission","permission granted");
                }
                 else {
                    // Permission was denied or request was cancelled
                    Log.e("Permission","permission not granted");
                    // Each denial issues a new request and shows a toast explaining the need.
                    askForWritePermission();
                    Toast.makeText(activity,"Please Give Permission for External Storage",Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Checks against the activity rather than the stored context; true only for
     * PERMISSION_GRANTED.
     */
    public boolean checkWritePermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else
            return false;
    }
}
