/*
 * Shows an image from a URL in an ImageView. The shared ImageLoader singleton is set up with its
 * default configuration the first time any call arrives.
 */
package com.wellatra.loanking.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images into views through universal-image-loader, set up on first use.
 */
public class ImageLoaderUtil {

    public static void displayImage(Context context, String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // The application context is passed so the loader's configuration does not keep the
            // calling activity alive.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        imageLoader.displayImage(url, imageView, options);
    }
}
