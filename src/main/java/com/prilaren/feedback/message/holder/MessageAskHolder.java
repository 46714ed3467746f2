/*
 * Binds a two-button yes/no question cell in the message list and reports the choice to an
 * AskClickListener. The button handlers are attached on every bind. They read the listener field
 * only when a button is tapped, so setAskListenr can be called before or after binding.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;
import android.widget.TextView;

import com.prilaren.common.R;
import com.prilaren.feedback.message.Message;

public class MessageAskHolder extends MessageHolder {

    private TextView yesBtn;
    private TextView noBtn;
    private AskClickListener listener;

    public MessageAskHolder(View itemView) {
        super(itemView);
        yesBtn = itemView.findViewById(R.id.tv_yes);
        noBtn = itemView.findViewById(R.id.tv_no);
    }

    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);
        // The yes button reports true and the no button reports false. Nothing happens while no
        // listener is set.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(true);
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(false);
                }
            }
        });
    }

    public void setAskListenr(AskClickListener listener) {
        this.listener = listener;
    }

    public interface AskClickListener{
        void onClick(boolean resolved);
    }
}
