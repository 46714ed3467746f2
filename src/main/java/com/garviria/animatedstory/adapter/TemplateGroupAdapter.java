/*
 * Shows template groups as a row of selectable chips, with a single selected group compared by
 * reference. A click stores the group, redraws every row and reports the group to the listener.
 * setSelectedGroup and setGroups also redraw everything. Margins depend on position: the outer
 * edges get a wider margin than the gaps between chips.
 */
package com.garviria.animatedstory.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class TemplateGroupAdapter extends RecyclerView.Adapter<TemplateGroupAdapter.GroupViewHolder> {

    private final int edgeMargin = DisplayUtils.dpToPx(15.0f);
    private final int itemMargin = DisplayUtils.dpToPx(10.0f);
    private final int itemHeight = DisplayUtils.dpToPx(30.0f);
    private List<TemplateGroup> groups;
    /**
     * Null until a click or setSelectedGroup; compared by identity, so an equal but different
     * instance is not shown as selected.
     */
    private TemplateGroup selectedGroup;
    private OnGroupSelectedListener listener;

    public TemplateGroupAdapter(@NonNull List<TemplateGroup> groups) {
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // Layout params are set before binding, because the margins depend on position and the
        // item count.
        updateLayoutParams(holder, position);
        holder.itemView.setTag(position);
        TemplateGroup group = groups.get(position);
        holder.bind(group);
        holder.updateSelected(group == selectedGroup);
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        view.setOnClickListener((v) -> {
            onItemClick(v);
        });
        return new GroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_template_group;
    }

    private void onItemClick(View v) {
        int index = (int) v.getTag();
        selectedGroup = groups.get(index);
        // The old selected index is not tracked, so every row is redrawn to clear the previous
        // highlight.
        notifyDataSetChanged();
        if (listener != null) {
            // The listener fires even when the already selected group is tapped again.
            listener.onGroupSelected(selectedGroup);
        }
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    public TemplateGroup getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(TemplateGroup group) {
        this.selectedGroup = group;
        notifyDataSetChanged();
    }

    public void setGroups(List<TemplateGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    void updateLayoutParams(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // A holder without layout params gets new ones, so the fields below always have an object
        // to write to.
        if (params == null) {
            params = new RecyclerView.LayoutParams(itemHeight, itemHeight);
            holder.itemView.setLayoutParams(params);
        }
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = itemHeight;
        // With three groups, item 0 gets a 15dp left margin, item 1 a 10dp left margin, and item 2
        // a 10dp left margin plus a 15dp right margin.
        params.leftMargin = position == 0 ? edgeMargin : itemMargin;
        params.rightMargin = position == getItemCount() - 1 ? edgeMargin : 0;
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(TemplateGroup group);
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {

        private View itemRoot;
        private TextView titleView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView;
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void bind(TemplateGroup group) {
            titleView.setText(group.group);
        }

        public void updateSelected(boolean selected) {
            // The root's selected flag drives any selected-state drawables, while the text
            // switches between white bold and grey regular.
            itemRoot.setSelected(selected);
            if (selected) {
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                titleView.setTextColor(Color.parseColor("#4D4D4D"));
                titleView.setTypeface(Typeface.DEFAULT);
            }
        }
    }
}
