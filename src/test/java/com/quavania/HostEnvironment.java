package com.quavania;

import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.squareup.picasso.PicassoProvider;

import host.MediaStoreStandIn;
import org.robolectric.Robolectric;

/**
 * What the device would start before the app: the media provider stand-in and the library
 * providers of the manifest, which Robolectric does not create by itself.
 */
public final class HostEnvironment {
    private HostEnvironment() {
    }

    public static void start() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quavania.com.squareup.picasso");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.quavania.lifecycle-process");
    }
}
