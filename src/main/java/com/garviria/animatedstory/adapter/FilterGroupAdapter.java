/*
 * Lists filter groups by name and shows a check icon on the group whose name equals selectedGroup.
 * The adapter is itself the click listener for every cell. A click on a different group updates
 * selectedGroup, rebinds all cells and reports the position to the listener. setSelectedGroup
 * changes the mark from outside without calling the listener. Selection is kept by group name, not
 * by position.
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
import com.garviria.animatedstory.bean.FilterGroup;

import java.util.List;

public class FilterGroupAdapter extends RecyclerView.Adapter<FilterGroupAdapter.FilterGroupViewHolder> implements View.OnClickListener{

    private List<FilterGroup> groups;

    private OnFilterGroupSelectedListener listener;

    /**
     * The initial value "None" means no icon shows unless a group has exactly that name.
     */
    private String selectedGroup = "None";

    public FilterGroupAdapter(List<FilterGroup> filterGroups, OnFilterGroupSelectedListener listener) {
        this.groups = filterGroups;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FilterGroupViewHolder holder, int position) {
        FilterGroup group = groups.get(position);
        // onClick reads this tag to find which group was tapped.
        holder.itemView.setTag(position);
        holder.bind(group);
    }

    @Override
    public FilterGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        // A single listener serves every cell; the tag set in onBindViewHolder tells the rows
        // apart.
        v.setOnClickListener(this);
        return new FilterGroupViewHolder(v);
    }

    public void setSelectedGroup(String group) {
        // Every cell is rebound, but only when the name actually changes.
        if (!selectedGroup.equals(group)) {
            selectedGroup = group;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_filter_group;
    }

    public class FilterGroupViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectIcon;

        private TextView groupName;

        public FilterGroupViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            groupName = itemView.findViewById(R.id.tv_group);
        }

        public void bind(FilterGroup group) {
            groupName.setText(group.group);
            if (group.group.equals(selectedGroup)) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Clicking the group that is already selected does nothing, and the listener is not
        // called.
        if (!selectedGroup.equals(groups.get(position).group)) {
            selectedGroup = groups.get(position).group;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onGroupSelected(position);
            }
        }
    }

    public interface OnFilterGroupSelectedListener{
        void onGroupSelected(int position);
    }
}
