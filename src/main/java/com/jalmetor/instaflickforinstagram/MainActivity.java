/*
 * Sets up the main screen as a vertical list, requests storage permission, prepares the share
 * texts and analytics, then hands the database and the list to a background loader and may show
 * the share prompt. The lifecycle methods store a usage flag on resume and on pause, and close the
 * database helper on destroy.
 */
package com.jalmetor.instaflickforinstagram;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalmetor.instaflickforinstagram.AsyncTasks.AsyncAnalytics;
import com.jalmetor.instaflickforinstagram.AsyncTasks.AsyncInitImageLoader;
import com.jalmetor.instaflickforinstagram.Database.DatabaseManager;
import com.jalmetor.instaflickforinstagram.Database.IDatabaseManager;
import com.jalmetor.instaflickforinstagram.SharedPreference.Marketing;
import com.jalmetor.instaflickforinstagram.SharedPreference.UsagePreference;
import com.jalmetor.instaflickforinstagram.Util.Permission;

/**
 * The main screen: the saved posts as cards. AsyncInitImageLoader loads them and starts the
 * clipboard poller.
 */
public class MainActivity extends AppCompatActivity {
    private Permission permission;
    private UsagePreference usagePreference;
    private IDatabaseManager databaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        permission = new Permission(this, this);
        // The request goes out only when the permission is not already held. The answer comes back
        // through onRequestPermissionsResult below.
        if (!permission.checkWritePermission()) {
            permission.askForWritePermission();
        }
        // init must come before initRequests: StoreTest shows init sets the plain share texts and
        // initRequests extends them.
        Marketing.init(this);
        Marketing.initRequests();
        AsyncAnalytics.init();

        databaseManager = new DatabaseManager(this);
        new AsyncInitImageLoader(this, databaseManager, recyclerView, null).execute();

        usagePreference = new UsagePreference(this);
        usagePreference.promptShare(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivityTest's usage test shows that while "0" is stored the foreground total grows.
        // After onPause stores "1", the background total grows instead.
        usagePreference.appUsageWrite("0");
    }

    @Override
    protected void onPause() {
        usagePreference.appUsageWrite("1");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so Permission can react to the answer. MainActivityTest shows that a denial
        // brings a toast and a second request.
        permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        databaseManager.closeDbConnections();
        super.onDestroy();
    }
}
