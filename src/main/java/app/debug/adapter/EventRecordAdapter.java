/*
 * Displays a read-only list of EventRecord entries, one row each, with the record's name and its
 * time of day. setRecords swaps in the list and refreshes every row; rows have no click handling.
 */
package app.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.debug.model.EventRecord;

public class EventRecordAdapter extends RecyclerView.Adapter<EventRecordAdapter.EventRecordHolder> {
    /**
     * Null until setRecords is called; getItemCount then reports zero rows.
     */
    private List<EventRecord> records;

    /**
     * Gives 24-hour clock text with a trailing space, e.g. a time of 14:05:09 local becomes
     * "14:05:09 "; the date is not shown, so entries from different days can read the same.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ");

    @NonNull
    @Override
    public EventRecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_record, parent, false);
        return new EventRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventRecordHolder holder, int position) {
        EventRecord event = records.get(position);
        holder.bind(position, event);
    }

    /**
     * True only when the position is the final index, e.g. position 2 of 3 records; false while no
     * list is set.
     */
    public boolean isLastPosition(int position) {
        if (records != null) {
            return records.size() - 1 == position;
        }
        return false;
    }

    public void setRecords(List<EventRecord> records) {
        this.records = records;
        // Rebinds every row because the whole list reference may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    class EventRecordHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;

        public EventRecordHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_event);
            timeView = view.findViewById(R.id.tv_time);
        }

        public void bind(final int position, final EventRecord record) {
            titleView.setText(record.name);
            // Date reads record.time as epoch milliseconds and the shared formatter turns it into
            // the row's time text.
            timeView.setText(timeFormat.format(new Date(record.time)));
        }
    }

}
