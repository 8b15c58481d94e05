/*
 * RecyclerView adapter for a category screen. When banners exist it puts a banner carousel row at
 * position 0, and one cell per second-level category follows. The banner row wires a
 * BannerPagerAdapter, an indicator, a tap detector that opens a target chosen by the banner's
 * type, and a Timer that advances the pager every 5 seconds. currentPosition is shared by the page
 * listener, the tap handler and the timer. Category cells load an icon and open the product list
 * when clicked. getItemViewType, getItemCount and bindViewHolder all apply the same one-row banner
 * offset.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.ResIds;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.SecondCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NewBanner> banners;
    private List<SecondCategory> categories;
    /**
     * Width and height requested from ImageUrlBuilder for each category icon.
     */
    private int iconSize = 75;
    /**
     * Raw index of the endless pager's current page, not a banner index; it is folded onto the
     * banner list only when a banner is tapped.
     */
    private int currentPosition;
    /**
     * The single autoscroll timer; each bind of the banner row cancels it and replaces it.
     */
    private Timer timer;

    public CategoryGridAdapter(Context context, List<NewBanner> banners,
                               List<SecondCategory> categories){
        this.context = context;
        // Null lists become empty lists, here and in setData, so the size checks below don't meet
        // null.
        if (banners != null){
            this.banners = banners;
        }else {
            this.banners = new ArrayList<>();
        }

        if (categories != null){
            this.categories = categories;
        }else {
            this.categories = new ArrayList<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner row, only at position 0 and only with at least one banner; every
        // other position is a category cell of type 1.
        if (banners != null && banners.size() != 0 && position == 0) {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast holds.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * The banner timer stops with the list that shows this adapter; a later bind starts it again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        if (banners != null && banners.size() != 0){
            // The banner row adds one item: 2 banners and 6 categories give 7 items.
            return 1 + categories.size();
        }else {
            return categories.size();
        }
    }

    /**
     * Inflates the layout for the view type; ItemViewHolder then looks up the child views of that
     * layout.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = null;
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(ResIds.LayoutRes.mproduct_item_type_model_banner, parent, false);
                break;
            case 1:
                itemView = inflater.inflate(ResIds.LayoutRes.mproduct_item_second_category, parent, false);
                break;
        }
        return new ItemViewHolder(itemView, viewType);
    }

    public void bindViewHolder(final ItemViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Shift from adapter position to category index: 1 when the banner row takes position 0.
        int bannerOffset = 0;
        if (banners != null && banners.size() > 0) {
            bannerOffset = 1;
        }
        switch (viewType) {
            case 0: {
                // Each bind builds a new pager adapter over the current banner list, so a rebind
                // after setData shows the new banners.
                final BannerPagerAdapter adapter = new BannerPagerAdapter(context, banners);
                holder.bannerPager.setAdapter(adapter);
                // the new adapter starts at its first page
                currentPosition = 0;
                holder.bannerIndicator.setCount(banners.size());
                holder.bannerIndicator.setSelectedPosition(0);
                // With a single banner there is nothing to page through, so the indicator is
                // hidden.
                if (banners.size() > 1)
                    holder.bannerIndicator.setVisibility(View.VISIBLE);
                else
                    holder.bannerIndicator.setVisibility(View.GONE);

                // The listeners of earlier binds are dropped, so only this one updates
                // currentPosition.
                holder.bannerPager.clearOnPageChangeListeners();
                holder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                        holder.bannerIndicator.setSelectedPosition(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Detects single taps on the pager; onSingleTapConfirmed fires only once a double
                // tap has been ruled out.
                final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Folds the raw page onto the list: page 5 with 3 banners opens banner 5 %
                        // 3 = 2.
                        int bannerIndex = currentPosition;
                        if (banners.size() > 0) {
                            bannerIndex = currentPosition % banners.size();
                        }
                        ToastUtils.showMessage("banner onSingleTapConfirmed");
                        NewBanner banner = banners.get(bannerIndex);

                        // Type 1 targets a category whose jump value picks the screen: 1 the
                        // all-types list, 2 the product list, 3 the second-category list; any
                        // other jump value does nothing.
                        if (banner.getBannerTypes() == 1) {
                            if (banner.getCategory().getJump() == 1) {
                                Intent intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", banner.getBannerName());
                                context.startActivity(intent);
                            } else if (banner.getCategory().getJump() == 2) {
                                Intent intent = new Intent(context, ProductsActivity.class);
                                intent.putExtra("title", banner.getBannerName());
                                intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                                intent.putExtra("banner", true);
                                context.startActivity(intent);
                            }else if (banner.getCategory().getJump() == 3) {
                                Intent intent = new Intent(context, SecondCategoryActivity.class);
                                intent.putExtra("title", banner.getBannerName());
                                intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                                intent.putExtra("banner", true);
                                context.startActivity(intent);
                            }
                        } else if (banner.getBannerTypes() == 2) {
                            // Type 2 opens the detail screen of the banner's product.
                            Intent intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("id", banner.getProduct().getId());
                            context.startActivity(intent);
                        } else if (banner.getBannerTypes() == 3) {
                            // Type 3 first offers the URL to ModuleRouter; only if it reports it
                            // unhandled is the page opened in CustomPageActivity with the banner
                            // name as title.
                            if (!ModuleRouter.handleUrl(context, banner.getCustom().getUrlStr())) {
                                Intent intent = new Intent(context, CustomPageActivity.class);
                                intent.putExtra("url", banner.getCustom().getUrlStr());
                                intent.putExtra("title", banner.getBannerName());
                                context.startActivity(intent);
                            }
                        } else if (banner.getBannerTypes() == 4) {
                            // opens the shop module through the app's own scheme, if it is installed
                            Intent intent = new Intent();
                            // The scheme comes from the app_id string, and the custom action
                            // together with this URI selects the receiving screen.
                            intent.setData(Uri.parse(context.getString(com.ixdelin.mobile.module.common.ResIds.StringRes.app_id).concat("://module.business.shop")));
                            intent.setAction("ixdelin.action.goto");
                            intent.putExtra("id", banner.getShop().getId());
                            // resolveActivity returns null when nothing can handle the intent; the
                            // tap then does nothing instead of throwing ActivityNotFoundException.
                            if (intent.resolveActivity(context.getPackageManager()) != null)
                                context.startActivity(intent);
                        }
                        return true;
                    }
                });
                // Every touch goes to the detector, but returning false leaves the event to the
                // pager so swiping still works.
                holder.bannerPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        return false;
                    }
                });
                // Cancels the timer of an earlier bind so only one timer advances the pager.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // First tick after 5000 ms, then one every 5000 ms, until the timer is cancelled
                // by a rebind or by detachment.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the timer thread, so the counter and the pager change are
                        // posted to the UI thread, where the page listener sets the counter too.
                        holder.bannerPager.post(new Runnable() {
                            @Override
                            public void run() {
                                // Steps one page past the last selected page; setCurrentItem then
                                // fires onPageSelected, which stores the same index again.
                                currentPosition = currentPosition + 1;
                                holder.bannerPager.setCurrentItem(currentPosition);
                            }
                        });

                    }
                }, 5000, 5000);

            }
            break;
            case 1: {
                // Positions after the banner row shift down by one: position 3 with banners shows
                // category 2.
                final SecondCategory category = categories.get(position - bannerOffset);
                Picasso.with(context)
                        .load(ImageUrlBuilder.buildUrl(context, category.getIcon(), iconSize, iconSize))
                        .placeholder(ResIds.DrawableRes.def_item)
                        .into(holder.categoryIcon);
                holder.categoryName.setText(category.getName());
                // The click handler captures this category, so a recycled cell opens the category
                // it was last bound to.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductsActivity.class);
                        intent.putExtra("title", category.getName());
                        intent.putExtra("id", category.getId());
                        intent.putExtra("recommend", category.isRecommend());
                        intent.putExtra("banner", category.isBanner());
                        intent.putExtra("seq", category.getSeq());
                        context.startActivity(intent);
                    }
                });
            }
            break;
        }
    }

    /**
     * Same null-to-empty rule as the constructor; notifyDataSetChanged then rebinds the visible
     * rows, and a bound banner row gets a new pager adapter and a new timer.
     */
    public void setData(List<NewBanner> banners, List<SecondCategory> categories) {
        if (banners != null) {
            this.banners = banners;
        } else {
            this.banners = new ArrayList<>();
        }

        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    /**
     * Holds the child views of either layout; only the fields for its view type are set, and the
     * rest stay null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ViewPager bannerPager;
        public Indicator bannerIndicator;
        public ImageView categoryIcon;
        public TextView categoryName;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            this.rootView = itemView;

            switch (viewType) {
                case 0:
                    bannerPager = (ViewPager) itemView.findViewById(ResIds.IdRes.head_view_pager);
                    bannerIndicator = (Indicator) itemView.findViewById(ResIds.IdRes.head_indicator_layout);
                    break;
                case 1:
                    categoryIcon = (ImageView) itemView.findViewById(ResIds.IdRes.category_icon);
                    categoryName = (TextView) itemView.findViewById(ResIds.IdRes.category_name);
                    break;
            }
        }
    }
}
