/*
 * Shows app cache entries in a RecyclerView, with an optional ad row at position 0, and lets the
 * user choose entries to delete. The constructor builds one AppCacheItem per cache from
 * PhotoManagerController and indexes each cache by package name in appCaches. Selection lives in
 * selectedPackages, keyed by package name and shared by the row click handler, the select-all and
 * clear methods and the size and count queries. Each list entry binds its own row through
 * ListItem.bind, and every selection change ends in notifyListener so the listener can refresh
 * totals. deleteSelected passes the chosen caches to the controller and prunes rows, map entries
 * and selection only once the delete reports completion.
 */
package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.module.photomanager.cachephotos.CachePhotosActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CachePhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<ListItem> items = new ArrayList<>();
    /**
     * Maps package name to cache object so deleteSelected can turn selected names back into
     * caches; a later cache with the same package name replaces the earlier one here while both
     * rows stay in items.
     */
    public Map<String, HSAppSysCache> appCaches = new HashMap<>();
    /**
     * Holds package names rather than positions, so the selection still holds when rows are
     * removed or the ad row is inserted at position 0.
     */
    public Set<String> selectedPackages = new HashSet<>();
    public final SelectionListener listener;
    public CachePhotosActivity activity;

    public CachePhotosAdapter(CachePhotosActivity activity, SelectionListener listener) {
        this.activity = activity;
        List<HSAppSysCache> appCacheList = PhotoManagerController.getInstance().getAppSysCaches();
        for (HSAppSysCache appCache : appCacheList) {
            items.add(new AppCacheItem(appCache.getPackageName(), appCache.getSize()));
            appCaches.put(appCache.getPackageName(), appCache);
        }
        this.listener = listener;
    }

    public void deleteSelected(final PhotoManagerController.DeleteCompleteCallback callback) {
        List<HSAppSysCache> deleteList = new ArrayList<>();
        for (String packageName : selectedPackages) {
            // A selected name that is absent from appCaches adds null to the delete list.
            deleteList.add(appCaches.get(packageName));
        }
        PhotoManagerController.getInstance().deleteCacheItems(deleteList, new PhotoManagerController.DeleteCompleteCallback() {
            @Override
            public void onComplete() {
                // Walks by index and steps i back after each removal, because the next row has
                // shifted into slot i; e.g. with [ad, A, B] and A selected, A is removed at 1, i
                // returns to 0, and the loop then checks B at 1.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof AppCacheItem) {
                        if (selectedPackages.contains(((AppCacheItem) items.get(i)).packageName)) {
                            items.remove(i);
                            notifyItemRemoved(i);
                            i--;
                        }
                    }
                }
                for(String s : selectedPackages){
                    appCaches.remove(s);
                }
                // The selection is cleared only after the two loops above, since both read it to
                // decide what to prune.
                selectedPackages.clear();
                notifyListener();
                callback.onComplete();
            }
        });
    }

    /**
     * Releases the loaded ad view of a leading AdItem; the item itself stays in the list.
     */
    public void removeAdItem() {
        if (!items.isEmpty() && items.get(0) instanceof AdItem) {
            ((AdItem) items.get(0)).release();
        }
    }

    /**
     * Puts a fresh AdItem at position 0: an existing one is replaced in place after its view is
     * released, otherwise a new one is inserted and every row shifts down by one.
     */
    public void updateAdItem(String contentName, String placementName) {
        removeAdItem();
        if (!items.isEmpty() && items.get(0) instanceof AdItem) {
            items.set(0, new AdItem(contentName, placementName));
            notifyItemChanged(0);
        } else {
            items.add(0, new AdItem(contentName, placementName));
            notifyItemInserted(0);
        }
    }

    public int getSelectedCount() {
        return selectedPackages.size();
    }

    /**
     * Counts app rows and compares that count with the selection size; with no app rows and
     * nothing selected it returns true.
     */
    public boolean isAllSelected() {
        int allSize = 0;
        for (ListItem item : items) {
            if (item instanceof AppCacheItem) {
                allSize++;
            }
        }
        return selectedPackages.size() == allSize;
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // view types: 1 = app cache row, 2 = ad row, 0 = anything else
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AppCacheItem) {
            return 1;
        }
        if (items.get(position) instanceof AdItem) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes the two-argument bind through the payload version with an empty list so both
        // paths share one binding.
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        ListItem item = items.get(position);

        item.bind(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new AppCacheViewHolder(LayoutInflater.from(activity).inflate(com.bridazo.test.R.layout.list_item_cache_photos, parent, false));
            case 2:
                return new AdViewHolder(LayoutInflater.from(activity).inflate(com.bridazo.test.R.layout.list_item_ad_item, parent, false));
        }

        return null;
    }

    public void clearSelection() {
        selectedPackages.clear();
        // Rebinds every row so each checkbox redraws from the cleared set.
        notifyDataSetChanged();
        notifyListener();
    }

    public boolean hasNoAppItems() {
        for (ListItem item : items) {
            if (item instanceof AppCacheItem) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the selection from the current app rows only, so names of packages no longer listed
     * do not linger.
     */
    public void selectAll() {
        selectedPackages.clear();
        for (ListItem item : items) {
            if (item instanceof AppCacheItem) {
                selectedPackages.add(((AppCacheItem) item).packageName);
            }
        }
        notifyDataSetChanged();
        notifyListener();
    }

    /**
     * Sums sizes of selected app rows; e.g. selected rows of 10 and 20 give 30, while an
     * unselected row of 5 is ignored.
     */
    public long getSelectedSize() {
        long size = 0;
        for (ListItem item : items) {
            if (item instanceof AppCacheItem) {
                if (selectedPackages.contains(((AppCacheItem) item).packageName)) {
                    size += ((AppCacheItem) item).size;
                }
            }
        }
        return size;
    }

    public interface SelectionListener {

        void onChanged();
    }

    public class AppCacheItem implements ListItem {

        public long size;
        public String packageName;

        public AppCacheItem(String packageName, long size) {
            this.packageName = packageName;
            this.size = size;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // The cast holds because getItemViewType gives AppCacheItem rows type 1, which
            // onCreateViewHolder builds as AppCacheViewHolder.
            AppCacheViewHolder vh = (AppCacheViewHolder) holder;
            if (packageName != null) {
                // Storing this item lets the click handler toggle the package of whatever row the
                // recycled holder shows now.
                vh.item = this;
                ImageLoader.with(activity).load(packageName).into(vh.iconView);
                vh.nameView.setText(AppConfigProvider.getInstance().getAppName(packageName));
                vh.sizeView.setText(new FileSizeFormatter(size).sizeText);
                // The checked state is derived from the shared set on every bind, so a recycled
                // holder never keeps a previous row's state.
                vh.checkBox.setChecked(selectedPackages.contains(packageName));
            }
        }
    }

    public class AppCacheViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final AppCompatCheckBox checkBox;
        public final View checkBoxLayout;
        public final TextView sizeView;
        public AppCacheItem item;

        public AppCacheViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.cache_photos_app_icon);
            nameView = itemView.findViewById(R.id.cache_photos_app_name);
            sizeView = itemView.findViewById(R.id.cache_photos_image_size);
            checkBoxLayout = itemView.findViewById(R.id.cache_photos_check_box_layout);
            checkBox = itemView.findViewById(R.id.cache_photos_check_box);
            checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the bound package in the shared set and mirrors the change on the
                    // checkbox directly, without rebinding the row.
                    if (item != null) {
                        if (selectedPackages.contains(item.packageName)) {
                            selectedPackages.remove(item.packageName);
                            checkBox.setChecked(false);
                        } else {
                            selectedPackages.add(item.packageName);
                            checkBox.setChecked(true);
                        }
                    }
                    notifyListener();
                }
            });
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adLayout;

        public AdViewHolder(final View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.photo_manager_ad_layout);
        }
    }

    public class AdItem implements ListItem {
        public AdContainer adView;
        public String placementId;
        public String contentName;

        public AdItem(String contentName, String placementId) {
            this.contentName = contentName;
            this.placementId = placementId;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            // The ad view is loaded once per AdItem on first bind and reused on later binds until
            // release clears it.
            if (adView == null) {
                AdAnalytics.logAdRequest(placementId);
                adView = AdLoader4.loadExpressAd(viewHolder.adLayout.getContext(), placementId, viewHolder.adLayout, new ExpressAdWrapperView.ExpressAdInteractionListener() {
                    @Override
                    public void onAdShown() {
                        Analytics.logEvent("App_ManyInOne_AdViewed", "Content", contentName);
                    }

                    @Override
                    public void onAdClicked() {
                        adView.onAdClicked();
                    }
                });
            } else {
                // An Android view can have only one parent, so the cached ad view is detached from
                // its previous container before it is added to this holder's layout.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                }

                viewHolder.adLayout.setVisibility(View.VISIBLE);
                viewHolder.adLayout.removeAllViews();
                viewHolder.adLayout.addView(adView);
            }
        }

        /**
         * Releasing and nulling the ad view makes the next bind of this item load a new one.
         */
        public final void release() {
            if (adView != null) {
                adView.release();
                adView = null;
            }
        }
    }
}
