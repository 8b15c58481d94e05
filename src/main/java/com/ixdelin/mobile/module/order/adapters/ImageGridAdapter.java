/*
 * Backs the picture grid of one review row: a cell for each chosen picture path, then one trailing
 * add cell. Tapping the add cell asks CommentActivity to pick images for this row index with the
 * current list; tapping a picture opens the slide viewer over all paths; the delete button removes
 * a path. Thumbnails are decoded once per path into the LruCache shared with the other grids and
 * read back from it on each bind. The context has to be a CommentActivity for the add cell's click
 * to work.
 */
package com.ixdelin.mobile.module.order.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.helpers.BitmapUtils;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.activities.CommentActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;

    private LruCache<String, Bitmap> bitmapCache;
    /**
     * A live list: getPics hands out this object, and CommentAdapter clears and refills it in
     * place.
     */
    private ArrayList<String> picPaths;
    /**
     * Position of the product row this grid belongs to, passed back when picking images.
     */
    private int index;

    static class ImageViewHolder {
        ImageView image;
        ImageView deleteButton;
    }

    public ImageGridAdapter(Context context, LruCache<String, Bitmap> bitmapCache, int index) {
        this.context = context;
        this.picPaths = new ArrayList<>();
        this.bitmapCache = bitmapCache;
        this.index = index;
    }

    public ArrayList<String> getPics() {
        return picPaths;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button, so an empty list still shows a single cell.
        return picPaths.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The position equal to the list size is the add cell: with 2 paths, positions 0 and 1 are
        // pictures and 2 is the add icon.
        if (picPaths == null || picPaths.size() == i) {
            return R.mipmap.ic_single_add;
        } else {
            return picPaths.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ImageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.morder_item_comment_img, viewGroup, false);

            holder = new ImageViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.send_comment_src);
            holder.deleteButton = (ImageView) view.findViewById(R.id.send_comment_del);

            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        if (picPaths == null || picPaths.size() == position) {
            Picasso.with(context).load(R.mipmap.ic_single_add).into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
            // The current live list is handed over along with the row index, so the activity knows
            // which grid the picked images are meant for.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActivity) context).pickImages(index, picPaths);
                }
            });
        } else {
            final String path = picPaths.get(position);
            // Decoding happens only on a cache miss; later binds of the same path reuse the cached
            // bitmap.
            if (bitmapCache.get(path) == null) {
                // Files ending in ".ixdelin" are decoded from disk, others are read as content
                // URIs; both are scaled to 60dp square. A picture that can't be read is cached as
                // nothing, and its cell shows no image.
                if (picPaths.get(position).endsWith(".ixdelin")) {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(new File(path).getAbsolutePath()
                            , PriceFormatter.dpToPx(context, 60), PriceFormatter.dpToPx(context, 60));
                    if (bitmap != null) bitmapCache.put(path, bitmap);
                } else {
                    try {
                        // The full picture is read first and then scaled down to the cell size.
                        Bitmap originBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                        Bitmap bitmap = BitmapUtils.scaleBitmap(context, Uri.parse(path), originBitmap, PriceFormatter.dpToPx(context, 60), PriceFormatter.dpToPx(context, 60));
                        if (bitmap != null) bitmapCache.put(path, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The viewer gets the whole path list and the tapped position, so it can page through
            // every picture of this row.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    intent.putExtra("pics", picPaths);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });

            // Shows the cached thumbnail, or nothing if the picture could not be decoded.
            holder.image.setImageBitmap(bitmapCache.get(picPaths.get(position)));
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by index, using the position captured when this cell was bound.
                    picPaths.remove(position);
                    // The bitmap is recycled only when no other entry still uses the same path,
                    // since entries share the cache key; a picture that could not be read has none.
                    if (!picPaths.contains(path)) {
                        if (bitmapCache.get(path) != null) bitmapCache.get(path).recycle();
                        bitmapCache.remove(path);
                    }
                    // Rebinds every cell, so the positions captured by the click listeners match
                    // the shortened list again.
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }
}
