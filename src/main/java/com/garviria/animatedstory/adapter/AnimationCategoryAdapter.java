/*
 * Shows animation categories as a RecyclerView list and tracks the selected one by name. The
 * adapter is the click listener on every inflated row. onBindViewHolder stores each row's position
 * as its view tag, and onClick reads that tag to find the tapped category. When the selection
 * changes, notifyDataSetChanged rebinds every row so each holder's bind can mark its label and
 * background as selected or not. The external listener then receives the position.
 */
package com.garviria.animatedstory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.AnimationCategory;

import java.util.List;

public class AnimationCategoryAdapter extends RecyclerView.Adapter<AnimationCategoryAdapter.CategoryViewHolder> implements View.OnClickListener{
    private List<AnimationCategory> categories;
    /**
     * Starts as "All", so a category with that exact name shows as selected before any click.
     */
    private String selectedCategory = "All";
    private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    public AnimationCategoryAdapter(List<AnimationCategory>categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    public void setSelectedCategory(String categoryName) {
        // An unchanged name is ignored, which avoids a full rebind of every row.
        if (!selectedCategory.equals(categoryName)) {
            selectedCategory = categoryName;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onClick(View v) {
        // Reads back the position written as the tag in onBindViewHolder.
        int adapterPosition = (int) v.getTag();
        // Tapping the already selected category does nothing, and the listener is not called.
        if(!selectedCategory.equals(categories.get(adapterPosition).categoryName)) {
            selectedCategory = categories.get(adapterPosition).categoryName;
            notifyDataSetChanged();
            if(listener != null) {
                listener.onCategoryClick(adapterPosition);
            }
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        AnimationCategory category = categories.get(position);
        holder.itemView.setTag(position);
        holder.bind(category);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the layout resource id itself, so it can be inflated directly.
        View v = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        v.setOnClickListener(this);
        return new CategoryViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses this single layout, so all holders are interchangeable.
        return R.layout.item_text_animation_group;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage;
        private TextView categoryLabel;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.iv_bg);
            categoryLabel = itemView.findViewById(R.id.tv_category);

        }

        public void bind(AnimationCategory category) {
            categoryLabel.setText(category.categoryName);
            // Selection is matched by name, so two categories sharing a name would both show as
            // selected.
            if(category.categoryName.equals(selectedCategory)) {
                categoryLabel.setSelected(true);
                bgImage.setSelected(true);
            } else {
                categoryLabel.setSelected(false);
                bgImage.setSelected(false);
            }

        }


    }

}
