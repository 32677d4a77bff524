/*
 * Shows task photos as a sorted list of image cells, each inflated from the item_photo layout.
 * Binding loads the photo's attachment through Glide into the cell's ImageView, center-cropped and
 * keyed by the photo's signature, with a theme-tinted image icon as the placeholder. Taps go to
 * the abstract onPhotoClick together with the photo and its holder, so a subclass decides what a
 * click does and supplies the ordering comparator.
 */
package com.weltedex.snrd.android.ui.widgets.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.widgets.SortedListAdapter;
import com.weltedex.snrd.android.util.ColorUtils;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.Comparator;

public abstract class TaskPhotoGalleryAdapter extends SortedListAdapter<TaskPhoto, TaskPhotoGalleryAdapter.TaskPhotoViewHolder> {
    public TaskPhotoGalleryAdapter(Class<TaskPhoto> itemClass, Comparator<TaskPhoto> comparator) {
        super(itemClass, comparator);
    }

    public static class TaskPhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        public ImageView imageView;

        /**
         * Inflates without attaching to the parent, because RecyclerView attaches item views
         * itself; the annotated imageView is bound afterwards.
         */
        public TaskPhotoViewHolder(int layoutId, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
            ButterKnife.bind(this, itemView);
        }
    }

    public abstract void onPhotoClick(TaskPhoto note, TaskPhotoViewHolder holder);

    @Override
    public void onBindViewHolder(final TaskPhotoViewHolder holder, int position) {
        TaskPhoto note = getItem(position);

        // Holders are recycled, so the listener is set again on every bind to capture the photo
        // now at this position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhotoClick(note, holder);
            }
        });

        Context context = holder.imageView.getContext();

        int textColorSecondary = ColorUtils.getThemeColor(context, android.R.attr.textColorSecondary);
        DrawableRequestBuilder request = Glide.with(context).load(note.getAttachment());
        request.centerCrop();
        // RESULT keeps only the center-cropped result in the disk cache, not the source data.
        request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
        // The signature is part of Glide's cache key, so a changed signature makes Glide load the
        // attachment again instead of reusing a cached image.
        request.signature(new StringSignature(note.getSignature()));
        // The icon colour is forced to full opacity and the theme colour's own alpha is applied
        // separately; for 0x8A000000 the icon gets colour 0xFF000000 and alpha 0x8A, which is 138.
        request.placeholder(new IconDrawable(context, MaterialCommunityIcons.mdi_image).color(0xff000000 | textColorSecondary).alpha(Color.alpha(textColorSecondary)));
        // No crossfade, so a recycled cell switches straight from the placeholder to the image.
        request.dontAnimate();
        request.into(holder.imageView);
    }

    @Override
    public TaskPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item layout resource
        return new TaskPhotoViewHolder(R.layout.item_photo, parent);
    }
}
