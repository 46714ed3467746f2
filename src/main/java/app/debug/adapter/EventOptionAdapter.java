/*
 * Shows OptionItem rows, each with the item's value as its title and a selection marker, and flips
 * an item's selected flag when its row is tapped. setEvents hands in the list by reference, so
 * each toggle writes straight into the caller's OptionItem objects. The tapped row is then redrawn
 * and the optional listener is told which item changed. Only the last row shows its bottom line.
 */
package app.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.common.R;

import java.util.List;

import app.debug.model.OptionItem;

public class EventOptionAdapter extends RecyclerView.Adapter<EventOptionAdapter.EventOptionHolder> {
    /**
     * Null until setEvents is called; getItemCount and isLastPosition treat null as an empty list.
     */
    private List<OptionItem> events;

    @NonNull
    @Override
    public EventOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_option, parent, false);
        return new EventOptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventOptionHolder holder, int position) {
        OptionItem event = events.get(position);
        holder.bind(position, event);
    }

    /**
     * True only for the final index, e.g. with 3 events only position 2; false while no list is
     * set.
     */
    public boolean isLastPosition(int position) {
        if (events != null) {
            return events.size() - 1 == position;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }

    public void setEvents(List<OptionItem> events) {
        this.events = events;
        // Every row is rebound because the whole list reference may have changed.
        notifyDataSetChanged();
    }

    /**
     * Optional; when null, taps still toggle selection but nothing is reported.
     */
    private OnEventSelectListener listener;

    public void setListener(OnEventSelectListener listener) {
        this.listener = listener;
    }

    public interface OnEventSelectListener {
        void onEventSelected(OptionItem option);
    }

    class EventOptionHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View selectView;
        private View lineBottomView;

        public EventOptionHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_event);
            selectView = view.findViewById(R.id.view_select);
            lineBottomView = view.findViewById(R.id.view_line_bottom);
        }

        public void bind(final int position, final OptionItem item) {
            titleView.setText(item.value);
            selectView.setSelected(item.selected);
            lineBottomView.setVisibility(isLastPosition(position) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mutates the bound item itself, so the new state stays in the list owned by
                    // whoever called setEvents.
                    item.selected = !item.selected;
                    // Redraws only this row so its marker shows the flipped flag.
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onEventSelected(item);
                    }
                }
            });
        }
    }
}
