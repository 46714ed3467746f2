/*
 * Lists question-and-answer pairs matched by index, with every row collapsed when bound. Tapping a
 * row toggles its answer. The row count comes from questions, so answers must hold at least as
 * many entries.
 */
package com.garviria.animatedstory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;

import java.util.List;

public class QaAdapter extends RecyclerView.Adapter<QaAdapter.QaViewHolder> {

    private List<String> questions;
    private List<String> answers;
    private Context context;

    public QaAdapter(Context context, List<String> questions, List<String> answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public void onBindViewHolder(@NonNull QaViewHolder holder, int position) {
        // answers.get uses the same index as questions, so a shorter answers list fails here.
        holder.bind(questions.get(position), answers.get(position));
    }

    @NonNull
    @Override
    public QaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType.
        View view = LayoutInflater.from(context)
                .inflate(viewType, parent, false);
        return new QaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_qa;
    }


    public class QaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView questionView;
        private TextView answerView;
        private ImageView expandIcon;

        public QaViewHolder(@NonNull View itemView) {
            super(itemView);

            questionView = itemView.findViewById(R.id.tv_question);
            answerView = itemView.findViewById(R.id.tv_answer);
            expandIcon = itemView.findViewById(R.id.iv_expand);

            // The whole row is the tap target, not just the expand icon.
            itemView.setOnClickListener(this);
        }

        public void bind(String question, String answer) {
            questionView.setText(question);
            answerView.setText(answer);
            expandIcon.setSelected(false);
            // Collapsing on every bind stops a recycled holder from showing the previous row's
            // expanded answer.
            answerView.setVisibility(View.GONE);
        }

        /**
         * Expanded state lives only on the icon's selected flag, which bind resets to collapsed
         * each time the holder shows a row.
         */
        @Override
        public void onClick(View v) {
            if (expandIcon.isSelected()) {
                expandIcon.setSelected(false);
                answerView.setVisibility(View.GONE);
            } else {
                expandIcon.setSelected(true);
                answerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
