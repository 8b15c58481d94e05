/*
 * Feeds a RecyclerView whose row 0 is a header and whose remaining rows are products drawn by
 * ProductItemBinder. The header holds a top banner carousel, a middle banner carousel and paged
 * grids of quick entries, and hides each section whose list is empty. Each carousel is advanced
 * every five seconds by its own Timer, whose task posts the page change to the main-thread
 * handler. The page listener writes the shown page back into the same position field, so timer
 * ticks and swipes share one counter. Taps on banners and quick entries open screens chosen by
 * their type and category jump. The context and binder come from onCreateViewHolder, so holders
 * must be created before any bind runs.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.utils.ProductItemBinder;
import com.ixdelin.mobile.module.product.utils.ProductItemBinder.ProductViewHolder;
import com.ixdelin.mobile.module.product.utils.ProductItemConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first view holder is
     * created; every bind method and tap handler depends on it.
     */
    private Context context;

    private List<Product> products;
    /**
     * Page index of the top carousel; the timer task raises it by one and onPageSelected
     * overwrites it with the page shown, both on the main thread.
     */
    private int bannerPosition;
    private int middleBannerPosition;
    private List<NewBanner> banners;
    private List<NewBanner> middleBanners;
    private ArrayList<Quick> quicks;
    /**
     * Created with no argument in the constructor, so it posts to the looper of the constructing
     * thread; the adapter must be built on the main thread for the timer runnables to touch views.
     */
    private Handler handler;
    /**
     * At most one live timer per carousel: each bind cancels the old timer before scheduling a new
     * one.
     */
    private Timer bannerTimer;
    private Timer middleBannerTimer;
    private ProductItemBinder itemBinder;
    /**
     * Image height picked per product layout in onCreateViewHolder and handed to the binder.
     */
    private int itemHeight;

    /**
     * The lists are stored as given, not copied; getItemCount and the bind methods read them
     * directly each time.
     */
    public ProductListAdapter(List<Product> products, List<NewBanner> banners, List<NewBanner> middleBanners, ArrayList<Quick> quicks) {
        this.products = products;
        this.banners = banners;
        this.middleBanners = middleBanners;
        this.quicks = quicks;
        handler = new Handler();
    }

    /**
     * Each run advances the top carousel one page past bannerPosition; the task holds its pager,
     * so each bind makes a new task for the pager it just bound.
     */
    class bannerTimerTask extends TimerTask {

        private ViewPager pager;

        public bannerTimerTask(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {
            // Runs on the Timer thread; the counter and the page change are posted to the main
            // thread through the handler, since a ViewPager may only be touched there and the
            // page listener sets the counter there too.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bannerPosition++;
                    pager.setCurrentItem(bannerPosition);
                }
            });
        }
    }

    /**
     * Counterpart of bannerTimerTask for the middle carousel, driving middleBannerPosition.
     */
    class middleBannerTimerTask extends TimerTask {

        private ViewPager pager;

        public middleBannerTimerTask(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {
            // Posted to the main thread for the same reason as in bannerTimerTask: both the
            // counter and the pager must only change there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    middleBannerPosition++;
                    pager.setCurrentItem(middleBannerPosition);
                }
            });
        }
    }

    /**
     * Each section hides its own layout when its list is empty, so the header row can show any mix
     * of sections, or none.
     */
    private void bindHeader(ProductViewHolder viewHolder) {
        bindBanners(viewHolder);
        bindMiddleBanners(viewHolder);
        bindQuickTypes(viewHolder);
    }

    private void bindBanners(ProductViewHolder viewHolder) {
        View v = viewHolder.itemView;
        RelativeLayout bannerLayout = (RelativeLayout) v.findViewById(R.id.banner_layout);
        if (banners.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            // Half the value of PriceFormatter.getScreenWidth, e.g. 1080 gives a strip 540 tall.
            bannerLayout.getLayoutParams().height = PriceFormatter.getScreenWidth(context) / 2;
            final ViewPager pager = (ViewPager) v.findViewById(R.id.head_view_pager);
            // A new adapter is set on every bind, so the pager shows the banner list as it is at
            // bind time.
            pager.setAdapter(new BannerPagerAdapter(context, banners));
            final Indicator indicator = (Indicator) v.findViewById(R.id.head_indicator_layout);
            indicator.setCount(banners.size());
            // bannerPosition survives rebinds, so the dots start on the page last reached.
            indicator.setSelectedPosition(bannerPosition);
            // A single banner gets no page dots.
            if (banners.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            // The listeners of earlier binds of the same pager are dropped before the new one is
            // added.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Stores whichever page is now shown, by swipe or by timer, so the next timer
                    // tick continues from it.
                    bannerPosition = position;
                    indicator.setSelectedPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // onSingleTapConfirmed fires only once the double-tap window has passed, so a double
            // tap does not open a banner.
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The page index is reduced modulo the banner count, e.g. page 7 with 3
                    // banners picks banner 1; the size check keeps the modulo from dividing by
                    // zero.
                    int itemPosition = pager.getCurrentItem();
                    if (banners.size() > 0)
                        itemPosition %= banners.size();
                    NewBanner banner = banners.get(itemPosition);
                    // Type 1 is a category banner, sent by its jump value 1, 2 or 3 to one of
                    // three list screens; any other jump value opens nothing.
                    if (banner.getBannerTypes() == 1) {
                        if (banner.getCategory().getJump() == 1) {
                            Intent intent = new Intent(context, ProductAllTypeActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            context.startActivity(intent);
                        } else if (banner.getCategory().getJump() == 2) {
                            Intent intent = new Intent(context, ProductsActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            // Jumps 2 and 3 also pass the category id and banner=true to the
                            // target screen.
                            intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                            intent.putExtra("banner", true);
                            context.startActivity(intent);
                        } else if (banner.getCategory().getJump() == 3) {
                            Intent intent = new Intent(context, SecondCategoryActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                            intent.putExtra("banner", true);
                            context.startActivity(intent);
                        }
                    } else if (banner.getBannerTypes() == 2) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", banner.getProduct().getId());
                        context.startActivity(intent);
                    } else if (banner.getBannerTypes() == 3) {
                        // handleUrl gets the URL first; only when it returns false is the URL
                        // opened in CustomPageActivity.
                        if (!ModuleRouter.handleUrl(context, banner.getCustom().getUrlStr())) {
                            Intent intent = new Intent(context, CustomPageActivity.class);
                            intent.putExtra("url", banner.getCustom().getUrlStr());
                            intent.putExtra("title", banner.getBannerName());
                            context.startActivity(intent);
                        }
                    } else if (banner.getBannerTypes() == 4) {
                        // The shop screen is reached by an implicit intent whose scheme is the
                        // app_id string and whose host is module.business.shop; resolveActivity
                        // guards startActivity, so a missing handler does not throw
                        // ActivityNotFoundException.
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(context.getString(com.ixdelin.mobile.module.common.R.string.app_id).concat("://module.business.shop")));
                        intent.setAction("ixdelin.action.goto");
                        intent.putExtra("id", banner.getShop().getId());
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                    // The tap is reported as handled even for banner types other than 1 to 4,
                    // which open nothing.
                    return true;
                }
            });

            // The listener only feeds the detector and returns false, so the pager still gets the
            // touch and keeps swiping.
            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    detector.onTouchEvent(motionEvent);
                    return false;
                }
            });

            // Without this cancel, a rebind would leave the old timer running and two timers would
            // advance the carousel twice per period.
            if (bannerTimer != null)
                bannerTimer.cancel();
            bannerTimer = new Timer();
            // The first advance comes after 5000 ms, then every 5000 ms.
            bannerTimer.schedule(new bannerTimerTask(pager), 5000, 5000);

        }
    }

    /**
     * Mirrors bindBanners for the middle strip, without the half-width height rule.
     */
    private void bindMiddleBanners(ProductViewHolder viewHolder) {
        View v = viewHolder.itemView;
        RelativeLayout middleBannerLayout = (RelativeLayout) v.findViewById(R.id.middle_banner_layout);
        if (middleBanners.isEmpty()) {
            middleBannerLayout.setVisibility(View.GONE);
        } else {
            middleBannerLayout.setVisibility(View.VISIBLE);
            final ViewPager pager = (ViewPager) v.findViewById(R.id.middle_head_view_pager);
            pager.setAdapter(new BannerPagerAdapter(context, middleBanners));
            final Indicator indicator = (Indicator) v.findViewById(R.id.middle_head_indicator_layout);
            indicator.setCount(middleBanners.size());
            // middleBannerPosition survives rebinds, so the middle dots start on the page last
            // reached.
            indicator.setSelectedPosition(middleBannerPosition);
            if (middleBanners.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            pager.clearOnPageChangeListeners();
            // Keeps middleBannerPosition and the middle dots in step with the page shown, as the
            // top carousel does.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    middleBannerPosition = position;
                    indicator.setSelectedPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    int itemPosition = pager.getCurrentItem();
                    // Same modulo mapping as the top carousel, e.g. page 5 with 2 middle banners
                    // picks banner 1.
                    if (middleBanners.size() > 0)
                        itemPosition %= middleBanners.size();
                    NewBanner banner = middleBanners.get(itemPosition);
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
                        } else if (banner.getCategory().getJump() == 3) {
                            Intent intent = new Intent(context, SecondCategoryActivity.class);
                            intent.putExtra("title", banner.getBannerName());
                            intent.putExtra("id", Integer.valueOf(banner.getCategory().getId()));
                            intent.putExtra("banner", true);
                            context.startActivity(intent);
                        }
                    } else if (banner.getBannerTypes() == 2) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", banner.getProduct().getId());
                        context.startActivity(intent);
                    } else if (banner.getBannerTypes() == 3) {
                        if (!ModuleRouter.handleUrl(context, banner.getCustom().getUrlStr())) {
                            Intent intent = new Intent(context, CustomPageActivity.class);
                            intent.putExtra("url", banner.getCustom().getUrlStr());
                            intent.putExtra("title", banner.getBannerName());
                            context.startActivity(intent);
                        }
                    } else if (banner.getBannerTypes() == 4) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(context.getString(com.ixdelin.mobile.module.common.R.string.app_id).concat("://module.business.shop")));
                        intent.setAction("ixdelin.action.goto");
                        intent.putExtra("id", banner.getShop().getId());
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                    return true;
                }
            });

            pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    detector.onTouchEvent(motionEvent);
                    return false;
                }
            });

            // Cancelled and replaced on each bind, independent of the top carousel's timer.
            if (middleBannerTimer != null)
                middleBannerTimer.cancel();
            middleBannerTimer = new Timer();
            middleBannerTimer.schedule(new middleBannerTimerTask(pager), 5000, 5000);

        }
    }

    private void bindQuickTypes(ProductViewHolder viewHolder) {
        View v = viewHolder.itemView;
        RelativeLayout productTypeLayout = (RelativeLayout) v.findViewById(R.id.product_type_layout);
        if (quicks.isEmpty()) {
            productTypeLayout.setVisibility(View.GONE);
        } else {
            productTypeLayout.setVisibility(View.VISIBLE);
            final Indicator indicator = (Indicator) v.findViewById(R.id.product_type_indicator_layout);
            indicator.setBackgroundResource(R.drawable.ic_indicator_primary_color);
            ViewPager quickPager = (ViewPager) v.findViewById(R.id.product_type_view_pager);
            // Pages are added to this list after the adapter is set, and notifyDataSetChanged at
            // the end makes the pager pick them up.
            List<GridView> views = new ArrayList<GridView>();
            GridPagerAdapter adapter = new GridPagerAdapter(views);
            quickPager.setAdapter(adapter);
            // With four columns, more than four entries need two rows, so the pager gets 180 dp;
            // one to four entries fit one row of 90 dp.
            if (quicks.size() > 4) {
                ViewGroup.LayoutParams params = quickPager.getLayoutParams();
                params.height = PriceFormatter.dpToPx(context, 180);
                quickPager.setLayoutParams(params);
            } else if (quicks.size() > 0) {
                ViewGroup.LayoutParams params = quickPager.getLayoutParams();
                params.height = PriceFormatter.dpToPx(context, 90);
                quickPager.setLayoutParams(params);
            }
            quickPager.clearOnPageChangeListeners();
            // Quick pages keep no position field; this listener only moves the dots.
            quickPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setSelectedPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            final GestureDetector gd = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return super.onSingleTapUp(e);
                }
            });
            quickPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gd.onTouchEvent(event);
                    return false;
                }
            });
            // Each grid page shows up to eight quick entries.
            int pageCount = (int) Math.ceil(quicks.size() / 8f);
            // Dots show only for two or more pages, e.g. 9 entries give ceil(9/8) = 2 pages, while
            // 8 entries give 1 page and no dots.
            if (pageCount > 1) {
                indicator.setCount(pageCount);
                indicator.setSelectedPosition(0);
            } else {
                indicator.setVisibility(View.GONE);
            }
            for (int i = 0; i < pageCount; i++) {
                GridView gv = new GridView(context);
                // Each grid gets the full quick list together with its page index i.
                gv.setAdapter(new QuickGridAdapter(context, quicks, i));
                gv.setGravity(Gravity.CENTER);
                gv.setClickable(true);
                gv.setFocusable(true);
                gv.setNumColumns(4);
                gv.setBackgroundColor(context.getResources().getColor(R.color.white));
                gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                // Copied into a final local so that each click listener sees its own page index
                // rather than the loop variable.
                final int page = i;
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The grid position counts from the start of its page, so the list index
                        // is page * 8 + position, e.g. page 1, position 2 gives quick 10.
                        Quick quick = quicks.get(page * 8 + position);
                        // Type 1 routes by category jump like the banners do but sends no banner
                        // extra; type 2 is a custom URL tried with handleUrl first; other types
                        // open nothing.
                        if (quick.getQuickTypes() == 1) {
                            if (quick.getCategory().getJump() == 1) {
                                Intent intent = new Intent(context, ProductAllTypeActivity.class);
                                intent.putExtra("title", quick.getQuickName());
                                context.startActivity(intent);
                            } else if (quick.getCategory().getJump() == 2) {
                                Intent intent = new Intent(context, ProductsActivity.class);
                                intent.putExtra("title", quick.getQuickName());
                                intent.putExtra("id", Integer.valueOf(quick.getCategory().getId()));
                                context.startActivity(intent);
                            } else if (quick.getCategory().getJump() == 3) {
                                Intent intent = new Intent(context, SecondCategoryActivity.class);
                                intent.putExtra("title", quick.getQuickName());
                                intent.putExtra("id", Integer.valueOf(quick.getCategory().getId()));
                                context.startActivity(intent);
                            }
                        } else if (quick.getQuickTypes() == 2) {
                            if (!ModuleRouter.handleUrl(context, quick.getCustom().getUrlStr())) {
                                Intent intent = new Intent(context, CustomPageActivity.class);
                                intent.putExtra("url", quick.getCustom().getUrlStr());
                                intent.putExtra("title", quick.getQuickName());
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                views.add(gv);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The banner timers stop with the list that shows this adapter, so that none outlives its
     * screen; a later bind starts them again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (bannerTimer != null)
            bannerTimer.cancel();
        if (middleBannerTimer != null)
            middleBannerTimer.cancel();
    }

    @Override
    public int getItemCount() {
        // Returns 0 only when all four lists are empty; otherwise there is one header row plus one
        // row per product, e.g. 10 products give 11 rows even if every header section is hidden.
        if (banners.isEmpty() && quicks.isEmpty() && middleBanners.isEmpty() && products.size() == 0) {
            return 0;
        } else {
            return products.size() + 1;
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context and itemBinder are replaced on each creation; the binder gets the product config
        // and, for product rows, the image height set below.
        context = parent.getContext();
        itemBinder = new ProductItemBinder(context, this, ProductItemConfig.create(context, 1));
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            v = inflater.inflate(R.layout.mproduct_item_product_head, parent, false);
        } else {
            // The integer resource product_main_layout picks the product row: 3 a big single row
            // with MATCH_PARENT image height, 1 a small single row with height 100, and any other
            // value the two-item row with height 160.
            if (context.getResources().getInteger(R.integer.product_main_layout) == 3) {
                v = inflater.inflate(R.layout.mproduct_item_product_big_one, parent, false);
                itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (context.getResources().getInteger(R.integer.product_main_layout) == 1) {
                v = inflater.inflate(R.layout.mproduct_item_product_small_one, parent, false);
                itemHeight = 100;
            } else {
                v = inflater.inflate(R.layout.mproduct_item_product_two, parent, false);
                itemHeight = 160;
            }
            // Set only for product view types; header holders skip it.
            itemBinder.setImageHeight(itemHeight);
        }
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProductViewHolder instances.
        bindViewHolder((ProductViewHolder) holder, position);
    }

    public void bindViewHolder(ProductViewHolder holder, int position) {
        // Position 0 carries view type 1 and gets the header sections.
        if (getItemViewType(position) == 1) {
            bindHeader(holder);
        } else {
            // The header takes position 0, so product rows are shifted by one, e.g. position 3
            // binds products.get(2).
            if (getItemViewType(0) == 1) {
                itemBinder.bind(holder, products.get(position - 1));
            } else {
                itemBinder.bind(holder, products.get(position));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 1, the header; every other position is type 2, a product row.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }
}
