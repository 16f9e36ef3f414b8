/*
 * Sends analytics pings and does not wait for a result. Each event method writes a log line and
 * starts a new AsyncAnalyticsNetwork task on a fixed short link, and the response is never read.
 * ImageAdapter calls the share events after a successful launch, and AsyncInitImageLoader calls
 * newUser on the first run.
 */
package com.jalmetor.instaflickforinstagram.AsyncTasks;

import android.util.Log;

public class AsyncAnalytics {

    /**
     * sendTimeSpent has an empty body, so the usage request is the only network call made here.
     */
    public static void init() {
        sendTimeSpent();
        //Directly calls AsyncAnalyticsNetwork for UsageCount
        notifyUsage();
    }

    public static void newUser() {
        Log.v("Instaflick", "New User :)");
        // An AsyncTask instance can execute only once, so every event creates its own task.
        AsyncAnalyticsNetwork asyncAnalyticsNetwork = new AsyncAnalyticsNetwork();
        asyncAnalyticsNetwork.execute("http://bit.ly/2d7RZor");
    }

    public static void sendTimeSpent() {
    }

    public static void sendLinkCopied() {
    }

    public static void notifyUsage() {
        Log.v("Instaflick", "Daily Usage Count");
        AsyncAnalyticsNetwork asyncAnalyticsNetwork = new AsyncAnalyticsNetwork();
        asyncAnalyticsNetwork.execute("http://bit.ly/2cGPz1J");
    }

    public static void notifyWhatsAppShare() {
        Log.v("Instaflick", "notifyWhatsAppShare");
        AsyncAnalyticsNetwork asyncAnalyticsNetwork = new AsyncAnalyticsNetwork();
        asyncAnalyticsNetwork.execute("http://bit.ly/2cGPmvs");
    }

    public static void notifyInstagramShare() {
        Log.v("Instaflick", "notifyInstagramShare");
        AsyncAnalyticsNetwork asyncAnalyticsNetwork = new AsyncAnalyticsNetwork();
        asyncAnalyticsNetwork.execute("http://bit.ly/2d7XVhp");
    }

    public static void notifyFbShare() {
        Log.v("Instaflick", "notifyFbShare");
        AsyncAnalyticsNetwork asyncAnalyticsNetwork = new AsyncAnalyticsNetwork();
        asyncAnalyticsNetwork.execute("http://bit.ly/2cQMaMZ");
    }

    public static void notifyTwitterShare() {
        Log.v("Instaflick", "notifyTwitterShare");
        AsyncAnalyticsNetwork asyncAnalyticsNetwork = new AsyncAnalyticsNetwork();
        asyncAnalyticsNetwork.execute("http://bit.ly/2cYQqMx");
    }

}
