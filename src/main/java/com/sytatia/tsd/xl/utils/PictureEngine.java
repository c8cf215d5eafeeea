/*
 * Loads PictureSelector's images with Glide. Previews use a plain load, folder covers and grid
 * cells use a center-cropped load, and long images use a bitmap load that fills both the normal
 * view and the subsampling view.
 */
package com.sytatia.tsd.xl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Glide as PictureSelector's image loader.
 */
public class PictureEngine implements ImageEngine {

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Long pictures go into the subsampling view as a bitmap.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // The loading indicator is shown before the request and hidden on both success and
        // failure, so it does not stay on screen once Glide reports back.
        if (callback != null) callback.onShowLoading();
        // asBitmap is used because SubsamplingScaleImageView takes an ImageSource made from a
        // Bitmap, not a Drawable.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) callback.onHideLoading();
                // Both views get the same bitmap. The long view is optional and is skipped when it
                // is null.
                if (longImageView != null) longImageView.setImage(ImageSource.bitmap(resource));
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) callback.onHideLoading();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Center crop fills the whole view and trims whatever overflows along the image's longer
        // side.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // This is the same load as for a folder cover, so grid cells and covers crop alike.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
