/*
 * Loads images from URLs into ImageViews with Glide, always through the application context held
 * by one shared instance. Each display overload sets a placeholder, either a resource id or a
 * Drawable, and some also apply bitmap transformations and a cross-fade. The round-corner and
 * profile helpers build a transformation and pass it to these overloads.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.aldezo.base.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideManager extends AbsManager {

    private static final String TAG = GlideManager.class.getSimpleName();
    private static GlideManager sManager = null;

    public static synchronized GlideManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new GlideManager(context.getApplicationContext());
        }
        return sManager;
    }

    private GlideManager(Context context) {
        super(context);
    }

    /**
     * Uses the default empty placeholder and cross-fades when the image arrives.
     */
    public void display(String imgUrl, ImageView view) {
        Glide.with(getContext())
                .load(imgUrl)
                .placeholder(R.drawable.display_empty_place_holder)
                .crossFade()
                .into(view);
    }

    /**
     * Unlike the default overload, no cross-fade is applied.
     */
    public void display(String imgUrl, ImageView view, int placeHolder) {
        Glide.with(getContext())
                .load(imgUrl)
                .placeholder(placeHolder)
                .into(view);
    }

    public void display(String imgUrl, ImageView view, Drawable placeHolder) {
        Glide.with(getContext())
                .load(imgUrl)
                .placeholder(placeHolder)
                .into(view);
    }

    /**
     * Falls back to the default empty placeholder, then applies every given transformation.
     */
    public void display(String imgUrl, ImageView view, Transformation... transformations) {
        display(imgUrl, view, R.drawable.display_empty_place_holder, transformations);
    }

    public void display(String imgUrl, ImageView view,
                        int placeHolder, Transformation... transformations) {
        Glide.with(getContext())
                .load(imgUrl)
                .bitmapTransform(transformations)
                .placeholder(placeHolder)
                .crossFade()
                .into(view);
    }

    public void display(String imgUrl, ImageView view, Drawable placeHolder,
                        Transformation... transformations) {
        Glide.with(getContext())
                .load(imgUrl)
                .bitmapTransform(transformations)
                .placeholder(placeHolder)
                .crossFade()
                .into(view);
    }

    /**
     * Uses a margin of 0.
     */
    public void displayRoundCorners(String imgUrl, ImageView view, int radius) {
        displayRoundCorners(imgUrl, view, radius, 0);
    }

    public void displayRoundCorners(String imgUrl, ImageView view, int radius, int margin) {
        display(imgUrl, view, new RoundedCornersTransformation(getContext(), radius, margin));
    }

    /**
     * Same as displayProfileRound: a circle crop over the default profile placeholder.
     */
    public void displayProfile(String imgUrl, ImageView view) {
        displayProfileRound(imgUrl, view);
    }

    public void displayProfileRound(String imgUrl, ImageView view) {
        display(imgUrl, view, R.drawable.profile_default_middle,
                new CropCircleTransformation(getContext()));
    }
}
