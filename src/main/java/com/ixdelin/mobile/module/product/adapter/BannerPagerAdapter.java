/*
 * Pager adapter that shows a list of banners as an endless carousel. It reports Integer.MAX_VALUE
 * pages and maps each page position onto the list by remainder. Each page is a fresh
 * center-cropped ImageView whose image Picasso loads, with a placeholder shown until then. The
 * view is added to the container and returned as the page key.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.product.ResIds;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<NewBanner> banners;

    public  BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
        // destroys and rebuilds them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page 7 over 3 banners shows banner 7 % 3 = 1; the list must not be empty, or the
        // remainder divides by zero.
        final int pos = position % banners.size();

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = banners.get(pos).getBannerImageUrl();
        Picasso.with(context)
                .load(ImageUrlBuilder.buildUrl(context, url, -1, 160))
                .placeholder(ResIds.DrawableRes.def_item_details)
                .into(imageView);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // endless paging; positions wrap around the banner list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

}
