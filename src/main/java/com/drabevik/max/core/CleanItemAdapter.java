package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.List;

/**
 * A row of the WeChat scan list: the app junk row (title and icon) or a file category row (its
 * source). While the scan runs (the condition holds) and the row's result is not in, a spinner
 * turns; then the row shows the size found.
 */
public class CleanItemAdapter extends AbstractFlexibleItem<CleanItemAdapter.ItemHolder> {

    public interface Condition {
        boolean test();
    }

    public static class ItemHolder extends ItemViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView size;
        public final ProgressBar progress;

        public ItemHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.we_chat_item_icon);
            title = view.findViewById(R.id.we_chat_item_title);
            size = view.findViewById(R.id.we_chat_item_size);
            progress = view.findViewById(R.id.we_chat_item_progress);
        }
    }

    private final String title;
    private final int iconRes;
    private final CleanItemSource cleanWorker;
    private Condition condition;
    private ItemHolder boundHolder;

    public CleanItemAdapter(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.cleanWorker = null;
    }

    public CleanItemAdapter(CleanItemSource cleanWorker) {
        this.title = cleanWorker.getTitle();
        this.iconRes = R.drawable.specific_clean_ic_grey_dustbin;
        this.cleanWorker = cleanWorker;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public CleanItemSource getCleanWorker() {
        return cleanWorker;
    }

    /** Stops the spinner of the row's view. */
    public void cancelRotation() {
        if (boundHolder != null) {
            boundHolder.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.specific_clean_wx_item_scan;
    }

    @Override
    public ItemHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ItemHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, ItemHolder holder, int position, List payloads) {
        boundHolder = holder;
        holder.itemView.setVisibility(isHidden() ? View.GONE : View.VISIBLE);
        holder.icon.setImageResource(iconRes);
        holder.title.setText(title);
        boolean started = condition != null && condition.test();
        boolean done = cleanWorker == null ? ScanConfig.getInstance().isEnabled() || ScanConfig.getInstance().getAppWorker().getJunkSize() > 0
                : cleanWorker.isScanned();
        if (started && !done) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.size.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.size.setVisibility(started ? View.VISIBLE : View.GONE);
            long size = cleanWorker == null ? ScanConfig.getInstance().getAppWorker().getJunkSize() : cleanWorker.getSize();
            holder.size.setText(new FileSizeFormatter(size).sizeText);
        }
    }
}
