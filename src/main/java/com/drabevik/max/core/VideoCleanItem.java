/*
 * List item for one video junk file. bindViewHolder shows the file size, loads a thumbnail with
 * Glide, and wires up a three-state checkbox and a tap that opens the video. A check change goes
 * through setChecked, which stores the state and has the controller group refresh its own check
 * state. It also adds or removes the file size from both selection totals in the shared view
 * model. The controller must be set before any check change. Equality is by identity, so every
 * instance stays distinct.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bridazo.test.R;
import com.bridazo.test.provider.AppFileProvider;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.io.File;
import java.util.List;

public class VideoCleanItem extends AbstractFlexibleItem<VideoCleanItem.VideoItemHolder> implements ItemBindable<VideoCleanItem.VideoItemHolder, ItemController> {

    public ItemController listener;
    public ShortVideoCleanViewModel summaryModel;
    // 0 = unchecked, 2 = checked
    public int checkState = 0;
    public JunkItem videoItem;

    public VideoCleanItem(ShortVideoCleanViewModel summaryModel, JunkItem videoItem) {
        this.summaryModel = (summaryModel);
        this.videoItem = (videoItem);
    }

    public JunkItem getVideoItem() {
        return videoItem;
    }

    @Override
    public ItemController getController() {
        return listener;
    }

    @Override
    public void setController(ItemController controller) {
        this.listener = controller;
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.specific_clean_short_video_item_video;
    }


    @Override
    public void bindViewHolder(ItemAdapter itemAdapter, VideoItemHolder viewHolder, int position, List payloads) {
        viewHolder.fileSizeText.setText(new FileSizeFormatter(videoItem.getSize()).sizeText);

        Glide.with(viewHolder.getContentView().getContext())
                .load(videoItem.getPath())
                .centerCrop()
                .placeholder(R.drawable.specific_clean_img_default_picture)
                .error(R.drawable.specific_clean_img_default_picture)
                .into(viewHolder.backgroundImage);

        // The tag lets the listener act on whichever item is currently bound to this recycled
        // holder.
        viewHolder.checkBox.setTag(this);
        viewHolder.checkBox.setCheckedState(checkState);
        viewHolder.checkBox.setOnCheckBoxClickListener((view, checkedState) -> {
            VideoCleanItem cleanItem = (VideoCleanItem) view.getTag();
            cleanItem.setChecked(checkedState == 2);
            // All rows are rebound so that the group and item check states redraw together.
            itemAdapter.notifyDataSetChanged();
        });

        viewHolder.backgroundImage.setOnClickListener(view -> openVideo(viewHolder, view));
    }

    @Override
    public VideoItemHolder createViewHolder(ItemAdapter itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return new VideoItemHolder(inflater.inflate(getLayoutRes(), parent, false), itemAdapter);
    }

    /**
     * The state is not compared before the totals change, so two calls with true add the size
     * twice. For example, checking a 2048-byte file adds 2048 to both totals, and unchecking it
     * subtracts 2048. The controller must be an AppGroupItem and both totals must be non-null, or
     * this throws.
     */
    public void setChecked(boolean checked) {
        this.checkState = checked ? 2 : 0;
        ItemController cb = this.getController();

        ((AppGroupItem) cb).refreshCheckState();
        summaryModel.selectedSize.setValue(summaryModel.selectedSize.getValue() + (checked ? videoItem.getSize() : -videoItem.getSize()));
        summaryModel.totalSelectedSize.setValue(summaryModel.totalSelectedSize.getValue() + (checked ? videoItem.getSize() : -videoItem.getSize()));
        String message = "sub setChecked " + checked;
    }

    public int getCheckState() {
        return checkState;
    }

    private void openVideo(VideoItemHolder item, View view) {
        Context context = item.getContentView().getContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            // From Android N, a file URI cannot be passed to another app, so a content URI from
            // AppFileProvider is used with a read grant. Older versions use the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = AppFileProvider.getUriForFile(new File(videoItem.getPath()));
            } else {
                data = Uri.fromFile(new File(videoItem.getPath()));
            }
            intent.setDataAndType(data, "video/*");
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app being able to play the video, shows a toast instead of
            // crashing.
            Toast.makeText(context, context.getString(R.string.short_video_open_picture_or_video_tip), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Holder for the size text, thumbnail and checkbox views, each found by id in the inflated
     * layout.
     */
    public static class VideoItemHolder extends ItemViewHolder {
        public TextView fileSizeText;
        public ImageView backgroundImage;
        public ThreeStatesCheckBox checkBox;

        public VideoItemHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);

            fileSizeText = itemView.findViewById(R.id.file_size);
            backgroundImage = itemView.findViewById(R.id.background);
            checkBox = itemView.findViewById(R.id.check_box);
        }
    }

}
