/*
 * Reads its options from the intent, loads a content URI for every device image, newest first, and
 * builds its layout in code: a done button above a three-column grid. Grid cells call toggle,
 * which changes the shared selected list and refreshes both the grid and the button. The button
 * returns that list through finishWith. The camera cell launches the system capture intent, and
 * onActivityResult saves the returned bitmap as a PNG in the cache and finishes with its path
 * added.
 */
package com.ixdelin.mobile.module.common.multi_image_selector;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the device's pictures in a grid; a tap picks or drops one, up to the maximum, and the
 * button returns the picks. With the camera on, the first cell takes a photo, which is saved as a
 * ".ixdelin" file and picked.
 */
public class ImageSelectorActivity extends Activity {

    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_SELECTED = "default_list";
    private static final int REQUEST_CAMERA = 1;

    /**
     * Content URI strings of the device images in grid order; the camera cell has no entry here.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Picks in the order they were made. It holds URI strings and, after a photo, a file path, and
     * finishWith returns it as is.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean showCamera;
    private int maxCount;
    private BaseAdapter adapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // Falls back to 9 when the extra is missing; ImageSelector's startForResult always sets
        // it.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        // Earlier picks are copied in as given, with no check against maxCount or against the
        // loaded images.
        if (getIntent().getStringArrayListExtra(EXTRA_SELECTED) != null) {
            selected.addAll(getIntent().getStringArrayListExtra(EXTRA_SELECTED));
        }
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        root.addView(doneButton);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        updateDoneButton();
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0, the only column asked for, is the image's _ID. Appending it to the
            // collection URI gives a content URI for each image.
            images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString());
        }
        cursor.close();
    }

    private void toggle(String image) {
        // Removing an image that is already picked deselects it. Otherwise the image is added only
        // while the count is below maxCount, so at 3/3 a tap on a new image changes nothing.
        if (!selected.remove(image) && selected.size() < maxCount) {
            selected.add(image);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Shows the picks against the limit, e.g. OK (2/9) with English resources.
        doneButton.setText(getString(android.R.string.ok) + " (" + selected.size() + "/" + maxCount + ")");
    }

    private void finishWith(ArrayList<String> result) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled capture and a missing result intent.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = data.getParcelableExtra("data");
        // When the selection is already full, the photo is dropped rather than exceeding maxCount.
        if (photo == null || selected.size() >= maxCount) {
            return;
        }
        // The file name is the current time in milliseconds. The internal cache is used when no
        // external cache directory is available.
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), System.currentTimeMillis() + ".ixdelin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the method returns without picking the photo and the picker
            // stays open.
            return;
        }
        selected.add(file.getAbsolutePath());
        finishWith(selected);
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one cell at the front when the camera is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // When the camera is shown, position 0 is the camera cell (null) and images shift by
            // one, so position 3 maps to images index 2.
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = new ImageView(ImageSelectorActivity.this);
            // Each cell is a square one third of the grid's width, matching the three columns.
            int size = parent.getWidth() / 3;
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final String image = getItem(position);
            if (image == null) {
                view.setImageResource(android.R.drawable.ic_menu_camera);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    }
                });
            } else {
                Picasso.with(ImageSelectorActivity.this).load(image).into(view);
                view.setAlpha(selected.contains(image) ? 0.5f : 1f);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(image);
                    }
                });
            }
            return view;
        }
    }
}
