package com.prilaren.feedback.message.holder;

import com.prilaren.common.R;
import com.prilaren.feedback.message.Message;

/**
 * Maps a message to its row layout, and a row layout to the holder class that binds it. The
 * layout id is used as the adapter's view type.
 */
public class MessageHolderHelper {

    private static final MessageHolderHelper instance = new MessageHolderHelper();

    public static MessageHolderHelper getInstance() {
        return instance;
    }

    public int layoutResId(Message message) {
        // IMAGE, OPTION and ASK use one layout whatever the sender. Every other type is a text row
        // chosen by sender.
        switch (message.getType()) {
            case IMAGE:
                return R.layout.item_message_image;
            case OPTION:
                return R.layout.item_message_option;
            case ASK:
                return R.layout.item_message_ask;
            default:
                return message.isFromMe() ? R.layout.item_message_text_right : R.layout.item_message_text_left;
        }
    }

    /**
     * This must stay the inverse of layoutResId. Both text layouts map to MessageTextHolder, and
     * so does any unknown id.
     */
    public Class<? extends MessageHolder> holderClassForResId(int resId) {
        if (resId == R.layout.item_message_image) {
            return MessageImageHolder.class;
        } else if (resId == R.layout.item_message_option) {
            return MessageOptionHolder.class;
        } else if (resId == R.layout.item_message_ask) {
            return MessageAskHolder.class;
        }
        return MessageTextHolder.class;
    }
}
