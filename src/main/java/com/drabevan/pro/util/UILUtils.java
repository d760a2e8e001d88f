package com.drabevan.pro.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures from links into image views through Universal Image Loader, set up on first use
 * with memory and disk caching. Android's own camera and gallery icons stand while loading or
 * when a link fails.
 */
public class UILUtils {

    private static DisplayImageOptions cameraOptions;
    private static DisplayImageOptions imageOptions;

    private static ImageLoader getLoader(ImageView view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(view.getContext().getApplicationContext()).build());
        }
        return loader;
    }

    private static DisplayImageOptions options(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** A cloud camera's picture, with a camera icon until it arrives. */
    public static void displayCloudCameraImageForView(String url, ImageView view) {
        if (cameraOptions == null) {
            cameraOptions = options(android.R.drawable.ic_menu_camera);
        }
        getLoader(view).displayImage(url, view, cameraOptions);
    }

    /** A recording's picture, with a gallery icon until it arrives. */
    public static void displayImageForView(String url, ImageView view) {
        if (imageOptions == null) {
            imageOptions = options(android.R.drawable.ic_menu_gallery);
        }
        getLoader(view).displayImage(url, view, imageOptions);
    }
}
