/*
 * Shows one review row per ordered product and keeps what the user enters in arrays indexed by
 * position, so the values survive row recycling. Each row binds a rating bar and a text field
 * whose listeners write into scores and contents, and a picture grid backed by an ImageGridAdapter
 * kept per position in imageAdapters. The grids are created in getView, so updatePics and
 * buildComments need getView to have already run for the positions they touch. buildComments turns
 * the arrays into Comment objects for the order number billNum, or returns null while any product
 * is still unrated.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.models.ProductData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<ProductData> products;
    /**
     * One rating per product, 0 meaning not rated yet; sized once in the constructor from
     * products, so the product list must keep its size.
     */
    private int[] scores;
    /**
     * Stays null for a row until the user types into its field.
     */
    private String[] contents;

    /**
     * Index i is expected to hold the picture grid adapter of position i.
     */
    private List<ImageGridAdapter> imageAdapters;

    private LruCache<String, Bitmap> imageCache;

    private String billNum;

    /**
     * Reused across buildComments calls: the returned list is this same object, cleared at the
     * start of each call.
     */
    private List<Comment> comments;

    /**
     * watcher keeps the last TextWatcher made for this row view, so the next bind can detach it
     * before writing text.
     */
    static class CommentViewHolder {
        ImageView productIcon;
        TextView productTitle;
        TextView productLabel;
        TextView productAttr;
        TextView productPrice;
        TextView productNo;
        EditText contentEdit;
        TextView countText;
        RatingBar ratingBar;
        NoScrollGridView picsGrid;
        TextWatcher watcher;
    }

    public CommentAdapter(Context context, List<ProductData> products, String billNum,
                          LruCache<String, Bitmap> imageCache) {
        this.context = context;
        this.products = products;
        this.scores = new int[products.size()];
        this.contents = new String[products.size()];
        this.billNum = billNum;
        this.imageCache = imageCache;

        imageAdapters = new ArrayList<>();
    }

    /**
     * Ratings are checked inside the loop, so an unrated product returns null after the shared
     * list has been cleared and partly filled; with scores {4, 0} one comment is added, then null
     * is returned. Empty content becomes "". Product id and user id go through Integer.parseInt,
     * so a non-numeric value throws NumberFormatException.
     */
    public List<Comment> buildComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.clear();
        for (int i = 0; i < products.size(); i++) {
            if (scores[i] == 0) {
                return null;
            }

            Comment comment = new Comment();
            comment.setBillNum(billNum);
            comment.setScore(scores[i]);
            comment.setContent(contents[i] == null ? "" : contents[i]);
            comment.setProductId(Integer.parseInt(products.get(i).getId()));

            String userId = AccountManager.getInstance().getUserId(context);
            comment.setUserName(AccountManager.getInstance().getUserName(context));
            comment.setMemId(Integer.parseInt(userId));

            // Adds the current paths of row i's grid adapter, which exists only after getView has
            // shown that row.
            comment.addPics(imageAdapters.get(i).getPics());

            comments.add(comment);
        }
        return comments;
    }


    /**
     * getPics returns the adapter's live list, so its contents are replaced in place and the grid
     * is refreshed without a new adapter.
     */
    public void updatePics(int index, ArrayList<String> pics) {
        imageAdapters.get(index).getPics().clear();
        imageAdapters.get(index).getPics().addAll(pics);
        imageAdapters.get(index).notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ToastUtils.log("getView position : " + position);
        CommentViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder kept as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.morder_item_comment, parent, false);

            holder = new CommentViewHolder();
            // The product fields sit inside the included item_comment_product layout, so they are
            // found through it.
            holder.productIcon = (ImageView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_icon);
            holder.productTitle = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_title);
            holder.productAttr = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_attr);
            holder.productLabel = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.product_label);
            holder.productPrice = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_price);
            holder.productNo = (TextView) convertView.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_no);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_comment_rate);
            holder.contentEdit = (EditText) convertView.findViewById(R.id.item_comment_edit);
            holder.countText = (TextView) convertView.findViewById(R.id.item_comment_edit_count);
            holder.picsGrid = (NoScrollGridView) convertView.findViewById(R.id.item_comment_pics);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        ProductData productData = products.get(position);
        // The image URL asks for an 86 by 86 picture, and the placeholder shows until it loads.
        Picasso.with(context).load(ImageUrlBuilder.buildUrl(context, productData.getImageUrl(), 86, 86))
                .placeholder(R.mipmap.def_item).into(holder.productIcon);
        holder.productTitle.setText(productData.getTitle());
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no),
                productData.getCount()));
        // The old row's listener (still attached on a recycled view) is dropped first, so it does
        // not receive this value.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(scores[position]);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ToastUtils.log("position / rating : " + position + " / " + rating);
                // The cast drops any fraction, so a rating of 3.5 is stored as 3.
                scores[position] = (int) rating;
            }
        });

        // The product label is always hidden in this list.
        holder.productLabel.setVisibility(View.GONE);

        holder.productAttr.setText(productData.getAttrContent());
        holder.productPrice.setText(String.format(context.getString(R.string.activity_my_order_total),
                PriceFormatter.formatPrice(productData.getPrice())));
        PriceFormatter.applyPriceStyle(holder.productPrice);

        // The watcher is only attached while focused; the old row's one, still attached when its
        // field kept the focus, is dropped first, so this setText does not write into another
        // position's content.
        holder.contentEdit.removeTextChangedListener(holder.watcher);
        holder.contentEdit.setText(contents[position]);
        if (contents[position] == null) {
            // With no text yet the counter shows 0; otherwise it shows the stored length, for
            // example 12 characters gives "12/140".
            holder.countText.setText("0/140");
        } else {
            holder.countText.setText(contents[position].length() + "/140");
        }

        // Made anew on each bind, so it captures this bind's position and holder and writes typed
        // text into contents at that index.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ToastUtils.log("position / s : " + position + "  / " + s);
                contents[position] = s.toString();
                holder.countText.setText(s.toString().length() + "/140");
            }
        };
        holder.watcher = watcher;
        if (holder.contentEdit.hasFocus()) {
            holder.contentEdit.addTextChangedListener(watcher);
        }
        // Replaces the previous bind's focus listener; this one attaches this bind's watcher on
        // focus and detaches it on blur, so only the focused row records typing.
        holder.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.contentEdit.addTextChangedListener(watcher);
                } else {
                    holder.contentEdit.removeTextChangedListener(watcher);
                }
            }
        });


        final ImageGridAdapter adapter;
        // A missing adapter is made and appended; later binds reuse it, so chosen pictures persist
        // when the row view is recycled.
        if (imageAdapters.size() <= position) {
            adapter = new ImageGridAdapter(context, imageCache, position);
            imageAdapters.add(adapter);
        } else {
            adapter = imageAdapters.get(position);
        }
        holder.picsGrid.setAdapter(adapter);

        return convertView;
    }
}
