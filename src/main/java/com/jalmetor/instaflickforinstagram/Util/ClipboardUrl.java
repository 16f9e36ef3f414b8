/*
 * Takes one snapshot of the clipboard at construction and offers it as an unseen Instagram link or
 * null. init reads the first clip item as text, checks that it parses as a URL and only then scans
 * it for the Instagram host; getInstagramUrl then rejects links already saved or equal to the
 * remembered link.
 */
package com.jalmetor.instaflickforinstagram.Util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalmetor.instaflickforinstagram.Database.DatabaseManager;
import com.jalmetor.instaflickforinstagram.Database.IDatabaseManager;
import com.jalmetor.instaflickforinstagram.SharedPreference.LinkMemory;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardUrl {

    private ClipboardManager clipboard;
    private String clipboardData;
    private boolean clipboardUrl;
    private String instagramUrl;
    private String TAG = "InstaFlick";
    private Context context;
    private IDatabaseManager iDatabaseManager;
    private Misc misc;
    private LinkMemory linkMemory;

    public ClipboardUrl(Context con){
        context = con;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        iDatabaseManager = new DatabaseManager(context);
        misc = new Misc();
        linkMemory = new LinkMemory(context);
        init();
    }

    /**
     * Resets all three results before the checks, so each step starts from no text, no URL and no
     * Instagram match.
     */
    private void init(){
        clipboardData = null;
        clipboardUrl = false;
        instagramUrl = null;
        setClipboardData();
        setClipboardUrl();
        if(getClipboardUrl()){
            setInstagramUrl();
        }
    }

    //Set Clipboard Data To A String
    private void setClipboardData(){
        // With no clip or a clip that is not plain text, clipboardData stays null; new URL in
        // setClipboardUrl then throws, and the catch sets the flag false.
        if(clipboard.hasPrimaryClip()){
            if(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                clipboardData = item.getText().toString();
            }
        }
    }

    //Return Clipboard Data
    private String getClipboardData(){
        return clipboardData;
    }

    //Set Clipboard Url
    private void setClipboardUrl(){
        try {
            new URL(getClipboardData());
            clipboardUrl = true;
        }
        catch(Exception e){
            clipboardUrl = false;
        }
    }

    //Returning Clipboard Url
    private boolean getClipboardUrl(){
        return clipboardUrl;
    }

    //setInstagram Url
    private void setInstagramUrl(){
        try{
            Pattern p = Pattern.compile("(instagram.com)");//. represents single character
            Matcher m = p.matcher(getClipboardData());
            while (m.find()) {
                if(m.group() != null) {
                    instagramUrl = getClipboardData();
                }
            }
        }
        catch (Exception e){
            instagramUrl = null;
        }
    }

    //Before returning instagram url, at first make sure that the url is not already available
    //If not available return instagram url
    public String getInstagramUrl(){
        return  ((instagramUrl != null) && !compareUrls(instagramUrl) && !(instagramUrl.equals(linkMemory.linkMemorySharedPreferenceRead()))) ? instagramUrl : null;
    }

    public boolean compareUrls(String url) {
        if(url != null){
            String imageName = misc.splitStringBySlashAndReturnLastPart(url);
            if(iDatabaseManager.findByImageLocalName(imageName) != null){
                    return true;
            }
        }
        return false;
    }
}
