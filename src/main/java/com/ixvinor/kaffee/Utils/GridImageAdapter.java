/*
 * Backs the search grid with a public list of GridImage items that callers fill. Each cell is a
 * NetworkImageView that loads its item's thumbnail URL through a Volley ImageLoader. The loader
 * shares this adapter's request queue and a small in-memory bitmap cache. A recycled cell only
 * gets a new URL, and NetworkImageView then drops the request for its old one.
 */
package com.ixvinor.kaffee.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.ixvinor.kaffee.beans.GridImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of found pictures: each shows its item's thumbnail, fetched with Volley.
 */
public class GridImageAdapter extends BaseAdapter {
    /**
     * Callers change this list directly, so they must call notifyDataSetChanged afterwards for the
     * grid to show the change.
     */
    public List<GridImage> images = new ArrayList<GridImage>();
    private Context context;
    private ImageLoader imageLoader;
    public RequestQueue queue;

    public GridImageAdapter(Context context) {
        this.context = context;
        queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            // Holds at most 50 bitmaps, counted per entry because sizeOf is not overridden; the
            // least recently used bitmap is evicted first.
            private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkImageView imageView = (NetworkImageView) convertView;
        if (imageView == null) {
            imageView = new NetworkImageView(context);
            // Converts 120 dp to pixels for the screen density; at a density of 3 that is 360 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageUrl(images.get(position).thumbnail, imageLoader);
        return imageView;
    }
}
