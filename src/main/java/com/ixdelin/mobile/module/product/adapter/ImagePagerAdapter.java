/*
 * Fills a ViewPager with one square, center-cropped image per picture string, loaded by Picasso
 * from the URL that ImageUrlBuilder builds. Tapping a page opens ImageSlideViewerActivity with the
 * full list and the tapped index.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.widget.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> pictures;

    /**
     * The list must be an ArrayList at run time, or the cast throws ClassCastException; it is kept
     * as ArrayList so the click handler can pass it as a string array list extra.
     */
    public ImagePagerAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = (ArrayList<String>) pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SquareImageView img = new SquareImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String pic = pictures.get(position);
        Picasso.with(context).load(ImageUrlBuilder.buildUrl(context, pic, -1, 0)).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", pictures);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }
}
