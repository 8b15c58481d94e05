/*
 * Fluent builder that collects picker options and turns them into extras for ImageSelectorActivity
 * in startForResult. Each option method returns the same builder, so calls chain.
 */
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Starts the picture picker. Its result carries the chosen pictures under "select_result".
 */
public class ImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    private boolean showCamera;
    private int maxCount = 9;
    private boolean multi;
    private ArrayList<String> selected;

    /**
     * The activity argument is not stored. A new builder is returned on every call, and the
     * activity must be passed again to startForResult.
     */
    public static ImageSelector with(Activity activity) {
        return new ImageSelector();
    }

    public ImageSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImageSelector maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImageSelector multiMode() {
        multi = true;
        return this;
    }

    public ImageSelector selected(ArrayList<String> selected) {
        this.selected = selected;
        return this;
    }

    public void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        // Without multiMode the limit is forced to 1 whatever maxCount says, so maxCount(5) on its
        // own still allows one picture.
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, multi ? maxCount : 1);
        intent.putStringArrayListExtra(ImageSelectorActivity.EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
