package com.prilaren.feedback.message.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.common.R;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.OptionQuestionAdapter;

/**
 * Shows a message's list of option questions in a nested vertical RecyclerView. A single
 * OptionQuestionAdapter is built per holder and reused across binds. On each bind the adapter gets
 * the message's questions, the current question and the selection listener.
 */
public class MessageOptionHolder extends MessageHolder {

    private RecyclerView optionsRv;
    private OptionQuestionAdapter adapter;
    private OptionQuestionAdapter.OptionSelectListener listener;
    private AppQuestion curAppQuestion;

    public MessageOptionHolder(View itemView) {
        super(itemView);
        // The adapter is created once here, so rebinding only swaps its data and never rebuilds
        // the nested list.
        initView();
    }

    private void initView() {
        optionsRv = itemView.findViewById(R.id.rv_options);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        optionsRv.setLayoutManager(layoutManager);
        adapter = new OptionQuestionAdapter();
        optionsRv.setAdapter(adapter);
    }

    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);
        // this.message was just set by super. curAppQuestion and listener are read at this moment,
        // so their setters must be called before resetWithData for a bind to use them.
        adapter.setData(this.message.getQuestions(), curAppQuestion);
        adapter.setOptionSelectListener(listener);
    }

    public void setClickOptionListener(OptionQuestionAdapter.OptionSelectListener listener) {
        this.listener = listener;
    }

    public void setCurAppQuestion(AppQuestion curAppQuestion) {
        this.curAppQuestion = curAppQuestion;
    }
}
