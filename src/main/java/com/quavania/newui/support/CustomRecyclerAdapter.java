/*
 * Binds a list of FileDetails records to RecyclerView rows, each showing the file's name, path and
 * size, a checkbox and a thumbnail. The typeID passed to the constructor decides how thumbnails
 * are loaded: a fixed icon, Picasso with a video request handler, Picasso reading the image file,
 * or a per-file choice by MIME type. Checkbox clicks change each record's checked flag. They read
 * the group lists held by DataController, refuse a check that would select every member of a
 * group, and report each change through the DataHandler callbacks. A tap opens the file in another
 * app through a FileProvider URI, and a long press shows a details dialog.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.R;
import com.quavania.constant.Constant;
import com.quavania.constant.VideoRequestHandler;
import com.quavania.setcontent.DuplicateFileAdapter;
import com.quavania.systweak.GlobalMethods.GlobalMethods;
import com.quavania.util.IsFileDocument;
import com.quavania.wrapper.DataController;
import com.quavania.wrapper.FileDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class CustomRecyclerAdapter extends RecyclerView.Adapter<CustomRecyclerAdapter.CustomViewHolder> {
    /**
     * The constructor keeps the caller's list reference rather than a copy, so rows reflect
     * whatever that list holds at the next bind.
     */
    private ArrayList<FileDetails> duplicateList;
    private Context mContext;
    DataHandler interfaceObj;
    int typeID;
    /**
     * Edge length in pixels that Picasso resizes thumbnails to. It starts at 50, and SetImageSize
     * may raise it from the screen density.
     */
    int thumbSize = 50;
    /**
     * Video thumbnails made by initCacheBitmap, keyed by file path. Null results are stored too.
     */
    HashMap<String, Bitmap> cathBitmap = new HashMap<>();
    VideoRequestHandler videoRequestHandler;
    /**
     * Static, so every adapter in the process shares one instance. It is the only Picasso here
     * that knows the video scheme.
     */
    static Picasso picassoInstance;

    /**
     * mContext must be an Activity, because the long-press handler casts it to one to get a layout
     * inflater and a UI thread.
     */
    public CustomRecyclerAdapter(Context context, ArrayList<FileDetails> feedItemList, int typeID, DataHandler interfaceObj) {
        this.duplicateList = feedItemList;
        this.mContext = context;
        this.typeID = typeID;
        this.interfaceObj = interfaceObj;
        // Runs after mContext is assigned, since it reads the density from it.
        SetImageSize();
        videoRequestHandler = new VideoRequestHandler();
        // One Picasso instance, built by the first adapter, carries the video request handler, so
        // it is registered only here. The shared singleton is left unchanged.
        if (picassoInstance == null) {
            picassoInstance = new Picasso.Builder(mContext.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent for its layout params but not attached;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        FileDetails feedItem = duplicateList.get(i);
        customViewHolder.filename.setText(feedItem.getFileName());
        customViewHolder.filepath.setText(feedItem.getFilePath());
        customViewHolder.filesize.setText((feedItem.getFileSizeStr()));

        // Set both ways on every bind, because a recycled holder still shows the previous row's
        // checkbox state.
        if (feedItem.isChecked()) {
            customViewHolder.chkbox.setChecked(true);
        } else {
            customViewHolder.chkbox.setChecked(false);
        }
        // Listeners are re-attached on each bind, so each one captures this row's item and
        // position rather than those of the row the view last showed.
        setCheckboxEvent(customViewHolder, i, feedItem, mContext);
        SetImageBitmap(customViewHolder, i, feedItem);
        SetLayoutSingleClickEvent(customViewHolder, i, feedItem);
        SetLayoutLongClickEvent(customViewHolder, i, feedItem);
    }

    /**
     * Picks thumbSize from the density value, testing in order. For example, 480 or 640 gives 150
     * and 240 gives 100. 720 passes the "> 640" test and gives 200, while 400 or 560 passes ">
     * 360" and gives 120. 160 or 320 matches nothing and keeps 50.
     */
    private void SetImageSize() {
        if (GlobalMethods.returnDensity(mContext) == 480 || GlobalMethods.returnDensity(mContext) == 640) {
            thumbSize = 150;
        } else if (GlobalMethods.returnDensity(mContext) == 240) {
            thumbSize = 100;
        } else if (GlobalMethods.returnDensity(mContext) > 640) {
            thumbSize = 200;
        } else if (GlobalMethods.returnDensity(mContext) > 360) {
            thumbSize = 120;
        }
    }

    /**
     * Shows a dialog with the item's name, path and size. It returns true so the press does not
     * also fire the tap handler.
     */
    private void SetLayoutLongClickEvent(final CustomViewHolder holder, final int position, final FileDetails feedItem) {
        holder.file_detaillayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Relies on mContext being an Activity; any other Context makes this cast
                        // throw.
                        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                        View alertLayout = inflater.inflate(R.layout.files_detail_layout, null);
                        final AlertDialog alert = new AlertDialog.Builder(mContext).create();
                        alert.setView(alertLayout);
                        // Not cancelable, so the close button is the only way to dismiss the
                        // dialog.
                        alert.setCancelable(false);
                        alert.show();

                        ImageView Icon = (ImageView) alertLayout.findViewById(R.id.file_logo);
                        TextView msg = (TextView) alertLayout.findViewById(R.id.msg);
                        TextView filename = (TextView) alertLayout.findViewById(R.id.filenme_detail);
                        TextView filepath = (TextView) alertLayout.findViewById(R.id.textspacefree);
                        TextView filesize = (TextView) alertLayout.findViewById(R.id.percent_saved_space);
                        TextView installed_apps = (TextView) alertLayout.findViewById(R.id.installed_apps_txt_alert);

                        Button closeBtn = (Button) alertLayout.findViewById(R.id.details);
                        // The size line is forced visible and the installed-apps line hidden,
                        // since the shared layout has both.
                        filesize.setVisibility(View.VISIBLE);
                        installed_apps.setVisibility(View.GONE);
                        filesize.setGravity(Gravity.LEFT);
                        installed_apps.setGravity(Gravity.LEFT);
                        filepath.setGravity(Gravity.LEFT);
                        filesize.setTextSize(15);
                        installed_apps.setTextSize(15);

                        // File name and path are escaped, so "<" or "&" in a name is shown as is.
                        filename.setText(Html.fromHtml(("<font color=#ff7800><b>") + (mContext.getResources().getString(R.string.filename)) + "</font></b> <font color=#535353>" + TextUtils.htmlEncode(feedItem.getFileName()) + "</font>"));
                        filepath.setText(Html.fromHtml(("<font color=#ff7800><b>") + (mContext.getResources().getString(R.string.filepath)) + "</font></b> <font color=#535353>" + TextUtils.htmlEncode(feedItem.getFilePath()) + "</font>"));
                        // Unlike the name and path, the size string is inserted into the HTML
                        // without escaping.
                        filesize.setText(Html.fromHtml(("<font color=#ff7800><b>") + (mContext.getResources().getString(R.string.filesize)) + "</font></b> <font color=#535353>" + feedItem.getFileSizeStr() + "</font>"));


                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });

                    }
                });
                // The long press is consumed, so the single-click handler does not also run.
                return true;
            }
        });
    }

    /**
     * Opens the tapped file with ACTION_VIEW, typed by a MIME type guessed from its extension. Any
     * failure is only printed.
     */
    private void SetLayoutSingleClickEvent(CustomViewHolder holder, final int position, final FileDetails feedItem) {

        holder.file_detaillayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File file = new File(feedItem.getFilePath());
                    // The name is URL-encoded so spaces and other characters do not stop
                    // getFileExtensionFromUrl from finding the extension. Letters, digits and dots
                    // pass through unchanged, and "+" from spaces becomes "%20". For example "my
                    // clip.MP4" still ends in ".MP4".
                    String fileName1 = URLEncoder.encode(file.getName(),"UTF-16").replace("+", "%20");
                    String ext= MimeTypeMap.getFileExtensionFromUrl(fileName1);
                    MimeTypeMap mtm = MimeTypeMap.getSingleton();
                    String type = mtm.getMimeTypeFromExtension(ext.toLowerCase());
                    if (type == null) {
                        type = "*/*";
                    }
                    Uri uri =   Uri.parse("www.google.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The authority must match a FileProvider declared in the manifest. A path
                    // outside its configured roots throws here and is caught below.
                    Uri contentUri = FileProvider.getUriForFile(mContext, "com.quavania.fileprovider",file );
                    // Replaces the placeholder data set in the Intent constructor with the content
                    // URI and its type.
                    intent.setDataAndType(contentUri, type);
                    // With no app able to handle the type, this throws ActivityNotFoundException,
                    // which is caught and printed.
                    mContext.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Toggles an item's checked flag under one group rule: at least one member of each group must
     * stay unchecked. Each accepted change is reported to interfaceObj.
     */
    private void setCheckboxEvent(final CustomViewHolder holder, final int position, final FileDetails mItems, final Context mContext) {
        holder.chkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself on click, so each branch below sets its
                // state explicitly from the model.
                CheckBox checkbox = (CheckBox) v;

                if (mItems.isChecked()) {
                    checkbox.setChecked(false);
                    mItems.setChecked(false);
                    // The item is unchecked before the count, so it is counted among the unchecked
                    // members. The group callback then fires with true once no member is checked.
                    if (IsAllGroupMemberUnSelect(mItems.getuniqueGroupID())) {
                        interfaceObj.SendobjecttolList(true, mItems.getgroupNumber());
                    }
                    interfaceObj.sendresultbacktoActivity(false, position);

                } else {
                    // a whole group may not be selected for deletion
                    if (IsAllGroupMemberSelect(mItems.getuniqueGroupID())) {
                        checkbox.setChecked(true);
                        mItems.setChecked(true);
                        interfaceObj.SendobjecttolList(false, mItems.getgroupNumber());
                        interfaceObj.sendresultbacktoActivity(true, position);

                    } else {
                        // The refused check is undone on both the view and the model, and the
                        // callbacks are not invoked.
                        checkbox.setChecked(false);
                        mItems.setChecked(false);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.notwholegroup), Toast.LENGTH_SHORT).show();
                    }
                }
                // Rebinds every row, so other visible members of the same group show their current
                // flags.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns true when checking one more member would still leave some member unchecked. For a
     * group of 3 with 1 checked, 1 + 1 = 2, which is not 3, so it returns true and the check is
     * allowed. With 2 checked, 2 + 1 = 3 and it returns false. In a group of 1, the sum is always
     * 1, so the item can never be checked.
     */
    private boolean IsAllGroupMemberSelect(String uniqueGroupId) {
        ArrayList<FileDetails> tempGroup = DataController.getInstance().uniqueIDDuplicateGroup.get(uniqueGroupId);
        int counter = 0;
        for (int i = 0; i < tempGroup.size(); i++) {
            if (tempGroup.get(i).isChecked()) {
                counter++;
            }
        }

        if ((counter + 1) != tempGroup.size()) {
            return true;
        }
        return false;
    }

    /**
     * For a group of 2 where this item was the only checked one, it has already been cleared, so
     * counter = 2 equals the size and the result is true.
     */
    boolean IsAllGroupMemberUnSelect(String uniqueGroupId) {
        ArrayList<FileDetails> tempGroup = DataController.getInstance().uniqueIDDuplicateGroup.get(uniqueGroupId);
        int counter = 0;
        for (int i = 0; i < tempGroup.size(); i++) {
            if (!tempGroup.get(i).isChecked()) {
                counter++;
            }
        }

        // Counts unchecked members after this one was unchecked, so it returns true only when no
        // member of the group is left checked.
        if (counter == tempGroup.size()) {
            return true;
        }
        return false;
    }

    /**
     * Picks the row's icon from typeID. Remote loads use a placeholder and fall back to local
     * decoding when Picasso reports an error.
     */
    private void SetImageBitmap(final CustomViewHolder customViewHolder, final int position, final FileDetails feedItem) {

        // A recycled view may still wait for the previous file's thumbnail.
        picassoInstance.cancelRequest(customViewHolder.fileIcon);
        // Both instances are cancelled because the view may have been given to either one: videos
        // use picassoInstance and pictures use the default singleton.
        Picasso.get().cancelRequest(customViewHolder.fileIcon);
        // typeID, a CategoryTypeID code, chooses the icon strategy; a full scan decides per file by
        // MIME type. Any other value leaves whatever icon the recycled view already held.
        if (typeID == Constant.CategoryTypeID.audio.getCategoryCode()) {
            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_music_icon);
        } else if (typeID == Constant.CategoryTypeID.video.getCategoryCode()) {
            try {
                // The "scheme:path" string is routed to videoRequestHandler, which only
                // picassoInstance has registered. centerCrop fills the thumbSize square.
                picassoInstance.load(videoRequestHandler.SCHEME_VIEDEO + ":" + feedItem.getFilePath()).placeholder(R.drawable.scanresult_video_icon).resize(thumbSize, thumbSize).centerCrop().into(customViewHolder.fileIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        try {
                            // Fallback when the handler fails: a cached or newly made video frame,
                            // or the video icon if none can be made.
                            Bitmap mBitmap = initCacheBitmap(feedItem.getFilePath());
                            if (mBitmap != null) {
                                customViewHolder.fileIcon.setImageBitmap(mBitmap);
                            } else {
                                customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_video_icon);
                            }

                        } catch (Exception ex) {
                            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_video_icon);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_video_icon);
            }
        } else if (typeID == Constant.CategoryTypeID.pictures.getCategoryCode()) {
            try {
                // Pictures load straight from the file through the default Picasso. The File
                // object makes Picasso read the path directly.
                Picasso.get().load(new File(feedItem.getFilePath())).placeholder(R.drawable.scanresult_image_icon).resize(thumbSize, thumbSize).centerCrop().into(customViewHolder.fileIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        GlobalMethods.System_out_println("Coming on success on position = " + position);
                    }

                    @Override
                    public void onError(Exception e) {
                        try {
                            // First fallback: a thumbnail looked up through the content resolver
                            // by path.
                            Bitmap thumbnail = DuplicateFileAdapter.getThumbnail(mContext.getContentResolver(), feedItem.getFilePath());
                            if (thumbnail != null) {
                                customViewHolder.fileIcon.setImageBitmap(thumbnail);
                            } else {
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Second fallback: a full decode. It returns null for
                                    // unreadable files, so the next line throws and the image icon
                                    // is shown instead.
                                    Bitmap bmp = BitmapFactory.decodeFile(feedItem.getFilePath(), options);
                                    // Scaled to a fixed 50 by 50, independent of thumbSize.
                                    bmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
                                    customViewHolder.fileIcon.setImageBitmap(bmp);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_image_icon);
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_image_icon);
                        }
                    }
                });

            } catch (Exception e3) {
                // If building the request throws, the icon is left as it was.
                e3.printStackTrace();
            }
        } else if (typeID == Constant.CategoryTypeID.documents.getCategoryCode()) {
            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_document_icon);
        } else if (typeID == Constant.CategoryTypeID.fullscan.getCategoryCode()) {
            // A name with no dot cannot carry an extension, so it goes straight to the generic
            // icon.
            if (feedItem.getFileName().contains(".")) {
                try {
                    // Encoded and lower-cased before the MIME lookup, as in the tap handler. Only
                    // the name is used here, not the path.
                    String fileName = URLEncoder.encode(feedItem.getFileName(),"UTF-16").replace("+", "%20").toLowerCase();
                    String type = DuplicateFileAdapter.getMimeType(fileName);
                    if (type == null) {
                        type = "*/*";
                    }
                    // Matched by substring, in the order audio, video, image. Any type containing
                    // none of these falls through to the document test.
                    if (type.contains("audio")) {
                        customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_music_icon);
                    } else if (type.contains("video")) {
                        try {
                            picassoInstance.load(videoRequestHandler.SCHEME_VIEDEO + ":" + feedItem.getFilePath()).placeholder(R.drawable.scanresult_video_icon).resize(thumbSize, thumbSize).centerCrop().into(customViewHolder.fileIcon, new Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(Exception e) {
                                    try {
                                        Bitmap mBitmap = initCacheBitmap(feedItem.getFilePath());
                                        if (mBitmap != null) {
                                            customViewHolder.fileIcon.setImageBitmap(mBitmap);
                                        } else {
                                            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_video_icon);
                                        }

                                    } catch (Exception ex) {
                                        customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_video_icon);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_video_icon);
                        }
                    } else if (type.contains("image")) {
                        // Same loading and fallback chain as the pictures branch. An exception
                        // while building this request is caught by the outer try.
                        Picasso.get().load(new File(feedItem.getFilePath())).placeholder(R.drawable.scanresult_image_icon).resize(thumbSize, thumbSize).centerCrop().into(customViewHolder.fileIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                GlobalMethods.System_out_println("Coming on success on position = " + position);
                            }

                            @Override
                            public void onError(Exception e) {
                                GlobalMethods.System_out_println("Coming on onError on position = " + position);
                                try {
                                    Bitmap thumbnail = DuplicateFileAdapter.getThumbnail(mContext.getContentResolver(), feedItem.getFilePath());
                                    if (thumbnail != null) {
                                        customViewHolder.fileIcon.setImageBitmap(thumbnail);
                                    } else {
                                        try {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            Bitmap bmp = BitmapFactory.decodeFile(feedItem.getFilePath(), options);
                                            bmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
                                            customViewHolder.fileIcon.setImageBitmap(bmp);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_image_icon);
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_image_icon);

                                }
                            }
                        });

                    } else {
                        // The document check receives a File built from the name alone, not the
                        // full path.
                        if (new IsFileDocument().filechkdoc(new File(feedItem.getFileName()))) {
                            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_document_icon);
                        } else {
                            customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_otherfiles_icon);
                        }
                    }
                } catch (Exception e) {
                    // An exception anywhere in this branch leaves the icon from the previous bind.
                    e.printStackTrace();
                }
            } else {
                customViewHolder.fileIcon.setImageResource(R.drawable.scanresult_otherfiles_icon);
            }
        }


    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != duplicateList ? duplicateList.size() : 0);
    }

    /**
     * Callbacks to the host. SendobjecttolList gets true when a group loses its last checked
     * member and false when a member is checked; sendresultbacktoActivity gets the new checked
     * state and the row's bind-time position.
     */
    public interface DataHandler {
        void SendobjecttolList(boolean istwichg, String groupID);

        void sendresultbacktoActivity(boolean isChecked, int position);
    }

    /**
     * Holds the row's views, found once from list_row so binds avoid repeated lookups.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView filename, filepath, filesize;
        CheckBox chkbox;
        LinearLayout file_detaillayout;
        protected ImageView fileIcon;

        public CustomViewHolder(View view) {
            super(view);

            file_detaillayout = (LinearLayout) view.findViewById(R.id.file_detaillayout);
            filename = (TextView) view.findViewById(R.id.filename);
            filepath = (TextView) view.findViewById(R.id.filepath);
            filesize = (TextView) view.findViewById(R.id.filesize);
            fileIcon = (ImageView) view.findViewById(R.id.img);
            chkbox = (CheckBox) view.findViewById(R.id.chkbox);
        }
    }

    // video thumbnails are cached by file path
    private Bitmap initCacheBitmap(String URLname) {
        // containsKey rather than a null test, so a path whose thumbnail failed returns the cached
        // null without trying again.
        if (cathBitmap.containsKey(URLname)) {
            return cathBitmap.get(URLname);
        } else {
            String uri = URLname;
            // MINI_KIND asks for a small frame, and the call returns null when no frame can be
            // extracted. That null is cached like any bitmap.
            Bitmap mBitmap = ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MINI_KIND);
            cathBitmap.put(uri, mBitmap);
            return mBitmap;
        }
    }
}
