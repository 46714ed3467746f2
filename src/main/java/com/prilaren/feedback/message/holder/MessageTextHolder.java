package com.prilaren.feedback.message.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.common.R;
import com.prilaren.feedback.message.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds a text message cell and, for messages not from the user, offers a copy button when the
 * text contains an email-like address. findEmail extracts the first match. The bind step shows or
 * hides the copy row and wires it to put that address on the system clipboard, followed by a short
 * toast.
 */
public class MessageTextHolder extends MessageHolder {

    private TextView contentTv;
    private RelativeLayout contentRl;
    private LinearLayout copyEmailLl;

    public MessageTextHolder(View itemView) {
        super(itemView);
        contentRl = itemView.findViewById(R.id.chat_item_layout_content);
        contentTv = itemView.findViewById(R.id.chat_item_content_text);
        copyEmailLl = itemView.findViewById(R.id.ll_copy);

    }


    public static String findEmail(String content) {
        if (content == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("\\w+@\\w+\\.(com\\.cn)|\\w+@\\w+\\.(com|cn)");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);
        contentTv.setText(message.getContent());

        String email = findEmail(message.getContent());
        // The copy row appears only when an address was found and the message came from the other
        // side. Otherwise it is hidden, because recycled holders may still show it from an earlier
        // bind.
        if (!TextUtils.isEmpty(email) && !this.message.isFromMe()) {
            copyEmailLl.setVisibility(View.VISIBLE);
        } else {
            copyEmailLl.setVisibility(View.GONE);
        }
        copyEmailLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The handler captures this bind's email value, so a recycled cell always copies
                // the address of its current message.
                ClipData clipData = ClipData.newPlainText("Label", email);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.copy_tip), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
