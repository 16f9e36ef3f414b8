package com.jalmetor.instaflickforinstagram.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jalmetor.instaflickforinstagram.Adapters.ImageAdapter;
import com.jalmetor.instaflickforinstagram.SharedPreference.Marketing;
import com.jalmetor.instaflickforinstagram.SharedPreference.UsagePreference;
import com.jalmetor.instaflickforinstagram.Util.ClipboardUrl;
import com.jalmetor.model.Images;

import java.util.ArrayList;

/**
 * Runs on the main thread's Handler until its Activity is closed or recreated. Every 2000 ms it
 * refreshes marketing text, checks the clipboard for an Instagram URL and adds to a usage counter.
 */
public class AsyncMain {
    private Context context;
    private Activity activity;
    private ArrayList<Images> images;
    private ImageAdapter imageAdapter;
    private int delayTime;

    private UsagePreference usagePreference;

    /**
     * Creating this Handler with no Looper ties it to the constructing thread. This class is built
     * from onPostExecute, so the tasks run on the main thread.
     */
    private final Handler handler = new Handler();
    private final Runnable call = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing() || activity.isChangingConfigurations()) {
                return;
            }
            Marketing.init(context);
            checkClipBoard();
            incrementUsageTime();
            // Reposts itself each time; the check above ends the loop once the Activity is closed
            // or recreated, and the new Activity starts its own.
            handler.postDelayed(call, delayTime);
        }
    };

    public AsyncMain(Context context, Activity activity, ArrayList<Images> images, ImageAdapter imageAdapter) {
        this.context = context;
        this.activity = activity;
        this.images = images;
        this.imageAdapter = imageAdapter;
        this.usagePreference = new UsagePreference(context);
        delayTime = 2000;
        new Sync(call, 1000);
    }

    private void checkClipBoard() {
        ClipboardUrl clipboardUrl = new ClipboardUrl(context);
        String instagramUrl = clipboardUrl.getInstagramUrl();
        if (instagramUrl != null) {
            // Starts a save every tick where getInstagramUrl returns non-null. Any duplicate
            // handling depends on what ClipboardUrl and AsyncSave do.
            AsyncSave asyncSave = new AsyncSave(context, activity, images, imageAdapter);
            asyncSave.execute(instagramUrl);
        }
    }


    private void incrementUsageTime(){
        // A stored usage value of "0" adds time to the foreground counter; any other value adds it
        // to the background counter. Each tick adds delayTime, so 30 ticks add 60000 ms.
        if(usagePreference.appUsageRead().equals("0")){
            int pre = usagePreference.appForeUsageRead();
            pre = pre+delayTime;
            usagePreference.appForeUsageWrite(pre);
        }else{
            int pre = usagePreference.appBackUsageRead();
            pre = pre+delayTime;
            usagePreference.appBackUsageWrite(pre);
        }
    }

    /**
     * Removes any pending copy of the task before scheduling it, so building a Sync twice with the
     * same Runnable leaves only one first run. The first run comes after 1000 ms.
     */
    public class Sync {

        Runnable task;

        public Sync(Runnable task, long time) {
            this.task = task;
            handler.removeCallbacks(task);
            handler.postDelayed(this.task, time);
        }
    }
}
