package com.jalmetor.instaflickforinstagram.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import org.jsoup.Jsoup;

public class ImageDownloadSave {

    private String folderPath = "InstaFlick";
    private String TAG = "InstaFlick";
    private Context context;

    //Not implemented
    public void checkIfImageWithNameExists(String filename){

    }

    /**
     * Tries up to 15 times; returns true only once a download is decoded and written.
     */
    public boolean saveImageToLocal(Context con,String url,String filename){
        context = con; //Setting Context
        byte[] imageContent;
        boolean complete = false; //Whether download complete
        int connection = 0; //Number of download attempts, gives up after 15

        while(!complete && (connection < 15)){
            try{
                // Downloading image
                Log.i(TAG, "Initiating File Download for "+ url);

                imageContent = Jsoup.connect(url).ignoreContentType(true).execute().bodyAsBytes();
                Log.i(TAG, "Downloaded File");
                // Marked complete before decoding and saving, so a failed save or a missing card
                // ends the loop without another attempt.
                complete = true;

                if(imageContent != null){
                    //Convert byte[] to bitmap
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageContent, 0, imageContent.length);
                    //Save to Local Folder
                    boolean mounted = checkIfSDCardisMounted();
                    if(mounted){
                        if(saveToSDCard(bmp,filename)){
                            return true;
                        }
                    }
                    else{
                        Log.e(TAG,"Folder Not Mounted");
                    }
                }
            }
            catch(Exception e){
                // Only an exception here, such as a network error, leads to another attempt.
                Log.e(TAG,"Error : "+e.toString());
            }
            connection++;
        }

        //Returns true only if the image was downloaded and saved
        return false;
    }

    //Saving File
    private boolean saveToSDCard(Bitmap bmp,String imageFileName) {

        //Checking storage is mounted before accessing folder
        //Get Default External Storage Folder
        if(checkIfSDCardisMounted()) {
            Log.i(TAG, "Initiating Saving File");
            File sdIconStorageDir = Environment.getExternalStorageDirectory();
            //Creating InstaFlick Storage Folder
            File directory = new File(sdIconStorageDir.getAbsoluteFile(), folderPath);
            try {
                if (!directory.exists()) {
                    Log.e("Folder", "Folder not available");
                    // Failure to create the folder is only logged; the file write below then fails
                    // and returns false.
                    if (directory.mkdirs()) {
                    } else {
                        Log.e("Folder", "Folder not created");
                    }
                } else {
                    Log.i(TAG, "Folder Located");
                }
            } catch (Exception e) {
                Log.e("creating Folder error", e.toString());
            }

            // An existing file with the same name is overwritten.
            File outFile = new File(directory.getAbsoluteFile(), imageFileName + ".jpg");

            try {
                outFile.createNewFile();
            } catch (Exception e) {
                Log.e(TAG, "File Creating Error");
            }

            //Writing File
            FileOutputStream outStream = null;
            try {
                Log.i(TAG, "File " + outFile.toString());

                Log.i(TAG, "Writing to " + imageFileName + ".jpg");
                // Create a file output stream
                outStream = new FileOutputStream(outFile);
                // Write bitmap to file using JPEG and 100% quality hint for JPEG.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                // Close the output stream
                outStream.flush();
                outStream.close();
                Log.i(TAG, "Written to " + imageFileName + ".jpg");

                //Rebuilding Media Store
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outFile));
                // The scan broadcast lets the gallery list the new file.
                context.sendBroadcast(intent);

                return true;
            } catch (Exception e) {
                // Bytes that do not decode give a null bitmap and land here; the stream is closed
                // and the empty file removed.
                Log.e("Exception", e.toString());
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (Exception closeError) {
                    Log.e("Exception", closeError.toString());
                }
                outFile.delete();
            }
        }
        else{
            Log.e(TAG,"SD Card Not Mounted");
        }
            return false;
    }

    //Checks the sd card is mounted ornot
    public static boolean checkIfSDCardisMounted() {
        String sDCardStatus = Environment.getExternalStorageState();
        boolean status = false;
        // check if sdcard is mounted
        if (Environment.MEDIA_MOUNTED.equals(sDCardStatus)) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }
}
