/*
 * Builds a full-screen pager of pictures from the launching intent. The list is read once in
 * onCreate, and each page is a fresh ImageView that Picasso fills from its list entry. The pager
 * opens at the asked position before it becomes the content view.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the pictures of extra "pics" full screen, one page each, starting at extra "position"; a
 * picture without an address is an empty page.
 */
public class ImageSlideViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> pics = getIntent().getStringArrayListExtra("pics");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "pics" extra gives zero pages, so instantiateItem is never reached
                // with a null list.
                return pics == null ? 0 : pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the ImageView that instantiateItem returns, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageSlideViewerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String pic = pics.get(position);
                // Blank or whitespace-only entries become null, so Picasso shows nothing instead
                // of rejecting an empty path.
                Picasso.with(ImageSlideViewerActivity.this).load(pic == null || pic.trim().isEmpty() ? null : pic).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so the pager has pages to move to; with no extra the first
        // picture opens.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
