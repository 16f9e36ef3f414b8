/*
 * Makes one GET request off the main thread for the first URL passed to execute. An HTTP error
 * status is not raised as an exception, any other exception is only logged, and the fetched page
 * is discarded.
 */
package com.jalmetor.instaflickforinstagram.AsyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import org.jsoup.Jsoup;

public class AsyncAnalyticsNetwork extends AsyncTask<String, String, String> {

    public AsyncAnalyticsNetwork() {

    }

    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        try {
            Log.v("url", url);
            Jsoup.connect(url).ignoreHttpErrors(true).get();
        } catch (Exception e) {
            Log.e("Instaflick Analytics", e.toString());
        }

        return null;
    }


}
