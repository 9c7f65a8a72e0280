/*
 * Stand-in for FBNativeAdAdapter (not served): wraps an adapter and puts a placeholder Audience
 * Network ad row after every adItemInterval rows, mapping the other positions to the wrapped
 * adapter and following its changes.
 */
package me.timos.thuanle.fbnativeadadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import placeholderads.PlaceholderAds;

public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FB_NATIVE_ADS = 900;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final int interval;

    @SuppressWarnings("unchecked")
    private FBNativeAdAdapter(Builder builder) {
        adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) builder.adapter;
        interval = builder.interval;
        // The app changes its list only through notifyDataSetChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    private boolean isAdPosition(int position) {
        return (position + 1) % (interval + 1) == 0;
    }

    private int wrappedPosition(int position) {
        return position - (position + 1) / (interval + 1);
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        return count + count / interval;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? TYPE_FB_NATIVE_ADS : adapter.getItemViewType(wrappedPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FB_NATIVE_ADS) {
            return new RecyclerView.ViewHolder(PlaceholderAds.label(parent.getContext(), "Sponsored", 80)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isAdPosition(position)) {
            adapter.onBindViewHolder(holder, wrappedPosition(position));
        }
    }

    public static class Builder {
        private final RecyclerView.Adapter<?> adapter;
        private int interval;

        private Builder(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        /**
         * The placementId is ignored and no Audience Network ad is requested, whereas the real
         * adapter loads its native ads for that placement.
         */
        public static Builder with(String placementId, RecyclerView.Adapter<?> adapter) {
            return new Builder(adapter);
        }

        public Builder adItemInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(this);
        }
    }
}
