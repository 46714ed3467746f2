/*
 * Shows music categories as a horizontal strip of square cards, each with a rounded thumbnail, a
 * title and a selection mark. The adapter keeps the category list it was given and one selected
 * category. setSelectedItem rebinds every card, so a card shows the mark when its category equals
 * the selected one. Clicks go through the listener set in onCreateViewHolder to onItemClicked,
 * which maps the holder's current position back to a category for OnItemClickListener. Card size
 * and gaps are set in applyItemMargins at bind time, overriding what the layout file gives.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.CenterLayoutManager1;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;
import com.garviria.animatedstory.util.GlideImageLoader;
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class MusicLibraryGroupAdapter  extends RecyclerView.Adapter<MusicLibraryGroupAdapter.ViewHolder> {

    /**
     * Values converted from dp to pixels once per adapter: edgeMargin is the outer gap at both
     * ends of the strip, itemMargin the gap left of every card after the first, itemSize the side
     * of each square card.
     */
    private final int edgeMargin = DisplayUtils.dpToPx(15);
    private final int itemMargin = DisplayUtils.dpToPx(13.5f);
    private final int itemSize = DisplayUtils.dpToPx(93);

    /**
     * Kept as given, not copied, so changes made to this list elsewhere only show after a notify
     * call.
     */
    private List<MusicCategory> items;
    private OnItemClickListener listener;

    public MusicLibraryGroupAdapter(List<MusicCategory> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(ViewHolder holder) {
        // getAdapterPosition returns NO_POSITION (-1) while a card is being removed or before
        // layout catches up, so the range check drops such clicks instead of throwing.
        int position = holder.getAdapterPosition();
        if (position < 0  ||  position >= items.size())
            return;

        MusicCategory item = items.get(position);
        if (listener != null)
            listener.onItemSelected(item);
    }

    /**
     * Horizontal and not reversed, so the cards scroll sideways in a single row.
     */
    public LinearLayoutManager createLayoutManager(Context context) {
        return new CenterLayoutManager1(context,LinearLayoutManager.HORIZONTAL,false);
    }

    ///////////////////////////////////////////////////////////
    /////// override methods
    ///////////////////////////////////////////////////////////

    @Override
    public int getItemViewType(int position) {
        // Every card uses the same layout, and returning its resource id lets onCreateViewHolder
        // inflate viewType directly.
        return R.layout.musiclib_item_group;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        ViewHolder holder = new ViewHolder(itemView);

        // The lambda captures the holder, not a position, so each click reads the position current
        // at click time even after cards move.
        itemView.setOnClickListener(v -> onItemClicked(holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Margins depend on position, so they are reapplied on every bind; otherwise a recycled
        // holder would keep the margins of its previous position.
        applyItemMargins(holder, position);

        MusicCategory item = items.get(position);
        holder.bindItem(item);
        // Uses equals, so a null selectedItem marks no card and an equal category counts even if
        // it is a different instance.
        holder.setSelectedIndicator(item.equals(selectedItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void applyItemMargins(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        // Edits the existing LayoutParams in place; the cast needs the parent to be a RecyclerView
        // so its params are RecyclerView.LayoutParams.
        params.width = params.height = itemSize;
        // With 3 items: position 0 gets left edgeMargin and right 0, position 1 gets left
        // itemMargin and right 0, position 2 gets left itemMargin and right edgeMargin. A single
        // item gets edgeMargin on both sides.
        params.leftMargin = position == 0 ? edgeMargin : itemMargin;
        params.rightMargin = position == getItemCount() - 1 ? edgeMargin : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_content)
        ImageView ivContent;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(MusicCategory item) {

            // Loads the category thumbnail with 15dp rounded corners and shows the default music
            // icon until the image arrives.
            GlideImageLoader.with(ivContent.getContext())
                    .load(item.getThumbnailPath())
                    .placeholder(R.drawable.icon_music_default)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(15.0f))))
                    .into(ivContent);

            tvTitle.setText(item.name);
        }

        public void setSelectedIndicator(boolean selected) {
            // INVISIBLE rather than GONE keeps the mark's space, so the card does not shift when
            // its selection changes.
            ivSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }


    ///////////////////////////////////////////////////////////
    /////// listeners
    ///////////////////////////////////////////////////////////
    public interface OnItemClickListener {
        void onItemSelected(MusicCategory item);
    }


    ///////////////////////////////////////////////////////////
    /////// getters / setters
    ///////////////////////////////////////////////////////////

    private MusicCategory selectedItem;

    public MusicCategory getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(MusicCategory selectedItem) {
        this.selectedItem = selectedItem;
        // Rebinds every card so the old card loses its mark and the new one gains it; the value is
        // stored without checking that it is in items.
        notifyDataSetChanged();
    }
}
