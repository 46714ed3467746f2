/*
 * Shows icon-and-caption items built from parallel arrays of resource IDs and passes the tapped
 * position to a consumer. The image array alone decides the row count. Captions are optional, and
 * setImages clears them whenever it replaces the data.
 */
package com.garviria.animatedstory.template3d.clipedit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.databinding.ThreeDimenItemBinding;

public class ImageTextAdapter extends RecyclerView.Adapter<ImageTextAdapter.ImageTextViewHolder> {

    /**
     * Drawable resource IDs; the array's length is the row count, and null gives zero rows.
     */
    private int[] images;
    /**
     * String resource IDs matched to images by index, so when present the array must be at least
     * as long as images. Null means every caption is blank.
     */
    private int[] texts;

    private Consumer<Integer> listener;

    @Override
    public void onBindViewHolder(@NonNull ImageTextViewHolder holder, int position) {
        holder.binding.ivTop.setImageResource(images[position]);
        if (texts != null) {
            holder.binding.tvBottom.setText(texts[position]);
        } else {
            // Clears a caption left over from a recycled row when no texts are set.
            holder.binding.tvBottom.setText("");
        }
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.accept(position);
            }
        });

    }

    @NonNull
    @Override
    public ImageTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.threedimen_rv_item_iv_tv_tb, parent, false);
        return new ImageTextViewHolder(itemView);
    }

    public void setOnItemClickListener(Consumer<Integer> listener) {
        this.listener = listener;
    }

    public void setImages(int[] images) {
        // A null array is ignored and the previous data stays. Texts are dropped because they were
        // paired with the old images.
        if (images != null) {
            this.images = images;
            this.texts = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.length;
    }

    public void setImagesAndTexts(int[] images, int[] texts) {
        // Both arrays must be non-null, or the call does nothing and the old data stays.
        if (images != null && texts != null) {
            this.images = images;
            this.texts = texts;
            notifyDataSetChanged();
        }
    }

    static class ImageTextViewHolder extends RecyclerView.ViewHolder{

        ThreeDimenItemBinding binding;

        public ImageTextViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ThreeDimenItemBinding.bind(itemView);

        }
    }
}
