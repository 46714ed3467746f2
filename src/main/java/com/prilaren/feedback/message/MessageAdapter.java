/*
 * Backs a RecyclerView chat list with one mutable list of Message objects, turning each message
 * into a view through MessageHolderHelper. getItemViewType maps a message to a layout resource id,
 * and onCreateViewHolder inflates that id and builds the matching holder class by reflection.
 * onBindViewHolder then hands option and ask holders the listeners and current question stored
 * here before filling the holder with its message.
 */
package com.prilaren.feedback.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.holder.MessageAskHolder;
import com.prilaren.feedback.message.holder.MessageHolder;
import com.prilaren.feedback.message.holder.MessageHolderHelper;
import com.prilaren.feedback.message.holder.MessageOptionHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Null until a message arrives, so every reader checks for null first.
     */
    private List<Message> messages;
    private OptionQuestionAdapter.OptionSelectListener optionClickListener;
    private MessageAskHolder.AskClickListener askClickListener;
    private AppQuestion currentQuestion;

    public void addMessage(Message message) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        notifyDataSetChanged();
    }

    public void appendMessages(List<Message> msgList) {
        if (messages == null) {
            // When no list exists yet, the caller's list is adopted as is, so later adds and
            // removals here change that same list.
            messages = msgList;
            notifyDataSetChanged();
            return;
        }
        messages.addAll(msgList);
        notifyDataSetChanged();
    }

    public long getFirstMsgId() {
        if (messages == null || messages.size() == 0) {
            return 0;
        }
        return messages.get(0).getMsgId();
    }

    /**
     * A null list gives 0, but an empty list gives -1, since that is size minus one.
     */
    public int getLastIndex() {
        return messages != null ? messages.size() - 1 : 0;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a layout resource id, which onCreateViewHolder inflates directly.
        Message message = messages.get(position);
        return MessageHolderHelper.getInstance().layoutResId(message);
    }

    /**
     * Scans the whole list and keeps the last message that is not an auto reply, not sent by the
     * user, and not OPTION or ASK. For example [user, auto, user2, option] yields user2, and a
     * list of only skipped messages yields null.
     */
    public Message findLastUserMessage() {
        if (messages == null) {
            return null;
        }

        Message result = null;
        for (Message message : messages) {
            if (message.isAutoReply() || message.isFromMe() || message.getType() == MessageType.OPTION || message.getType() == MessageType.ASK) {
                continue;
            }
            result = message;
        }
        return result;
    }

    public int getMessageCount() {
        return messages != null ? messages.size() : 0;
    }

    public void prependMessages(List<Message> msgList) {
        if (messages == null) {
            messages = msgList;
            notifyDataSetChanged();
            return;
        }
        // Inserting at index 0 keeps the order of msgList and places it before all existing
        // messages.
        messages.addAll(0, msgList);
        notifyDataSetChanged();
    }

    public void removeAskMessages() {
        if (this.messages == null) {
            return;
        }
        // The iterator is used so matching messages can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            Message message = it.next();
            if (message.getType() == MessageType.ASK) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike removeAskMessages, this does not notify the adapter, so the screen changes only after
     * a later notify call.
     */
    public void removeOptionMessages() {
        if (this.messages == null) {
            return;
        }
        Iterator<Message> it = this.messages.iterator();
        while (it.hasNext()) {
            Message msg = it.next();
            if (msg.getType() == MessageType.OPTION) {
                it.remove();
            }
        }
    }

    public void setAskClickListener(MessageAskHolder.AskClickListener listener) {
        this.askClickListener = listener;
    }

    public void setOptionClickListener(OptionQuestionAdapter.OptionSelectListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    public void setCurrentQuestion(AppQuestion question) {
        this.currentQuestion = question;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Listeners and the current question are set on every bind, because a reused holder must
        // pick up the values held at that moment.
        if (holder instanceof MessageOptionHolder) {
            MessageOptionHolder optionHolder = (MessageOptionHolder) holder;
            optionHolder.setClickOptionListener(optionClickListener);
            optionHolder.setCurAppQuestion(currentQuestion);
        } else if (holder instanceof MessageAskHolder) {
            ((MessageAskHolder) holder).setAskListenr(askClickListener);
        }
        ((MessageHolder)holder).resetWithData(messages.get(position));
        // The tag records the adapter position the view was last bound to.
        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The holder class is looked up by the same layout id and must have a public constructor
        // that takes a single View.
        Class clazz = MessageHolderHelper.getInstance().holderClassForResId(viewType);
        try {
            Constructor constructor = clazz.getConstructor(View.class);
            return (MessageHolder) constructor.newInstance(itemView);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        } catch (InvocationTargetException e) {
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
