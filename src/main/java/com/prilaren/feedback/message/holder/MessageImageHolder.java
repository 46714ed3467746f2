/*
 * Holds an image message cell: it looks up the image view and the BubbleMaskFrame around it.
 * setMaskSize gives the image the size of the frame's bubble mask. Binding a message runs only the
 * shared base steps.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilaren.common.R;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.view.BubbleMaskFrame;

public class MessageImageHolder extends MessageHolder {


    private ImageView contentImageView;
    private String url;
    private String bigUrl;
    private BubbleMaskFrame maskFrame;
    private double ratio;

    public MessageImageHolder(View itemView) {
        super(itemView);
        contentImageView = itemView.findViewById(R.id.chat_item_image);
        maskFrame = itemView.findViewById(R.id.chat_item_bubble_frame);

        contentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * setRatio must run first, because it recomputes maskWidth and maskHeight from the
     * screen-based box. For example, on a 1080-pixel-wide screen a ratio of 2 gives a 540 by 270
     * image.
     */
    private void setMaskSize() {
        maskFrame.setRatio(ratio);
        ViewGroup.LayoutParams lp = contentImageView.getLayoutParams();
        lp.width = maskFrame.maskWidth;
        lp.height = maskFrame.maskHeight;
        contentImageView.setLayoutParams(lp);
    }


    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);

    }


}
