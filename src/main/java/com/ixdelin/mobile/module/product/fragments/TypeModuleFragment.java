/*
 * Shows a catalog screen with a list of product types and, for the selected type, a three-column
 * grid holding either its second-level categories with up to five banners or, for types without
 * second categories, products one per row. Data is kept per type id in parallel maps (lists,
 * server totals, page offsets, loading and toast flags), and resetState fills these for a type
 * before anything reads them. Control runs from loadProductTypes to setupTypeList, which picks a
 * type and calls loadSelectedType. Banner and page callbacks each end in refreshAdapter, and
 * scrolling to the bottom calls loadPage for the next 15 items. A toolbar badge follows the cart
 * through a CartManager listener.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.fragments.BaseFragment;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.CategoryGridAdapter;
import com.ixdelin.mobile.module.product.adapter.TypeListAdapter;
import com.ixdelin.mobile.module.product.adapter.ProductGridAdapter;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.utils.CartManager;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.ProductType;
import com.ixdelin.mobile.module.product.models.SecondCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields outlive a re-created view while the fragment instance lives, which is why bindViews
 * builds the maps only once and reloads the types into the existing list.
 */
public class TypeModuleFragment extends BaseFragment {

    /**
     * Set from getActivity() in onCreateView and used for adapters, dp conversion, toasts and the
     * cart manager.
     */
    private Context mContext;

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ListView typeListView;
    private TextView emptyView;

    private ProductType currentType;
    /**
     * Id of the type shown in the grid; -1 until the first type list arrives, and setupTypeList
     * uses that value to pick the first type.
     */
    private int selectedTypeId = -1;
    /**
     * Shared by reference with TypeListAdapter, so bindViews clears and refills this same list
     * rather than replacing it; types flagged as the all-category entry are never added.
     */
    private List<ProductType> productTypes;
    /**
     * Per-type maps keyed by type id; resetState must have put an entry for a type before loadPage
     * or the scroll listener unbox its Integer and Boolean values.
     */
    private HashMap<Integer, List<SecondCategory>> secondCategories;
    private HashMap<Integer, List<NewBanner>> banners;
    private HashMap<Integer, List<Product>> products;
    /**
     * Total item count reported by the server, stored from the first response after a reset while
     * the value is still 0.
     */
    private HashMap<Integer, Integer> totalCounts;
    /**
     * Number of items already loaded for a type, sent as the offset of its next page.
     */
    private HashMap<Integer, Integer> pageOffsets;
    /**
     * True while a next-page request is in flight; loadPage also reads it to choose between
     * replacing the list (first page) and appending (next page).
     */
    private HashMap<Integer, Boolean> loadingMore;
    /**
     * Limits the no-more toast to once per type until that type is reset.
     */
    private HashMap<Integer, Boolean> noMoreShown;
    private TypeListAdapter typeAdapter;
    private CategoryGridAdapter secondAdapter;
    private ProductGridAdapter productAdapter;

    private Button cartNumButton;

    /**
     * Fetches the types when the fragment becomes visible with its views prepared and no type held
     * yet, for example after an earlier load failed.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            if (productTypes.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                loadProductTypes();
            }
        }
    }

    /**
     * The cart listener registered here is removed in onDestroy; bindViews also starts the type
     * request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.mproduct_fragment_type_module, container, false);
        bindViews(v);
        CartManager.getInstance(mContext).addListener(cartListener);
        return v;
    }

    /**
     * Unregisters the cart listener so CartManager stops calling into this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CartManager.getInstance(mContext).removeListener(cartListener);
        // the category grid's banner timer stops with the screen
        recyclerView.setAdapter(null);
    }

    /**
     * Recounts the cart each time the screen resumes, in addition to the listener updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCartBadge();
    }

    private void bindViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setText(R.string.activity_main_tab_pcategory);

        toolbar.findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CartActivity.class));
            }
        });
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        cartNumButton = (Button) view.findViewById(R.id.cart_num);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.type_module_types_recyclerview);
        typeListView = (ListView) view.findViewById(R.id.type_module_types_listview);
        emptyView = (TextView) view.findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(R.string.pro_empty_view_no_category);
        // Only the first view creation builds the lists and maps; a later one keeps them and their
        // cached data.
        if (productTypes == null) {
            productTypes = new ArrayList<>();
            secondCategories = new HashMap<>();
            banners = new HashMap<>();
            products = new HashMap<>();
            loadingMore = new HashMap<>();
            noMoreShown = new HashMap<>();
            totalCounts = new HashMap<>();
            pageOffsets = new HashMap<>();
        }
        // With no types held, shows the spinner and fetches them; otherwise empties the kept list
        // and fetches again without the spinner, so the refill lands in the list the type adapter
        // already holds.
        if (productTypes.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            loadProductTypes();
        } else {
            productTypes.clear();
            loadProductTypes();
        }

    }

    /**
     * Redraws the badge whenever CartManager reports a change, while registered between
     * onCreateView and onDestroy.
     */
    private CartManager.CartListener cartListener =new CartManager.CartListener() {
        @Override
        public void onCartChanged() {
            updateCartBadge();
        }
    };

    private void updateCartBadge() {
        // Sums item quantities, not distinct items: counts of 60 and 45 give 105, shown as 99+.
        int count = 0;
        List<ProductData> productDataList = CartManager.getInstance(mContext).getCartItems();
        // A null cart list counts as zero, which hides the badge.
        if (productDataList != null) {
            for (ProductData productData : productDataList) {
                count = count + productData.getCount();
            }
        }
        if (count == 0) {
            cartNumButton.setVisibility(View.GONE);
        } else {
            cartNumButton.setVisibility(View.VISIBLE);
            // The bounce replays on every update that leaves the badge visible, including each
            // onResume.
            final Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_bounce);
            cartNumButton.startAnimation(scaleAnimation);
            if (count > 99) {
                cartNumButton.setText("99+");
            } else {
                cartNumButton.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Appends to the list resetState put for this type, so that entry must exist before the
     * callback runs.
     */
    private void loadBanners(final int typeId) {
        ProductApi.getInstance().fetchSecondCategoryBanners(String.valueOf(typeId), new ProductApi.Callback2<List<NewBanner>>() {
            @Override
            public void onSuccess(List<NewBanner> newBanners) {
                // Keeps at most five banners: a response of eight adds items 0 to 4, and a null
                // response leaves an empty list.
                if (newBanners != null && newBanners.size() >= 5) {
                    banners.get(typeId).addAll(newBanners.subList(0, 5));
                } else if (newBanners != null) {
                    banners.get(typeId).addAll(newBanners);
                } else {
                    banners.put(typeId, new ArrayList<NewBanner>());
                }
                // Refreshes after every banner response, so banners and the first page can arrive
                // in either order and the grid shows whatever has come so far.
                refreshAdapter();
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showMessage("getSecondCategoryBannerList throwable : " + t.getMessage());
            }
        });
    }

    /**
     * The category adapter is created once and reused for every type, refreshAdapter swapping its
     * data with setData(); the product adapter is made again over the type's current list.
     */
    private void setupRecyclerView() {
        if (secondAdapter == null) {
            secondAdapter = new CategoryGridAdapter(mContext, banners.get(selectedTypeId), secondCategories.get(selectedTypeId));
        }
        if (productAdapter == null) {
            productAdapter = new ProductGridAdapter(products.get(selectedTypeId));
        }

        // Types with second categories show the category grid; all others show the product list.
        if (currentType.getSecondCount() > 0) {
            recyclerView.setAdapter(secondAdapter);
        } else {
            recyclerView.setAdapter(productAdapter);
        }

        // Three spans per row: category tiles take one span, full-width items take three, and
        // every product row takes all three, so products show one per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads currentType at layout time, so this lookup follows type switches without
                // being replaced.
                if (currentType.getSecondCount() > 0) {
                    // view type 0 spans the full row
                    if (secondAdapter.getItemViewType(position) == 0) {
                        return 3;
                    } else {
                        return 1;
                    }
                } else {
                    return 3;
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // With banners the code treats position 0 as a full-row item, so category tiles
                // start at position 1 and column arithmetic is shifted by one.
                if (currentType.getSecondCount() > 0) {
                    if (banners.get(selectedTypeId) != null && banners.get(selectedTypeId).size() > 0) {
                        // Positions 0 to 3 get a 10dp top margin. The column comes from (position
                        // - 1) % 3: position 5 gives 1, the middle column, with 3dp on each side,
                        // and outer columns get 6dp on their inner side only.
                        if (parent.getChildAdapterPosition(view) < 4) outRect.top = PriceFormatter.dpToPx(mContext, 10);
                        if (parent.getChildAdapterPosition(view) > 0) {
                            if ((parent.getChildAdapterPosition(view) - 1) % 3 == 0) {
                                outRect.right = PriceFormatter.dpToPx(mContext, 6);
                            } else if ((parent.getChildAdapterPosition(view) - 1) % 3 == 1) {
                                outRect.left = PriceFormatter.dpToPx(mContext, 3);
                                outRect.right = PriceFormatter.dpToPx(mContext, 3);
                            } else {
                                outRect.left = PriceFormatter.dpToPx(mContext, 6);
                            }
                        }
                    } else {
                        // Without banners tiles start at 0, so positions 0 to 2 get the top margin
                        // and position % 3 picks the column: position 4 is a middle tile.
                        if (parent.getChildAdapterPosition(view) < 3) outRect.top = PriceFormatter.dpToPx(mContext, 10);
                        if (parent.getChildAdapterPosition(view) % 3 == 0) {
                            outRect.right = PriceFormatter.dpToPx(mContext, 6);
                        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
                            outRect.left = PriceFormatter.dpToPx(mContext, 3);
                            outRect.right = PriceFormatter.dpToPx(mContext, 3);
                        } else {
                            outRect.left = PriceFormatter.dpToPx(mContext, 6);
                        }
                    }
                } else {
                    // Product rows get the top margin on the first two positions when banners
                    // exist, otherwise only on the first, and every row gets a 1px bottom gap.
                    if (banners.get(selectedTypeId) != null && banners.get(selectedTypeId).size() > 0) {
                        if (parent.getChildAdapterPosition(view) < 2) outRect.top = PriceFormatter.dpToPx(mContext, 10);
                    } else {
                        if (parent.getChildAdapterPosition(view) < 1) outRect.top = PriceFormatter.dpToPx(mContext, 10);
                    }
                    outRect.bottom = 1;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll with no request in flight for the type can start a page
                // load; loadingMore is set before the request, so scroll events until the response
                // are ignored.
                if (dy > 0 && !loadingMore.get(selectedTypeId)) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // The bottom is reached when the first visible position plus the visible count
                    // reaches the item count: first visible 10, 6 visible and 16 items trigger a
                    // load.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // onBottom
                        if (currentType.getSecondCount() > 0) {
                            // Banners are not counted: with a total of 40 and 30 categories loaded
                            // another page is requested, and once 40 are loaded the toast shows
                            // once.
                            if (totalCounts.get(selectedTypeId) > secondCategories.get(selectedTypeId).size()) {
                                loadingMore.put(selectedTypeId, true);
                                progressBar.setVisibility(View.VISIBLE);
                                loadPage(selectedTypeId);
                            } else {
                                if (!noMoreShown.get(selectedTypeId)) {
                                    noMoreShown.put(selectedTypeId, true);
                                    ToastUtils.showToast(mContext, R.string.toast_no_more);
                                }
                            }
                        } else {
                            if (totalCounts.get(selectedTypeId) > products.get(selectedTypeId).size()) {
                                loadingMore.put(selectedTypeId, true);
                                progressBar.setVisibility(View.VISIBLE);
                                loadPage(selectedTypeId);
                            } else {
                                if (!noMoreShown.get(selectedTypeId)) {
                                    noMoreShown.put(selectedTypeId, true);
                                    ToastUtils.showToast(mContext, R.string.toast_no_more);
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Asks for a page of 15 from the type's stored offset; the other arguments go to ProductApi as
     * given.
     */
    private void loadPage(final int typeId) {
        if (currentType.getSecondCount() > 0) {
            ProductApi.getInstance().fetchSecondCategories(typeId, pageOffsets.get(typeId), 15, 0, "+seq", new ProductApi.Callback2<MaxResponse<SecondCategory>>() {
                @Override
                public void onSuccess(MaxResponse<SecondCategory> secondCategoryMaxResponse) {
                    // Callbacks use the captured typeId, not selectedTypeId, so a late response
                    // fills the maps of the type that asked while refreshAdapter still shows the
                    // current selection. The total is kept from the first response after a reset
                    // only.
                    if (totalCounts.get(typeId) == 0) totalCounts.put(typeId, secondCategoryMaxResponse.getCount());
                    if (secondCategoryMaxResponse.getResults() != null && secondCategoryMaxResponse.getResults().size() > 0) {
                        // A first-page load replaces the list, while a next-page load appends and
                        // clears the flag. The offset becomes the new size: 15 after the first
                        // page, 30 after a second full page.
                        if (!loadingMore.get(typeId)) {
                            secondCategories.get(typeId).clear();
                        } else {
                            loadingMore.put(typeId, false);
                        }
                        secondCategories.get(typeId).addAll(secondCategoryMaxResponse.getResults());
                        pageOffsets.put(typeId, secondCategories.get(typeId).size());
                    } else if (!loadingMore.get(typeId)) {
                        secondCategories.put(typeId, new ArrayList<SecondCategory>());
                    } else {
                        // an empty next page keeps what is shown
                        loadingMore.put(typeId, false);
                    }
                    progressBar.setVisibility(View.GONE);
                    refreshAdapter();
                }

                @Override
                public void onFailure(Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // A failed page may be asked for again at the next scroll to the bottom.
                    loadingMore.put(typeId, false);
                    // The empty view replaces the type list only when nothing is loaded for the
                    // type; otherwise the empty view is hidden and the type list shown.
                    if (secondCategories.get(typeId).isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.pro_empty_view_no_category);
                        typeListView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        typeListView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Products use the same paging with their own sort key, so the first-page, next-page
            // and offset rules above apply to the product list.
            ProductApi.getInstance().fetchProducts(typeId, pageOffsets.get(typeId), 15, "-onlineTime", new ProductApi.Callback2<MaxResponse<Product>>() {
                @Override
                public void onSuccess(MaxResponse<Product> productMaxResponse) {
                    if (totalCounts.get(typeId) == 0) totalCounts.put(typeId, productMaxResponse.getCount());
                    if (productMaxResponse.getResults() != null && productMaxResponse.getResults().size() > 0) {
                        if (!loadingMore.get(typeId)) {
                            products.get(typeId).clear();
                        } else {
                            loadingMore.put(typeId, false);
                        }
                        products.get(typeId).addAll(productMaxResponse.getResults());
                        pageOffsets.put(typeId, products.get(typeId).size());
                    } else if (!loadingMore.get(typeId)) {
                        products.put(typeId, new ArrayList<Product>());
                    } else {
                        // an empty next page keeps what is shown
                        loadingMore.put(typeId, false);
                    }
                    progressBar.setVisibility(View.GONE);
                    refreshAdapter();
                }

                @Override
                public void onFailure(Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    loadingMore.put(typeId, false);
                    // Unlike the category path, a failed product load leaves the type list's
                    // visibility unchanged.
                    if (products.get(typeId).isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.pro_empty_view_no_product);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void loadProductTypes() {
        ProductApi.getInstance().fetchProductTypes(0, 100, new ProductApi.Callback2<MaxResponse<ProductType>>() {
            @Override
            public void onSuccess(MaxResponse<ProductType> productTypeMaxResponse) {
                // Types flagged as the all-category entry are skipped, and the rest are appended
                // to the shared list in response order.
                for (ProductType productType : productTypeMaxResponse.getResults()) {
                    if (!productType.isAllCategory()) {
                        productTypes.add(productType);
                    }
                }
                // With no types and no earlier selection, setupTypeList selects nothing and
                // selectedTypeId stays -1.
                setupTypeList();
                progressBar.setVisibility(View.GONE);
                if (productTypes.isEmpty()) {
                    typeListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.pro_empty_view_no_category);
                    typeListView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    typeListView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
                // On failure, types already held stay listed; with none the empty view replaces
                // the list.
                if (productTypes.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.pro_empty_view_no_category);
                    typeListView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    typeListView.setVisibility(View.VISIBLE);
                }
                onLoadFailed();
            }
        });
    }

    private void setupTypeList() {
        // On the first load the first type becomes the selection and gets fresh state before the
        // grid is built, since setupRecyclerView reads that type's map entries; after a reload the
        // earlier selection is kept.
        if (selectedTypeId == -1) {
            if (productTypes != null && productTypes.size() > 0) {
                selectedTypeId = productTypes.get(0).getId();
                currentType = productTypes.get(0);
                resetState();
                setupRecyclerView();
            }
        } else {
            setupRecyclerView();
        }

        // The adapter is made once over the shared list and the initial selection; later
        // selections reach it through setSelectedId.
        if (typeAdapter == null) {
            typeAdapter = new TypeListAdapter(mContext, productTypes, selectedTypeId);
        }
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected type does nothing; any other type becomes current, is
                // highlighted, loaded and logged as a category view.
                if (productTypes.get(position).getId() != selectedTypeId) {
                    selectedTypeId = productTypes.get(position).getId();
                    currentType = productTypes.get(position);
                    typeAdapter.setSelectedId(selectedTypeId);
                    loadSelectedType();
                    EventTracker.logViewProductCategory(
                            mContext,
                            String.valueOf(selectedTypeId),
                            productTypes.get(position).getTitle(),
                            productTypes.get(position).isRecommend(),
                            productTypes.get(position).isBanner(),
                            0);
                }
            }
        });
        // Loads the grid for the initial or kept selection.
        loadSelectedType();
    }

    private void loadSelectedType() {
        // resetState runs first, so each selection starts from empty lists, offset 0 and a zero
        // total, and the helpers below then fetch banners and the first page again.
        resetState();
        // The empty view stays hidden until a response or failure decides otherwise.
        emptyView.setVisibility(View.GONE);
        typeListView.setVisibility(View.VISIBLE);
        if (selectedTypeId != -1) {
            if (banners.containsKey(selectedTypeId) && secondCategories.containsKey(selectedTypeId)) {
                loadBannersOrRefresh();
                loadListOrRefresh();
            } else {
                if (!banners.containsKey(selectedTypeId)) {
                    loadBanners(selectedTypeId);
                } else {
                    loadBannersOrRefresh();
                }
                if (!secondCategories.containsKey(selectedTypeId)) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadPage(selectedTypeId);
                } else {
                    loadListOrRefresh();
                }

            }
        }
    }

    private void refreshAdapter() {
        // Always shows the selected type, whichever type's response led to the call.
        if (currentType.getSecondCount() > 0) {
            recyclerView.setAdapter(secondAdapter);
            // The category adapter is kept across types and given the selected type's current
            // lists.
            secondAdapter.setData(banners.get(selectedTypeId), secondCategories.get(selectedTypeId));
            // The empty view replaces the type list only when both banners and categories are
            // empty.
            if (banners.get(selectedTypeId).isEmpty() && secondCategories.get(selectedTypeId).isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.pro_empty_view_no_category);
                typeListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                typeListView.setVisibility(View.VISIBLE);
            }
        } else {
            // A new single-column product adapter is built over the type's list on each refresh.
            productAdapter = new ProductGridAdapter(products.get(selectedTypeId));
            productAdapter.setTwoColumn(false);
            recyclerView.setAdapter(productAdapter);
            // The empty view shows when both banners and products are empty, and the type list
            // stays visible in this mode.
            if (banners.get(selectedTypeId).isEmpty() && products.get(selectedTypeId).isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.pro_empty_view_no_product);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes from held banners when the type has any; otherwise fetches them, and the fetch's
     * callback does the refresh.
     */
    private void loadBannersOrRefresh() {
        if (currentType.getSecondCount() > 0) {
            if (banners.get(selectedTypeId) != null && !banners.get(selectedTypeId).isEmpty()) {
                refreshAdapter();
            } else {
                loadBanners(selectedTypeId);
            }
        } else {
            if (banners.get(selectedTypeId) != null && !banners.get(selectedTypeId).isEmpty()) {
                refreshAdapter();
            } else {
                loadBanners(selectedTypeId);
            }
        }
    }

    /**
     * Refreshes from the held list for the type's mode, or shows the spinner and requests the
     * first page from the stored offset.
     */
    private void loadListOrRefresh() {
        if (currentType.getSecondCount() > 0) {
            if (secondCategories.get(selectedTypeId) != null && !secondCategories.get(selectedTypeId).isEmpty()) {
                refreshAdapter();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                loadPage(selectedTypeId);
            }
        } else {
            if (products.get(selectedTypeId) != null && !products.get(selectedTypeId).isEmpty()) {
                refreshAdapter();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                loadPage(selectedTypeId);
            }
        }
    }

    private void resetState() {
        // Replaces every per-type entry of the selected type with empty lists, zero totals and
        // offsets and false flags, which the unboxing reads in loadPage and the scroll listener
        // rely on; other types' entries are left as they are.
        banners.put(selectedTypeId, new ArrayList<NewBanner>());
        secondCategories.put(selectedTypeId, new ArrayList<SecondCategory>());
        banners.put(selectedTypeId, new ArrayList<NewBanner>());
        products.put(selectedTypeId, new ArrayList<Product>());
        totalCounts.put(selectedTypeId, 0);
        pageOffsets.put(selectedTypeId, 0);
        loadingMore.put(selectedTypeId, false);
        noMoreShown.put(selectedTypeId, false);
    }

}
