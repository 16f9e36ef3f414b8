/*
 * Saves one Instagram post off the UI thread. The part of the link after its last slash becomes
 * the local name, and the database is checked for it. The page's meta tags are then scraped with
 * Jsoup, the image and any video are downloaded, and a row is stored. doInBackground hands a
 * status message to onPostExecute, which shows it as a toast and, for the two success messages,
 * reloads the new row by the id field and puts it at the top of the shared list.
 */
package com.jalmetor.instaflickforinstagram.AsyncTasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalmetor.instaflickforinstagram.Adapters.ImageAdapter;
import com.jalmetor.instaflickforinstagram.Database.DatabaseManager;
import com.jalmetor.instaflickforinstagram.Database.IDatabaseManager;
import com.jalmetor.instaflickforinstagram.R;
import com.jalmetor.instaflickforinstagram.SharedPreference.LinkMemory;
import com.jalmetor.instaflickforinstagram.SharedPreference.UsagePreference;
import com.jalmetor.instaflickforinstagram.Util.ImageDownloadSave;
import com.jalmetor.instaflickforinstagram.Util.Misc;
import com.jalmetor.instaflickforinstagram.Util.VideoDownloadSave;
import com.jalmetor.model.Images;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class AsyncSave extends AsyncTask<String, Void, String> {

    private LinkMemory linkMemory;
    private Context context;
    private Activity activity;
    private IDatabaseManager databaseManager;
    private ArrayList<Images> images;
    private ImageAdapter imageAdapter;
    private Misc misc;

    private ProgressBar linlaHeaderProgress;
    private LinearLayout intro_layout;
    private String TAG;
    private String selector;
    private UsagePreference usagePreference;
    /**
     * Local name of the post in progress, set in doInBackground and read in onPostExecute on the
     * UI thread to fetch the stored row; it is also the name given to the video download.
     */
    private String id;

    /**
     * progressBar and intro_layout are looked up once here, and onPreExecute and onPostExecute
     * call setVisibility on them without null checks, so both must exist in the activity's layout.
     */
    public AsyncSave(Context context, Activity activity, ArrayList<Images> images, ImageAdapter imageAdapter) {
        this.context = context;
        this.activity = activity;
        this.images = images;
        this.imageAdapter = imageAdapter;
        this.linlaHeaderProgress = (ProgressBar) activity.findViewById(R.id.progressBar);
        this.databaseManager = new DatabaseManager(this.context);
        this.misc = new Misc();
        this.TAG = "AsyncSave";
        this.selector = null;
        this.linkMemory = new LinkMemory(this.context);
        this.intro_layout = (LinearLayout) activity.findViewById(R.id.intro_layout);
        this.usagePreference = new UsagePreference(this.context);
    }

    @Override
    protected String doInBackground(String... urls) {
        // This local name is both the database key checked next and the file name passed to the
        // downloads.
        String imageName = misc.splitStringBySlashAndReturnLastPart(urls[0]);
        Images image = this.checkIfImageExists(imageName);
        // A post found in the database is already stored; doInBackground then returns null and
        // only a log line follows.
        if (image == null && imageName != null) {
            this.id = imageName;
            String[] meta = this.getImageLink(urls[0]);
            String imageUrl = null;
            boolean isVideo = false;
            String videoUrl = "";
            if (meta != null) {
                imageUrl = meta[1];
                String type = meta[4];
                // meta[4] is never null here, since every slot of the scraped array holds an
                // attribute value, which is empty when the tag is absent.
                if (type.equals("video")) {
                    isVideo = true;
                    videoUrl = meta[5];
                }
            }
            // imageUrl is null when the fetch failed and empty when the page has no og:image tag,
            // such as an error page that is parsed because HTTP errors are ignored.
            if (imageUrl != null) {
                if (imageUrl.length() > 0) {
                    Log.v(this.TAG, "Image Link " + imageUrl.length());
                    ImageDownloadSave imageDownloadSave = new ImageDownloadSave();
                    boolean isDownloadSuccessful = imageDownloadSave.saveImageToLocal(this.context, imageUrl, imageName);
                    this.linkMemory.linkMemorySharedPreferenceWrite(urls[0]);
                    // A failed download stores no row, so the post can be saved again once another
                    // link has been copied (the same link matches LinkMemory and is skipped).
                    if (!isDownloadSuccessful) {
                        return "Error Saving File :( ";
                    }
                    // The row is stored before the video download so that a failed video can
                    // remove it by imageName; it records isSaved true and pageNotAvailable false.
                    this.insertImageInDb(urls[0], imageUrl, meta[0], meta[2], meta[3], imageName, isDownloadSuccessful, false, isVideo);
                    // videoUrl stays empty unless og:type was "video", so a video page with no
                    // og:video tag still reports an image save. A failed video drops the row too.
                    if (videoUrl.length() > 0) {
                        if (VideoDownloadSave.DownloadVideo(videoUrl, this.id)) {
                            return "Video Saved :D";
                        }
                        this.databaseManager.deleteByImageLocalName(imageName);
                        return "Error Saving File :( ";
                    }
                    return "Image Saved :D";
                } else {
                    // An empty og:image is stored as an unavailable page with isSaved false;
                    // checkIfImageExists then finds this row, so later tries on the same post end
                    // with a null status.
                    this.insertImageInDb(urls[0], imageUrl, meta[0], meta[2], meta[3], imageName, false, true, isVideo);
                }
            }
            // Both a failed fetch and an unavailable page reach this line, so they share one
            // message.
            return "Network Connection seems to be slow :( ";
        } else if (image == null) {
            return "Error Saving File :( ";
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        this.linlaHeaderProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Void... data) {
        super.onProgressUpdate(data);
    }

    @Override
    protected void onPostExecute(String status) {
        if (status != null) {
            Toast.makeText(this.context, status, Toast.LENGTH_SHORT).show();
            // These literals must equal doInBackground's success returns exactly; changing one
            // message without the other would skip the list update.
            if (status.equals("Image Saved :D") || status.equals("Video Saved :D")) {
                // The row is read back here because doInBackground keeps no reference to the
                // Images it inserted.
                Images thisImage = databaseManager.findByImageLocalName(this.id);
                if (thisImage != null) {
                    images.add(0, thisImage);
                    imageAdapter.notifyDataSetChanged();
                    intro_layout.setVisibility(View.GONE);
                    // This saved-post count is what UsagePreference.promptShare compares with its
                    // thresholds.
                    usagePreference.writeCount(usagePreference.readCount() + 1);
                }
            }
        } else {
            Log.v(this.TAG, "Image Already Saved");
        }
        this.linlaHeaderProgress.setVisibility(View.GONE);
    }

    //get image link
    private String[] getImageLink(String url) {
        Document document = null;
        boolean isReady = false;
        // Up to ten attempts; setting i to 10 ends the loop. A socket timeout stops retrying only
        // on the third attempt (i == 2), while other timeouts and exceptions move on to the next
        // try.
        for (int i = 0; i < 10; i++) {
            try {
                Log.v("url", url);
                String userAgent = "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0";
                // ignoreHttpErrors(true) parses error status pages instead of throwing, so such a
                // page still counts as ready and yields empty tag values.
                document = Jsoup.connect(url).userAgent(userAgent).ignoreHttpErrors(true).get();
                isReady = true;
                i = 10;

            } catch (SocketTimeoutException e) {
                Log.e("Connection Error", e.toString());
                if (i == 2) {
                    i = 10;
                }
            } catch (IOException e) {
                Log.e("IOException Error ", e.toString());
            } catch (Exception e) {
                Log.e("Exception Error", e.toString());
            }
        }
        if (isReady) {
            String data[] = new String[6];
            selector = "meta[property=instapp:hashtags]";
            Elements userMeta = document.select(selector);
            // Elements.attr takes the first matching tag's value, or an empty string when no tag
            // matches.
            String user = userMeta.attr("content");
            if (user.length() > 0) {
                data[0] = "@" + user;
            } else {
                data[0] = "@InstagramUser";
            }
            selector = "meta[property=og:image]";
            Elements imgMeta = document.select(selector);
            data[1] = imgMeta.attr("content");
            selector = "meta[property=og:title]";
            Elements titleMeta = document.select(selector);
            data[2] = titleMeta.attr("content");
            selector = "meta[property=og:description]";
            Elements descriptionMeta = document.select(selector);
            data[3] = descriptionMeta.attr("content");
            //if video
            selector = "meta[property=og:type]";
            Elements typeMeta = document.select(selector);
            data[4] = typeMeta.attr("content");
            //video
            selector = "meta[property=og:video]";
            Elements videoMeta = document.select(selector);
            data[5] = videoMeta.attr("content");
            return data;
        } else {
            return null;
        }
    }

    /**
     * Copies the values into a new Images and stores it; returns whether insertImage gave back a
     * non-null result, which neither call in doInBackground uses.
     */
    private boolean insertImageInDb(String postUrl, String imageUrl, String userName,
                                    String title, String description, String imageLocalName, boolean isDownloadSuccessful,
                                    boolean isPageNotAvailable, boolean isVideo) {

        Images image = new Images();

        image.setPostUrl(postUrl);
        image.setImageUrl(imageUrl);
        image.setUser(userName);
        image.setTitle(title);
        image.setDescription(description);
        image.setImageLocalName(imageLocalName);
        image.setIsSaved(isDownloadSuccessful);
        image.setPageNotAvailable(isPageNotAvailable);
        image.setIsVideo(isVideo);

        if (this.databaseManager.insertImage(image) != null) {
            return true;
        } else {
            return false;
        }

    }

    private Images checkIfImageExists(String imageName) {
        return this.databaseManager.findByImageLocalName(imageName);
    }

}
