/*
 * Downloads a video from a URL straight into a file named after the caller's name plus .mp4,
 * inside an InstaFlick Videos folder at the external storage root. DownloadVideo is static and
 * needs no instance: it checks that the storage is mounted, makes sure the folder exists, then
 * streams the response body to disk in 5120-byte chunks. Any failure while connecting or copying
 * closes both streams, deletes the file and returns false.
 */
package com.jalmetor.instaflickforinstagram.Util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadSave {

    private static String TAG = "VideoDownloadSave";
    private static String folderPath = "InstaFlick Videos";
    /**
     * The connect timeout bounds opening the connection; the read timeout bounds each blocking
     * read, so a stalled stream fails after 30 s of silence rather than after 30 s in total.
     */
    private static final int TIMEOUT_CONNECTION = 5000;//5sec
    private static final int TIMEOUT_SOCKET = 30000;//30sec

    /**
     * Returns true only once the whole video is written; a failed download leaves no file.
     */
    public static boolean DownloadVideo(String videoURL,String filename) {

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
                    // A failed mkdirs is only logged; the later FileOutputStream then fails and
                    // the method returns false through the catch.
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

            File outFile = new File(directory.getAbsoluteFile(), filename + ".mp4");

            try {
                // createNewFile returns false for an existing file; FileOutputStream below
                // truncates it, so a same-named video is overwritten.
                outFile.createNewFile();
            } catch (Exception e) {
                Log.e(TAG, "File Creating Error");
            }

            //Downloading
            //Writing File
            BufferedInputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                URL url = new URL(videoURL);
                long startTime = System.currentTimeMillis();
                Log.i(TAG, "image download beginning: " + videoURL);

                URLConnection conn = url.openConnection();
                conn.setReadTimeout(TIMEOUT_SOCKET);
                conn.setConnectTimeout(TIMEOUT_CONNECTION);
                final InputStream inputStream = conn.getInputStream();
                inStream = new BufferedInputStream(inputStream, 5120);
                outStream = new FileOutputStream(outFile);
                byte[] buff = new byte[5120];

                // read returns -1 at end of stream and may fill less than the buffer, so only len
                // bytes are written each time.
                int len;
                //Reading Byte
                while ((len = inStream.read(buff)) != -1) {
                    //Writint Bytes Read
                    outStream.write(buff, 0, len);
                }

                outStream.flush();
                outStream.close();
                inStream.close();
                // Elapsed time uses integer division, so 2500 ms is logged as 2 sec.
                Log.i(TAG, "download completed in "
                        + ((System.currentTimeMillis() - startTime) / 1000)
                        + " sec");
                return true;
            } catch (Exception e) {
                // An error part way through closes the streams and removes the partial file.
                Log.e(TAG, "Error while downloading video" + e.toString());
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (Exception closeError) {
                    Log.e(TAG, closeError.toString());
                }
                outFile.delete();
            }
        }
        // Reached when storage is not mounted or the download failed.
        return false;
    }

    //Checks the sd card is mounted ornot
    public static boolean checkIfSDCardisMounted() {
        // True only for MEDIA_MOUNTED; a read-only mount yields false, so nothing is written
        // there.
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
