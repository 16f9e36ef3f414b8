package com.jalmetor.instaflickforinstagram;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start, the host's part only: marks the card mounted, copies the link given as -Dlink as a
 * user would, opens MainActivity, lets the main looper run and prints what the screen shows.
 * Run by the README's start command; kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The card is set as mounted before the activity is built, since onCreate runs during
        // setup().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String link = System.getProperty("link");
        if (link != null) {
            // The link is copied before the activity opens, so the poller finds it on the
            // clipboard.
            copy(link);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // runMillis defaults to 8000 ms, which is 80 steps of 100 ms. The condition never ends the
        // run early.
        run(Long.getLong("runMillis", 8000), () -> false);
        System.out.println(screen(activity));
    }

    /** Puts text on the clipboard, as a user copying it. */
    public static void copy(String text) {
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * Lets the main looper's clock move with real time, so background tasks and the poller meet,
     * for at most millis or until done.
     */
    public static void run(long millis, BooleanSupplier done) throws InterruptedException {
        // done is checked before each step, so a condition that is already true runs nothing.
        // millis rounds up to whole steps: 150 gives two steps, 200 ms in all.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) {
            // The real sleep lets background threads progress while the looper's clock advances by
            // the same amount.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** What the screen shows: the intro panel or each card, and the last toast. */
    public static String screen(MainActivity activity) {
        StringBuilder out = new StringBuilder("== Screen ==\n");
        if (activity.findViewById(R.id.intro_layout).getVisibility() == View.VISIBLE) {
            out.append("Intro: ").append(((TextView) activity.findViewById(R.id.instruction_text)).getText()).append('\n');
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Only cards laid out as child views are listed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            out.append("Card ").append(i + 1).append(": ")
                    .append(((TextView) card.findViewById(R.id.user)).getText()).append(" | ")
                    .append(((TextView) card.findViewById(R.id.image_description)).getText())
                    .append(card.findViewById(R.id.playImage).getVisibility() == View.VISIBLE ? " [play]" : "")
                    .append('\n');
        }
        // With no toast shown, this prints "null".
        return out.append("Last toast: ").append(ShadowToast.getTextOfLatestToast()).toString();
    }
}
