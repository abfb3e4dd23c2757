/*
 * Picasso asks each registered handler whether it can take a request; this one claims URIs with
 * the SCHEME_VIEDEO scheme, builds a mini-kind thumbnail from the path after the colon, and
 * reports it as loaded from disk.
 */
package com.quavania.constant;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * Lets Picasso load "video:<path>" requests as a frame of the video.
 */
public class VideoRequestHandler extends RequestHandler {
    public static final String SCHEME_VIEDEO = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME_VIEDEO.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request data, int networkPolicy) {
        // For "video:/sdcard/a.mp4" the scheme-specific part is "/sdcard/a.mp4", the path given to
        // ThumbnailUtils.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(data.uri.getSchemeSpecificPart(), MediaStore.Images.Thumbnails.MINI_KIND);
        return frame == null ? null : new Result(frame, Picasso.LoadedFrom.DISK);
    }
}
