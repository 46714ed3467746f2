/*
 * Shows the offered AppQuestion options as rows, each with a text and a checkbox, and lets the
 * user pick one of them. Checking the box or tapping the row stores the pick in selectedQuestion,
 * reports it to the OptionSelectListener, and shrinks the list to that single question. Once a
 * pick exists, every later tap or check returns at once. The list given to setData is kept as is,
 * so shrinking it clears and refills the caller's own list object.
 */
package com.prilaren.feedback.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.common.R;
import com.prilaren.feedback.http.response.AppQuestion;

import java.util.List;

public class OptionQuestionAdapter extends RecyclerView.Adapter {

    private List<AppQuestion> questions;

    /**
     * Once non-null, the choice is locked: both handlers in bind return early, so only the first
     * pick counts.
     */
    private AppQuestion selectedQuestion = null;
    /**
     * With both a list and a pick, the list becomes just the picked question; for example, four
     * options and a pick leave one row. Otherwise it only redraws.
     */
    private void updateSelection() {
        if (this.questions != null && selectedQuestion != null) {
            questions.clear();
            questions.add(selectedQuestion);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return questions != null ? questions.size() : 0;
    }

    /**
     * A null list is ignored and leaves the previous data and pick in place. A non-null list
     * replaces both and may be cut down at once when a pick is passed in.
     */
    public void setData(List<AppQuestion> questions, AppQuestion selectedQuestion) {
        if (questions == null)
            return;

        this.questions = questions;
        this.selectedQuestion = selectedQuestion;
        updateSelection();
    }

    private OptionSelectListener listener;

    public void setOptionSelectListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OptionViewHolder.
        OptionViewHolder viewHolder = (OptionViewHolder) holder;
        AppQuestion question = questions.get(position);
        viewHolder.bind(position, question);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(R.layout.item_option_question, parent, false);
        return new OptionViewHolder(itemView);
    }


    public interface OptionSelectListener {
        void onSelected(AppQuestion question);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private CheckBox checkBox;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            checkBox = itemView.findViewById(R.id.cb_select);
        }

        /**
         * Rows are recycled, so the marked or enabled state and both listeners are set again on
         * every bind for the question now shown.
         */
        public void bind(int position, final AppQuestion question) {
            // the already selected question is marked and locked
            if (selectedQuestion != null && selectedQuestion.qid == question.qid) {
                checkBox.setSelected(true);
                checkBox.setEnabled(false);
            } else {
                checkBox.setSelected(false);
                checkBox.setEnabled(true);
            }
            contentView.setText(question.getContent());
            // A new listener on each bind makes a recycled row report its current question, not
            // the one it showed before.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (selectedQuestion != null) {
                        return;
                    }
                    selectedQuestion = question;
                    if (listener != null) {
                        listener.onSelected(question);
                    }
                    // After the list shrinks, the picked row is bound again and shows as marked
                    // and disabled.
                    updateSelection();
                }
            });

            // Tapping anywhere on the row does the same as checking the box, and then redraws once
            // more.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedQuestion != null) {
                        return;
                    }
                    selectedQuestion = question;
                    if (listener != null) {
                        listener.onSelected(question);
                    }
                    updateSelection();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
