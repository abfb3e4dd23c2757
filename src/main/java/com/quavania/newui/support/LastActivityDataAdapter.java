/*
 * Shows the files of one duplicate group as rows with name, group number, path and a thumbnail.
 * getView recycles row views through ViewHolder tags, and SetValue fills the text, calls SetBitmap
 * for the thumbnail and wires a tap that opens the file in another app and a long press that shows
 * a details dialog. SetBitmap picks the thumbnail source from the file's MIME type: videos go
 * through a static Picasso instance carrying VideoRequestHandler, images go through Picasso.get(),
 * both with fallbacks on error, and audio, documents and other files get fixed icons. The
 * constructor chooses thumbSize from screen density, and it sets the square size of loaded
 * thumbnails.
 */
package com.quavania.newui.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quavania.R;
import com.quavania.constant.VideoRequestHandler;
import com.quavania.setcontent.DuplicateFileAdapter;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.IsFileDocument;
import com.quavania.wrapper.FileDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class LastActivityDataAdapter extends BaseAdapter {

    /**
     * Default thumbnail edge, kept when the density matches none of the constructor's cases.
     */
    int thumbSize=50;

    ArrayList<FileDetails> duplicateList;
    Context context;
    VideoRequestHandler videoRequestHandler;
    /**
     * Shared by every adapter instance and built on the first construction only.
     */
    static Picasso picassoInstance;

    /**
     * Per-adapter cache of video thumbnails keyed by file path; entries are never removed, and
     * null results are stored too.
     */
    HashMap<String, Bitmap> cathBitmap = new HashMap<>();


    public LastActivityDataAdapter(ArrayList<FileDetails> duplicateList, Context context) {
        this.duplicateList = duplicateList;
        this.context = context;

        // For example, density 480 or 640 gives 150, 240 gives 100, anything above 640 gives 200,
        // other values above 360 such as 420 give 120, and values like 160 or 320 keep 50.
        if(GlobalMethods.returnDensity(context) == 480 || GlobalMethods.returnDensity(context) == 640){
            thumbSize = 150;
        }

        else if(GlobalMethods.returnDensity(context) == 240){
            thumbSize = 100;
        }

        else if(GlobalMethods.returnDensity(context) > 640){
            thumbSize = 200;
        }
        else if(GlobalMethods.returnDensity(context) > 360){
            thumbSize = 120;
        }

        videoRequestHandler = new VideoRequestHandler();
        // A separate Picasso instance, built once, carries the video handler, so video URIs load
        // through it while images use the shared Picasso.get().
        if (picassoInstance == null) {
            // Built with the application context, so the static instance does not hold on to the
            // activity that created the first adapter.
            picassoInstance = new Picasso.Builder(this.context.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
        }
    }

    @Override
    public int getCount() {
        return duplicateList.size();
    }

    @Override
    public FileDetails getItem(int position) {
        return duplicateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.last_activity_adpter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SetValue(holder, position);
        return convertView;
    }

    private void SetValue(ViewHolder holder, final int position) {

        holder.header.setText(duplicateList.get(position).getFileName());
        holder.sub1.setText(duplicateList.get(position).getgroupNumber());
        holder.sub2.setText(duplicateList.get(position).getFilePath());

        SetBitmap(position,holder);


        holder.main_clicklayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    File f = new File(duplicateList.get(position).getFilePath());
                    // URLEncoder turns spaces into "+", so those are replaced with "%20" before
                    // the extension is read from the encoded name; the extension is lowercased
                    // before the MIME lookup.
                    String ext = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(f.getName(), "UTF-16").replace("+", "%20")).toLowerCase();
                    String mimetesString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            ext);
                    if (mimetesString == null) {
                        mimetesString = "*/*";
                    }

                    // This data is overwritten by setDataAndType below, which sets the content URI
                    // and the looked-up MIME type.
                    Uri webpage = Uri.parse("www.google.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    // The file is shared through the FileProvider authority with read permission
                    // granted, so the receiving app can open it without direct file access.
                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.quavania.fileprovider",f), mimetesString);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(intent);
                } catch (Exception e) {
                    // A path not covered by the FileProvider or no matching app ends here; the
                    // failure is only logged.
                    e.printStackTrace();
                }
            }
        });


        holder.main_clicklayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Opens the details dialog for this row instead of opening the file.
                performClick(position);
                // The long press is consumed, so the normal click handling does not also run.
                return true;
            }
        });
    }


    protected void performClick(int position) {

        // The context is cast to Activity to get its inflater, so the adapter must be created with
        // an Activity context or a long press throws.
        LayoutInflater factory=((Activity)context).getLayoutInflater();
        View alertDialogView=factory.inflate(R.layout.files_detail_layout,null);
        final AlertDialog builder=new AlertDialog.Builder(context).create();
        builder.setView(alertDialogView);
        // Not cancelable, so the dialog closes only through the details button's listener below.
        builder.setCancelable(false);
        builder.show();

        ImageView filelogo = (ImageView) alertDialogView.findViewById(R.id.file_logo);
        TextView msg= (TextView)alertDialogView.findViewById(R.id.msg);
        TextView filenmes = (TextView)alertDialogView.findViewById(R.id.filenme_detail);
        TextView filepath = (TextView)alertDialogView.findViewById(R.id.textspacefree);
        TextView percentspace = (TextView)alertDialogView.findViewById(R.id.percent_saved_space);
        TextView app_alert = (TextView) alertDialogView.findViewById(R.id.installed_apps_txt_alert);
        Button details= (Button)alertDialogView.findViewById(R.id.details);

        percentspace.setVisibility(View.VISIBLE);
        app_alert.setVisibility(View.GONE);

        percentspace.setGravity(Gravity.LEFT);
        app_alert.setGravity(Gravity.LEFT);
        filepath.setGravity(Gravity.LEFT);

        percentspace.setTextSize(15f);
        app_alert.setTextSize(15f);


        // Name and path are HTML-escaped before going into the markup, so characters such as < or
        // & in a file name show literally.
        filenmes.setText(Html.fromHtml("<font color=#ff7800><b>"+context.getResources().getString(R.string.filename)+"</font></b> " +
                "<font color=#535353>"+TextUtils.htmlEncode(duplicateList.get(position).getFileName())+"</font>"));

        filepath.setText(Html.fromHtml("<font color=#ff7800><b>"+context.getResources().getString(R.string.filepath)+"</font></b> "+
                "<font color=#535353>"+TextUtils.htmlEncode(duplicateList.get(position).getFilePath())+"</font>"));

        percentspace.setText(Html.fromHtml("<font color=#ff7800><b>"+
                context.getResources().getString(R.string.filesize)+"</font></b> <font color=#535353>"+duplicateList.get(position).getFileSizeStr()+"</font>"));

        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }


    class ViewHolder {
        ImageView img;
        TextView header, sub1, sub2;
        LinearLayout main_clicklayout;

        public ViewHolder(View v) {
            header = (TextView) v.findViewById(R.id.header);
            sub1 = (TextView) v.findViewById(R.id.sub1);
            sub2 = (TextView) v.findViewById(R.id.sub2);
            img = (ImageView) v.findViewById(R.id.img);
            main_clicklayout = (LinearLayout) v.findViewById(R.id.main_clicklayout);
        }
    }

    private Bitmap initCacheBitmap(String filename) {

        // containsKey is checked instead of testing the get result for null, so a path whose
        // thumbnail came back null is answered from the cache without another attempt.
        if(cathBitmap.containsKey(filename)){
            return cathBitmap.get(filename);
        }

        // The platform thumbnail is made synchronously on the calling thread, here the Picasso
        // error callback.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                filename, MediaStore.Video.Thumbnails.MINI_KIND);
        cathBitmap.put(filename,bitmap);

        return bitmap;
    }

    private void SetBitmap(final int position, final ViewHolder holder) {

        try {
            // A recycled row may still wait for the previous file's thumbnail.
            picassoInstance.cancelRequest(holder.img);
            // A recycled row's last request may have gone to either instance, so both are
            // cancelled before a new thumbnail is set.
            Picasso.get().cancelRequest(holder.img);

            String ext = DuplicateFileAdapter.getMimeType(URLEncoder.encode(duplicateList.get(position).getFileName(), "UTF-16").replace("+", "%20").toLowerCase());
            if (ext == null) {
                ext = "*/*";
            }

            // The category is chosen by substring, so any audio/, video/ or image/ type matches
            // its branch.
            if (ext.contains("audio")) {
                holder.img.setImageResource(R.drawable.scanresult_music_icon);
            } else if (ext.contains("video")) {

                try {
                    // The request string uses the video handler's scheme followed by the file
                    // path, so only picassoInstance, which carries that handler, can load it; the
                    // result is resized to thumbSize and center-cropped.
                    picassoInstance.load(videoRequestHandler.SCHEME_VIEDEO + ":" + duplicateList.get(position).getFilePath())
                            .placeholder(R.drawable.scanresult_video_icon)
                            .resize(thumbSize, thumbSize)
                            .centerCrop()
                            .into(holder.img, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError(Exception e) {

                                    Bitmap originalBitmap = null;
                                    try {
                                        // On a Picasso failure the platform thumbnail is tried,
                                        // cached per path, and the video icon is shown if that
                                        // fails or returns null.
                                        originalBitmap = initCacheBitmap(duplicateList.get(position).getFilePath());
                                    } catch (Exception ee) {
                                        holder.img.setImageResource(R.drawable.scanresult_video_icon);
                                        return;
                                    }
                                    try {
                                        if (originalBitmap != null) {
                                            holder.img.setImageBitmap(originalBitmap);
                                        } else {
                                            holder.img.setImageResource(R.drawable.scanresult_video_icon);
                                        }

                                    } catch (Exception eeeee) {
                                        holder.img.setImageResource(R.drawable.scanresult_video_icon);
                                    }

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.img.setImageResource(R.drawable.scanresult_video_icon);
                }
            } else if (ext.contains("image")) {
                // Images load as plain files through the default Picasso instance, showing the
                // image icon until they arrive.
                Picasso.get().load(new File(duplicateList.get(position).getFilePath()))
                        .placeholder(R.drawable.scanresult_image_icon)
                        .resize(thumbSize, thumbSize)
                        .centerCrop()
                        .into(holder.img, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {

                                try {
                                    // The first fallback is DuplicateFileAdapter.getThumbnail;
                                    // only a null result leads to decoding the whole file below.
                                    Bitmap imageBitmap = DuplicateFileAdapter.getThumbnail(context.getContentResolver(), duplicateList.get(position).getFilePath());
                                    if (imageBitmap != null) {
                                        holder.img.setImageBitmap(imageBitmap);
                                    } else {
                                        try {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            Bitmap bitmap = BitmapFactory.decodeFile(duplicateList.get(position).getFilePath(), options);

                                            // This fallback scales to a fixed 50x50 rather than
                                            // thumbSize; if decodeFile returned null the scale
                                            // call throws and the catch shows the image icon.
                                            bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);

                                            holder.img.setImageBitmap(bitmap);
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                            holder.img.setImageResource(R.drawable.scanresult_image_icon);
                                        }
                                    }

                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    holder.img.setImageResource(R.drawable.scanresult_image_icon);
                                }
                            }
                        });

            } else {
                // The File is built from the file name alone, and filechkdoc's answer chooses
                // between the document icon and the generic icon.
                File document = new File(duplicateList.get(position).getFileName());
                IsFileDocument isDocument = new IsFileDocument();
                boolean checkFileisDocument = isDocument.filechkdoc(document);
                if (checkFileisDocument) {
                    holder.img.setImageResource(R.drawable.scanresult_document_icon);
                } else {
                    holder.img.setImageResource(R.drawable.scanresult_otherfiles_icon);
                }
            }

        } catch (Exception e) {
            // Any failure in this method is only logged, and the ImageView keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }
}
