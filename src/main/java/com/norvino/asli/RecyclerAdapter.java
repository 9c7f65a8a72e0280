/*
 * Adapter over one mixed list of posts and native ads that picks a row layout for each item by its
 * runtime type. onCreateViewHolder and onBindViewHolder route ad items to the ad_unified layout
 * and everything else to the post layout. Post rows load images through one shared Volley
 * ImageLoader and keep their favourite state in TinyDB's "favorites" int list. The list is kept by
 * reference, so callers that change it must notify the adapter.
 */
package com.norvino.asli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.norvino.asli.utils.TinyDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists DataMembers posts (image, title, favourite toggle) and, between them, AdMob's
 * UnifiedNativeAd items; a tap on a post opens it in DetailActivity.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any item that is not a UnifiedNativeAd gets the post type.
     */
    private static final int POST_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;

    private final Context context;
    /**
     * Items must be DataMembers or UnifiedNativeAd; any other type is treated as a post and then
     * fails the cast in onBindViewHolder.
     */
    private final List<Object> items;
    private final ImageLoader imageLoader;
    private final TinyDB tinyDB;

    public RecyclerAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        this.tinyDB = new TinyDB(context);
        // Because sizeOf is not overridden, LruCache counts entries, so at most 20 bitmaps are
        // kept and the least recently used is evicted first.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        // Each adapter builds its own request queue, and the cache is shared by all of its post
        // rows.
        this.imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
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
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof UnifiedNativeAd ? NATIVE_AD_VIEW_TYPE : POST_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            return new UnifiedNativeAdViewHolder(inflater.inflate(R.layout.ad_unified, parent, false));
        }
        return new PostViewHolder(inflater.inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder's type keeps item and holder in step, because
        // onCreateViewHolder chose the holder from the same item's type.
        if (holder instanceof UnifiedNativeAdViewHolder) {
            bindNativeAd((UnifiedNativeAd) items.get(position), ((UnifiedNativeAdViewHolder) holder).getAdView());
        } else {
            bindPost((DataMembers) items.get(position), (PostViewHolder) holder);
        }
    }

    private void bindPost(final DataMembers post, PostViewHolder holder) {
        // Titles may carry HTML entities and tags, so they are rendered rather than shown raw.
        holder.title.setText(HtmlCompat.fromHtml(post.postTitle, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // NetworkImageView fetches through the shared cache and shows the placeholder set in
        // PostViewHolder until the bitmap arrives.
        holder.image.setImageUrl(post.imgurl, imageLoader);

        // The recycled holder's old listener is detached first; otherwise setChecked below would
        // fire it and write the previous post's favourite state.
        holder.favorite.setOnCheckedChangeListener(null);
        holder.favorite.setChecked(tinyDB.getListInt("favorites").contains(post.postId));
        holder.favorite.setOnCheckedChangeListener((button, checked) -> {
            // The stored list is read again on every toggle, so changes made from other rows are
            // kept. Removing before adding keeps the id at most once: toggling 9 on in [4, 9]
            // gives [4] and then [4, 9].
            ArrayList<Integer> favorites = tinyDB.getListInt("favorites");
            favorites.remove(Integer.valueOf(post.postId));
            if (checked) {
                favorites.add(post.postId);
            }
            tinyDB.putListInt("favorites", favorites);
        });

        // Opens DetailActivity with the post's fields as string extras.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("post_title", post.postTitle);
            intent.putExtra("url", post.posturl);
            intent.putExtra("post_image", post.imgurl);
            intent.putExtra("post_data", post.postCode);
            // featuringImages is index-aligned with posts, which keeps growing: the newest parse
            // of this post is the last one.
            intent.putExtra("content_index", MainActivity.posts.lastIndexOf(post.postCode));
            context.startActivity(intent);
        });
    }

    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        showText(adView.getBodyView(), nativeAd.getBody());
        showText(adView.getCallToActionView(), nativeAd.getCallToAction());
        showText(adView.getAdvertiserView(), nativeAd.getAdvertiser());
        // Attaching the ad to its view lets the SDK track impressions and clicks, so every ad row
        // must reach this call.
        adView.setNativeAd(nativeAd);
    }

    /** Shows an optional asset, or hides its view when the ad lacks it. */
    private static void showText(View view, String text) {
        // The text is set even when the view is hidden, so a recycled view never keeps an earlier
        // ad's text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        ((TextView) view).setText(text);
    }

    static class PostViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView image;
        final TextView title;
        final CheckBox favorite;

        PostViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.post_image);
            title = view.findViewById(R.id.post_title);
            favorite = view.findViewById(R.id.favorite);
            // The same placeholder shows while loading and on failure, so a row never keeps a
            // recycled post's image.
            image.setDefaultImageResId(R.drawable.placeholder);
            image.setErrorImageResId(R.drawable.placeholder);
        }
    }
}
