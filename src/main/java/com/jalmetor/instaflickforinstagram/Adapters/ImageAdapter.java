/*
 * Shows saved posts as cards in a RecyclerView, newest first, with the user, the description and a
 * picture read from a fixed folder on external storage. Each bind chooses the file to share: the
 * JPEG for a picture, or an MP4 from a second folder for a video, where tapping the picture also
 * opens the MP4 in a viewer. Each of four buttons per card sends that file through ACTION_SEND to
 * one fixed app package and reports a successful launch to AsyncAnalytics. The list is held by
 * reference, so removals made by its owner show after a notify call.
 */
package com.jalmetor.instaflickforinstagram.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetor.instaflickforinstagram.AsyncTasks.AsyncAnalytics;
import com.jalmetor.instaflickforinstagram.Database.IDatabaseManager;
import com.jalmetor.instaflickforinstagram.R;
import com.jalmetor.instaflickforinstagram.SharedPreference.Marketing;
import com.jalmetor.instaflickforinstagram.Util.ImageDownloadSave;
import com.jalmetor.model.Images;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>{
    private ArrayList<Images> images;
    private Context context;
    private String folder;
    private String videoFolder;
    private IDatabaseManager databaseManager;
    private File file;
    private File videoFile;


    /**
     * Reverses the given list in place, so the caller's own list ends up in adapter order;
     * AsyncInitImageLoader depends on this when it removes an entry by adapter position. Both
     * folder Files stay null when ImageDownloadSave reports no mounted card.
     */
    public ImageAdapter(ArrayList<Images> images,Context context, IDatabaseManager databaseManager){
        //Newest images first
        Collections.reverse(images);

        this.images = images;
        this.context= context;
        this.folder= "InstaFlick";
        this.videoFolder= "InstaFlick Videos";
        this.databaseManager= databaseManager;
        if(ImageDownloadSave.checkIfSDCardisMounted()){
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),folder);
            videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),videoFolder);
        }
    }
    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.image_card, parent, false);
        return new ImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageAdapter.ViewHolder holder, final int position) {
        // The picture path is the record's local name plus .jpg inside the picture folder, so
        // local name abc gives .../InstaFlick/abc.jpg. Video rows also use this JPEG as their
        // preview.
        final File filePath = new File(file, images.get(position).getImageLocalName()+".jpg");

        String desc = images.get(position).getDescription();
        // Defaults to the JPEG and its type; both are changed below only for videos, and the share
        // intents send whatever is chosen here.
        String chosenFileType = "image/jpeg";
        File sharePath = filePath;

        holder.user.setText(images.get(position).getUser());
        holder.imageDescription.setText(desc);
        Picasso.with(context).load("file://" + filePath).into(holder.imageView);


        // A recycled holder may come from a video row, so a picture row hides the play icon and
        // drops the click listener.
        if(images.get(position).getIsVideo()){
            chosenFileType = "video/*";
            holder.playImageView.setVisibility(View.VISIBLE);
            // The video shares the JPEG's local name but sits in the video folder, so abc gives
            // .../InstaFlick Videos/abc.mp4.
            final File videofilePath = new File(videoFile, images.get(position).getImageLocalName() + ".mp4");
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("file://" + videofilePath));
                    // The MIME type makes the viewer lookup match video players. setDataAndType is
                    // used because setType on its own would clear the URI.
                    intent.setDataAndType(Uri.parse("file://" + videofilePath), "video/*");
                    context.startActivity(intent);
                }
            });
            sharePath = videofilePath;
        }else{
            holder.playImageView.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(null);
        }
        // The anonymous listeners need final copies of the type and file chosen above.
        final String fileType = chosenFileType;
        final File shareFile = sharePath;

        // Each share button builds an ACTION_SEND intent for a single package, so no chooser
        // appears. If that app is not installed, startActivity throws ActivityNotFoundException
        // and a toast asks the user to install it. The analytics call comes after startActivity,
        // so it runs only when the launch succeeded. FLAG_ACTIVITY_NEW_TASK lets the start work
        // from any Context.
        holder.wa_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("file://"+shareFile.toString());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Marketing.getWhatsAppText());
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType(fileType);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(sendIntent);
                    AsyncAnalytics.notifyWhatsAppShare();
                }catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Install whatsapp and try Again",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Unlike the other three buttons, this intent carries only the file stream and no
        // marketing text.
        holder.instagram_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("file://"+shareFile.toString());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.instagram.android");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType(fileType);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(sendIntent);
                    AsyncAnalytics.notifyInstagramShare();
                }catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Install Instgram and try Again",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This button follows the same pattern, but a failed launch is also written to the log
        // before the toast.
        holder.fb_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("file://"+shareFile.toString());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.facebook.katana");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Marketing.getFacebookText());
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType(fileType);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(sendIntent);
                    AsyncAnalytics.notifyFbShare();
                }catch (ActivityNotFoundException ex) {
                    Log.e("ImageAdapter",ex.toString());
                    Toast.makeText(context, "Install Facebook and try Again",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.tw_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("file://"+shareFile.toString());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.twitter.android");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Marketing.getTwitterText());
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.setType(fileType);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(sendIntent);
                    AsyncAnalytics.notifyTwitterShare();
                }catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Install Twitter and try Again",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Counts the shared list directly, so a removal made by the list's owner is reflected at the
     * next layout after notifyDataSetChanged.
     */
    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Looks up every child view of the card once, when the card is inflated, so each later bind
     * reuses these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout linearLayout;
        TextView user;
        TextView imageDescription;
        ImageView imageView,playImageView, wa_button, instagram_button, fb_button,tw_button;

        public ViewHolder(View view) {
            super(view);
            linearLayout = (LinearLayout) view.findViewById(R.id.image_card_layout);
            user = (TextView) view.findViewById(R.id.user);
            imageDescription = (TextView) view.findViewById(R.id.image_description);
            imageView = (ImageView) view.findViewById(R.id.instagram_img);
            playImageView= (ImageView) view.findViewById(R.id.playImage);
            wa_button=(ImageView) view.findViewById(R.id.wa_button);
            instagram_button=(ImageView) view.findViewById(R.id.instagram_button);
            fb_button=(ImageView) view.findViewById(R.id.fb_button);
            tw_button=(ImageView) view.findViewById(R.id.tw_button);
        }
    }

}
