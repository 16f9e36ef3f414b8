/*
 * Loads the saved image records off the main thread, deletes each record whose JPEG is missing
 * from the picture folder, and returns the rest. Back on the main thread it installs a new
 * ImageAdapter over that list, shows the intro layout when the list is empty, and enables
 * swipe-to-delete. It then starts AsyncMain with the same list and adapter, so entries AsyncMain
 * adds land in the list this class shows. The Context must be an Activity, because it is cast and
 * searched for views.
 */
package com.jalmetor.instaflickforinstagram.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalmetor.instaflickforinstagram.Adapters.ImageAdapter;
import com.jalmetor.instaflickforinstagram.Database.IDatabaseManager;
import com.jalmetor.instaflickforinstagram.R;
import com.jalmetor.instaflickforinstagram.SharedPreference.User;
import com.jalmetor.instaflickforinstagram.Util.ImageDownloadSave;
import com.jalmetor.model.Images;

import java.io.File;
import java.util.ArrayList;

public class AsyncInitImageLoader extends AsyncTask<Void, Void, ArrayList<Images>> {
    private Context context;
    private IDatabaseManager iDatabaseManager;
    private ArrayList<Images> imagesArrayList;
    private RecyclerView recyclerView;
    private ImageAdapter imageAdapter;
    private String instruction_text;
    private String folder;
    private File file;
    private Activity activity;
    private LinearLayout intro_layout;

    /**
     * The cast fails for a non-Activity context. intro_layout is looked up in the Activity's
     * content view, so that view must already be set when this constructor runs.
     */
    public AsyncInitImageLoader(Context context, IDatabaseManager iDatabaseManager, RecyclerView recyclerView,ImageAdapter imageAdapter) {
        this.context = context;
        this.iDatabaseManager = iDatabaseManager;
        this.recyclerView = recyclerView;
        this.imageAdapter = imageAdapter;
        this.folder = "InstaFlick";

        activity = (Activity) this.context;
        this.intro_layout = (LinearLayout) activity.findViewById(R.id.intro_layout);

        if (ImageDownloadSave.checkIfSDCardisMounted()) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), folder);
        }

    }

    /**
     * Runs on the worker thread, so the database reads and deletes happen here, not on the UI
     * thread.
     */
    @Override
    protected ArrayList<Images> doInBackground(Void... voids) {
        //All images from the database
        ArrayList<Images> imagesArrayList = iDatabaseManager.listImages();
        ArrayList<Images> imagesList = new ArrayList<>();

        //This checks if any image_name in table no longer exists in its directory
        if (imagesArrayList.size() > 0) {
            Log.v("Instaflick", "Checking Image Array List " + imagesArrayList.size());
            for (Images image : imagesArrayList) {
                // Only the .jpg is checked, even for video rows, so a video record survives as
                // long as its preview JPEG exists.
                File filepath = new File(file, image.getImageLocalName() + ".jpg");
                if (filepath.exists()) {
                    imagesList.add(image);
                } else {
                    // A record whose file is gone is removed from the database and left out of the
                    // returned list, so the two stay in step.
                    iDatabaseManager.deleteByImageLocalName(image.getImageLocalName());
                }
            }
        } else {
            Log.v("Instaflick", "Image array list empty");
            // An empty result is passed on as it is, and onPostExecute treats it as the first-run
            // or no-images case.
            imagesList = imagesArrayList;
        }

        return imagesList;
    }

    @Override
    protected void onPostExecute(ArrayList<Images> images) {
        // The list is kept in a field because the swipe handler later removes entries from this
        // same object.
        imagesArrayList = images;
        if (imagesArrayList != null) {
            if (imagesArrayList.size() == 0) {
                User user = new User(context);
                // A null preference means nothing has been written yet. Writing "user" makes later
                // empty launches skip the newUser ping, so it is sent once per install.
                if (user.userSharedPreferenceRead()== null) {
                    user.userSharedPreferenceWrite("user");
                    AsyncAnalytics.newUser();
                    Log.v("AsyncInitImage", "New User");
                }
                intro_layout.setVisibility(View.VISIBLE);
            }else{
                intro_layout.setVisibility(View.GONE);
            }
            // Replaces the adapter given to the constructor; the swipe handler and AsyncMain both
            // use this new instance. The constructor also reverses imagesArrayList in place.
            imageAdapter = new ImageAdapter(imagesArrayList, context, iDatabaseManager);
            recyclerView.setAdapter(imageAdapter);
            swipeToDelete();
        }



        // Starts the clipboard and usage loop even when the list is null, using whatever adapter
        // the field holds at that point.
        new AsyncMain(context, activity, imagesArrayList, imageAdapter);
    }



    /**
     * SimpleCallback(0, LEFT | RIGHT) turns off dragging and accepts a swipe in either direction.
     * onMove returning false means no item is ever moved.
     */
    private void swipeToDelete() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // The swipe has already moved the card off screen before the dialog appears. Every
                // way of closing the dialog ends in notifyDataSetChanged, which either draws the
                // shortened list or rebinds the swiped card in its place.
                new AlertDialog.Builder(context)
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue with delete operation
                                Toast.makeText(context, "Item Deleted! :(", Toast.LENGTH_SHORT).show();
                                // The local name is read before the entry is removed, and
                                // getAdapterPosition indexes imagesArrayList directly. This is
                                // valid because the adapter reversed this same list in place. For
                                // example, position 0 is the newest record.
                                iDatabaseManager.deleteByImageLocalName(imagesArrayList.get(viewHolder.getAdapterPosition()).getImageLocalName());
                                imagesArrayList.remove(viewHolder.getAdapterPosition());

                                // The intro layout comes back once the last entry is deleted,
                                // matching its state when the list loads empty.
                                if(imagesArrayList.size() == 0){
                                    intro_layout.setVisibility(View.VISIBLE);
                                }else{
                                    intro_layout.setVisibility(View.GONE);
                                }

                                imageAdapter.notifyDataSetChanged();

                            }
                        })

                        // Redraw the list so the swiped item comes back
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                imageAdapter.notifyDataSetChanged();
                            }
                        })
                        // Back or a tap outside the dialog keeps the item too
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                imageAdapter.notifyDataSetChanged();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        };
        // The helper is attached to the RecyclerView passed in, so each call to this method adds
        // another swipe listener to that view.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


}
