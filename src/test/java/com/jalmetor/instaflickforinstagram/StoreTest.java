/*
 * Checks, directly against the Robolectric application, the pieces the screen tests lean on. These
 * are the database round trip and row order, which clipboard texts ClipboardUrl accepts, the
 * defaults and stored values of the preference classes, the share texts before and after
 * initRequests, and the fixed sample list.
 */
package com.jalmetor.instaflickforinstagram;

import static com.jalmetor.instaflickforinstagram.Launcher.copy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalmetor.instaflickforinstagram.Adapters.ImagesData;
import com.jalmetor.instaflickforinstagram.Database.DatabaseManager;
import com.jalmetor.instaflickforinstagram.SharedPreference.LinkMemory;
import com.jalmetor.instaflickforinstagram.SharedPreference.Marketing;
import com.jalmetor.instaflickforinstagram.SharedPreference.Payment;
import com.jalmetor.instaflickforinstagram.SharedPreference.User;
import com.jalmetor.instaflickforinstagram.Util.ClipboardUrl;
import com.jalmetor.instaflickforinstagram.Util.Image;
import com.jalmetor.model.Images;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the database, the clipboard check, the stored settings, the samples. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The tests rely on storage starting empty, as the default reads in settingsKeepTheirValues
     * show.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the local name is set; the other strings stay null and the flags false, which is enough
     * for inserting and looking up by name.
     */
    private static Images image(String name) {
        Images image = new Images();
        image.setImageLocalName(name);
        return image;
    }

    private static List<String> names(List<Images> images) {
        List<String> names = new ArrayList<>();
        for (Images image : images) {
            names.add(image.getImageLocalName());
        }
        return names;
    }

    @Test
    public void databaseFindsByLocalNameListsInInsertionOrderAndDeletes() {
        DatabaseManager db = new DatabaseManager(context);
        Images video = image("b");
        video.setUser("@someone");
        video.setIsVideo(true);
        video.setIsSaved(true);
        // On success, insertImage hands back the very object it was given.
        assertSame(video, db.insertImage(video));
        db.insertImage(image("a"));

        // A new instance finds the row, so the data lives in the database file, not in the
        // instance that wrote it. The flags come back as stored, and the one never set reads
        // false.
        Images found = new DatabaseManager(context).findByImageLocalName("b");
        assertEquals("@someone", found.getUser());
        assertTrue(found.getIsVideo() && found.getIsSaved() && !found.getPageNotAvailable());
        assertNull(db.findByImageLocalName("c"));
        // b before a shows insertion order, not name order.
        assertEquals(Arrays.asList("b", "a"), names(db.listImages()));

        db.deleteByImageLocalName("b");
        assertEquals(Arrays.asList("a"), names(db.listImages()));
        db.dropDatabase();
        assertTrue(db.listImages().isEmpty());
    }

    @Test
    public void clipboardGivesOnlyANewPostLink() {
        // Only a post link on the expected host passes. Plain text naming the host, and the same
        // path on another host, are both refused.
        copy("https://www.instagram.com/p/new/");
        assertEquals("https://www.instagram.com/p/new/", new ClipboardUrl(context).getInstagramUrl());
        copy("seen on instagram.com");
        assertNull(new ClipboardUrl(context).getInstagramUrl());
        copy("https://example.com/p/new/");
        assertNull(new ClipboardUrl(context).getInstagramUrl());

        // A row with the local name saved makes the link ending in /p/saved/ count as already
        // saved.
        new DatabaseManager(context).insertImage(image("saved"));
        copy("https://www.instagram.com/p/saved/");
        assertNull(new ClipboardUrl(context).getInstagramUrl());

        // A link equal to the remembered last link is refused, even though no row exists for it.
        new LinkMemory(context).linkMemorySharedPreferenceWrite("https://www.instagram.com/p/last/");
        copy("https://www.instagram.com/p/last/");
        assertNull(new ClipboardUrl(context).getInstagramUrl());
    }

    @Test
    public void settingsKeepTheirValues() {
        // Unset values read differently: Payment and LinkMemory give the string "null", while User
        // gives a real null.
        assertEquals("null", new Payment(context).paymentSharedPreferenceRead());
        new Payment(context).paymentSharedPreferenceWrite("paid");
        assertEquals("paid", new Payment(context).paymentSharedPreferenceRead());
        assertNull(new User(context).userSharedPreferenceRead());
        new User(context).userSharedPreferenceWrite("user");
        assertEquals("user", new User(context).userSharedPreferenceRead());
        assertEquals("null", new LinkMemory(context).linkMemorySharedPreferenceRead());

        // init alone sets the plain link. initRequests then builds longer texts that hold each
        // link followed by dots, or by a space for the last one.
        Marketing.init(context);
        assertEquals("http://share.example/f", Marketing.getFacebookText());
        Marketing.initRequests();
        assertTrue(Marketing.getFacebookText().contains("http://share.example/f..."));
        assertTrue(Marketing.getWhatsAppText().contains("http://share.example/w..."));
        assertTrue(Marketing.getTwitterText().contains("http://share.example/t..."));
        assertTrue(Marketing.getInstagramText().contains("http://share.example/app "));
    }

    @Test
    public void sampleEntriesAreTheThreeUsers() {
        // The samples come back in a fixed order, and the third is checked field by field.
        List<ImagesData> samples = Image.listImages();
        assertEquals(3, samples.size());
        assertEquals("@sam", samples.get(2).getUser());
        assertEquals("A photo of sam", samples.get(2).getDescription());
        assertEquals("some", samples.get(2).getImagePath());
    }
}
