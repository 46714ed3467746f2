/*
 * Base view holder for every message cell: it keeps the bound Message and hides the shared time
 * label. Subclasses call resetWithData on it first and then read the protected message field.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.common.R;
import com.prilaren.feedback.message.Message;

public abstract class MessageHolder extends RecyclerView.ViewHolder {

    private TextView timeLabel;

    protected Message message;


    public MessageHolder(View itemView) {
        super(itemView);
        // This can be null when a cell layout has no time_label view, which is why resetWithData
        // checks it.
        timeLabel = itemView.findViewById(R.id.time_label);
    }

    /**
     * Assigning message here is what lets subclasses use this.message right after calling super.
     */
    public void resetWithData(Message message) {
        this.message = message;
        if (timeLabel != null) {
            timeLabel.setVisibility(View.GONE);
        }
    }

}
