package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.model.JunkWrapper;

import java.util.List;

/** One junk item (an app's cache, a folder) in the detail list, with its tick. */
public class JunkChildItem implements AdapterItem<JunkRowHolder>, JunkRowHolder.Selectable {

    public interface OnRemovedListener {
        void onRemoved(JunkWrapper wrapper);
    }

    private final Context context;
    private final JunkWrapper junkWrapper;
    private JunkSubCategory parent;
    private OnRemovedListener onRemovedListener;

    public JunkChildItem(Context context, JunkWrapper wrapper) {
        this.context = context;
        this.junkWrapper = wrapper;
    }

    public JunkWrapper getJunkWrapper() {
        return junkWrapper;
    }

    public void setParent(JunkSubCategory parent) {
        this.parent = parent;
    }

    public JunkSubCategory getParent() {
        return parent;
    }

    public void setOnRemovedListener(OnRemovedListener listener) {
        this.onRemovedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        junkWrapper.setSelected(selected);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_detail_child_item;
    }

    @Override
    public JunkRowHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkRowHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, JunkRowHolder holder, int position, List payloads) {
        holder.bind(junkWrapper.getTitle(), junkWrapper.getSize(), junkWrapper.isSelected(), adapter, this);
    }
}
