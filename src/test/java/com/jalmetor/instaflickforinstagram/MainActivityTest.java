/*
 * Drives the whole app through MainActivity under Robolectric. A JDK HttpServer, started once for
 * the class, answers each request with a generated page, the decoded picture, the video bytes or a
 * broken video stream, and logs every path. Helpers open the activity, copy a link as a user
 * would, run the main looper against real time until a condition holds, and read cards, dialogs,
 * share intents and request counts. Each test starts with mounted storage and an empty request
 * log.
 */
package com.jalmetor.instaflickforinstagram;

import static com.jalmetor.instaflickforinstagram.Launcher.copy;
import static com.jalmetor.instaflickforinstagram.Launcher.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.jalmetor.instaflickforinstagram.Database.DatabaseManager;
import com.jalmetor.instaflickforinstagram.SharedPreference.LinkMemory;
import com.jalmetor.instaflickforinstagram.SharedPreference.Marketing;
import com.jalmetor.instaflickforinstagram.SharedPreference.UsagePreference;
import com.jalmetor.model.Images;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * One test a job of ../shared/PROJECT.md, through MainActivity. Post pages, files and the analytics
 * links (bit.ly, mapped to 127.0.0.1 by src/test/hosts) are served by this test on 127.0.0.1:80.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test appends a page name and a slash. The handler strips this prefix and the slashes,
     * so the prefix plus pic/ serves the page named pic.
     */
    private static final String POST = "http://127.0.0.1/instagram.com/p/";
    private static final byte[] VIDEO = "placeholder video bytes".getBytes();
    /**
     * Synchronized because server threads add to it while the test thread reads it.
     */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    private static byte[] picture;

    @BeforeClass
    public static void serve() throws Exception {
        // Read once for the class, then reused both as the served image and as the file of each
        // saved post.
        picture = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("stubs/instagram.com/placeholder.jpg.b64")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if (path.equals("/cut.mp4")) {
                // The connection drops part way through the video
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(VIDEO);
                exchange.getResponseBody().flush();
                throw new RuntimeException("dropped");
            }
            // Every path except the two media files gets a page named after its last path part.
            // The analytics short links therefore also get a page and are only counted.
            byte[] body = path.equals("/img.jpg") ? picture : path.equals("/vid.mp4") ? VIDEO
                    : page(path.replace("/instagram.com/p/", "").replace("/", "")).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /**
     * Builds the head tags of a post page. For pic it gives the user pic_user, the description
     * About pic and the picture link. noimage leaves out the picture, and vid and cut add a video
     * type and a link to their own .mp4.
     */
    private static String page(String name) {
        String meta = "<meta property=\"instapp:hashtags\" content=\"" + name + "_user\">"
                + "<meta property=\"og:description\" content=\"About " + name + "\">";
        if (!name.equals("noimage")) {
            meta += "<meta property=\"og:image\" content=\"http://127.0.0.1/img.jpg\">";
        }
        if (name.equals("vid") || name.equals("cut")) {
            meta += "<meta property=\"og:type\" content=\"video\"><meta property=\"og:video\" content=\"http://127.0.0.1/" + name + ".mp4\">";
        }
        return "<html><head>" + meta + "</head><body></body></html>";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void mount() {
        // Saved files go to external storage, so it is marked mounted before each test. Clearing
        // the log makes hits count only this test's requests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        requests.clear();
    }

    private static File storage(String folder, String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), folder), name);
    }

    /** A post saved earlier: its row and its picture file. */
    private static void savedPost(String name, boolean isVideo) throws Exception {
        // The row is written through a separate DatabaseManager, which opens the same database
        // file the app reads. The file is always name.jpg in the picture folder, whatever isVideo
        // is.
        Images image = new Images();
        image.setImageLocalName(name);
        image.setUser("@" + name + "_user");
        image.setIsVideo(isVideo);
        new DatabaseManager(RuntimeEnvironment.getApplication()).insertImage(image);
        File file = storage("InstaFlick", name + ".jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), picture);
    }

    private static MainActivity open() throws Exception {
        // setup runs create, start and resume. The adapter appears only after the background
        // loader finishes, so the wait stops then or after 3 s.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(3000, () -> list(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static View card(MainActivity activity, int position) {
        // The holder is null when that position is not laid out, and this would throw. Callers
        // therefore ask only for positions on screen.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean introShown(MainActivity activity) {
        return activity.findViewById(R.id.intro_layout).getVisibility() == View.VISIBLE;
    }

    private static MainActivity saveFromLink(String name) throws Exception {
        // Copied before opening, so the link is already on the clipboard when polling starts. Any
        // toast ends the first wait, since success and failure both show one. The extra 500 ms
        // lets the list refresh after it.
        copy(POST + name + "/");
        MainActivity activity = open();
        run(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        run(500, () -> false);
        return activity;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static String stream(Intent share) {
        return ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }

    private static long hits(String path) {
        // Copies the list first, because streaming a synchronized list without its lock could race
        // the server threads.
        return new ArrayList<>(requests).stream().filter(path::equals).count();
    }

    @Test
    public void openShowsIntroAsksPermissionAndPingsNewUserOnce() throws Exception {
        // The first open on an empty database shows the intro and an empty adapter, and asks for
        // write storage.
        MainActivity activity = open();
        assertTrue(introShown(activity));
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        open();
        // Across two opens, one analytics path is hit once per open and the other only once in
        // total.
        run(5000, () -> hits("/2cGPz1J") == 2);
        assertEquals(1, hits("/2d7RZor"));
        assertEquals(2, hits("/2cGPz1J"));
    }

    @Test
    public void copiedPictureLinkIsSavedOnceAsFirstCard() throws Exception {
        // The older row lets the test check that the new post lands at position 0, even though
        // listImages returns oldest first.
        savedPost("older", false);
        MainActivity activity = saveFromLink("pic");
        assertEquals("Image Saved :D", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("@pic_user", ((TextView) card(activity, 0).findViewById(R.id.user)).getText().toString());
        assertEquals("About pic", ((TextView) card(activity, 0).findViewById(R.id.image_description)).getText().toString());
        assertTrue(storage("InstaFlick", "pic.jpg").length() > 0);
        assertEquals(POST + "pic/", new LinkMemory(activity).linkMemorySharedPreferenceRead());
        assertEquals(1, new UsagePreference(activity).readCount());
        assertFalse(introShown(activity));

        // More polling passes with the same link on the clipboard add no card and fetch no page
        // again, because LinkMemory now holds that link.
        run(4500, () -> false);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(1, hits("/instagram.com/p/pic/"));
    }

    @Test
    public void copiedVideoLinkSavesVideoThatCardPlaysAndShares() throws Exception {
        // A picture post in the older slot gives the rebinding check below a non-video item to
        // bind to.
        savedPost("pic", false);
        MainActivity activity = saveFromLink("vid");
        assertArrayEquals(VIDEO, Files.readAllBytes(storage("InstaFlick Videos", "vid.mp4").toPath()));
        View card = card(activity, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.playImage).getVisibility());

        card.findViewById(R.id.instagram_img).performClick();
        Intent play = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(storage("InstaFlick Videos", "vid.mp4").getPath(), play.getData().getPath());

        card.findViewById(R.id.wa_button).performClick();
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        assertEquals(storage("InstaFlick Videos", "vid.mp4").getPath(), stream(share));

        // The video's card, bound again to the picture post as when it is recycled
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(0);
        list(activity).getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.playImage).getVisibility());
        assertFalse(holder.itemView.findViewById(R.id.instagram_img).hasOnClickListeners());

        // A video whose download breaks off is neither kept nor listed
        ShadowToast.reset();
        copy(POST + "cut/");
        run(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error Saving File :( ", ShadowToast.getTextOfLatestToast());
        assertFalse(storage("InstaFlick Videos", "cut.mp4").exists());
        assertNull(new DatabaseManager(activity).findByImageLocalName("cut"));
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void pageWithoutImageSavesNoCard() throws Exception {
        MainActivity activity = saveFromLink("noimage");
        // With no picture link there is nothing to download: the app shows the slow-network
        // message and keeps the intro.
        assertEquals("Network Connection seems to be slow :( ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertTrue(introShown(activity));
    }

    @Test
    public void shareButtonsSendFileToTheirAppOrAskToInstallIt() throws Exception {
        savedPost("pic", false);
        MainActivity activity = open();
        card(activity, 0).findViewById(R.id.wa_button).performClick();
        // Robolectric starts any intent by default, so the share goes through. The share also hits
        // one analytics path exactly once.
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/jpeg", share.getType());
        assertEquals(storage("InstaFlick", "pic.jpg").getPath(), stream(share));
        assertEquals(Marketing.getWhatsAppText(), share.getStringExtra(Intent.EXTRA_TEXT));
        run(3000, () -> hits("/2cGPmvs") > 0);
        assertEquals(1, hits("/2cGPmvs"));

        // With activity checking on, an intent that no installed app handles fails to start, and
        // the button turns that failure into an install hint.
        shadowOf(activity.getApplication()).checkActivities(true);
        card(activity, 0).findViewById(R.id.tw_button).performClick();
        assertEquals("Install Twitter and try Again", ShadowToast.getTextOfLatestToast());
    }

    private static void swipeFirstCardAndAnswer(MainActivity activity, int button) throws Exception {
        // The swipe helper AsyncInitImageLoader attached, and its callback
        Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        decorations.setAccessible(true);
        callback.setAccessible(true);
        Object helper = ((List<?>) decorations.get(list(activity))).get(0);
        ((ItemTouchHelper.Callback) callback.get(helper))
                .onSwiped(list(activity).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete entry", dialogText(R.id.alertTitle));
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        // Gives the deletion or the restored card time to reach the list before the caller checks.
        run(500, () -> false);
    }

    @Test
    public void swipeAsksThenDeletesOnYesAndKeepsOnNo() throws Exception {
        savedPost("pic", false);
        MainActivity activity = open();
        // No keeps both the card and the row. The same card is then swiped again, and Yes removes
        // the row and the card and brings back the intro.
        swipeFirstCardAndAnswer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list(activity).getChildCount());
        assertNotNull(new DatabaseManager(activity).findByImageLocalName("pic"));

        swipeFirstCardAndAnswer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list(activity).getChildCount());
        assertNull(new DatabaseManager(activity).findByImageLocalName("pic"));
        assertTrue(introShown(activity));
    }

    @Test
    public void rowWhoseFileIsGoneIsDroppedAtStart() throws Exception {
        savedPost("kept", false);
        savedPost("gone", false);
        // The file is removed before open, so at start the app finds a row without its file. It
        // drops that row from the database as well as from the list.
        assertTrue(storage("InstaFlick", "gone.jpg").delete());
        MainActivity activity = open();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("@kept_user", ((TextView) card(activity, 0).findViewById(R.id.user)).getText().toString());
        assertNull(new DatabaseManager(activity).findByImageLocalName("gone"));
    }

    @Test
    public void usageCountsForegroundAndBackgroundAndPromptsAfterFiveSaves() throws Exception {
        UsagePreference usage = new UsagePreference(RuntimeEnvironment.getApplication());
        // With 6 saves already counted, onCreate shows the share prompt straight away.
        usage.writeCount(6);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Share Your Fun!!", dialogText(R.id.alertTitle));
        run(2500, () -> false);
        // The totals grow in steps, so 2.5 s of looper time reads as 2000. After pause, only the
        // background total moves.
        assertEquals(2000, usage.appForeUsageRead());
        assertEquals(0, usage.appBackUsageRead());
        controller.pause();
        run(2000, () -> false);
        assertEquals(2000, usage.appForeUsageRead());
        assertEquals(2000, usage.appBackUsageRead());
        // Closed: the poller stops
        controller.get().finish();
        controller.stop().destroy();
        run(4500, () -> false);
        assertEquals(2000, usage.appBackUsageRead());
    }

    @Test
    public void deniedPermissionIsAskedAgain() throws Exception {
        MainActivity activity = open();
        // The platform's answer to the request: denied
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        assertEquals("Please Give Permission for External Storage", ShadowToast.getTextOfLatestToast());
        // A second request intent shows the permission is asked again right after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
