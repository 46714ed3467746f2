/*
 * Hosts the feedback chat. It binds the message list and input bar, passes chat actions to the
 * TalkManager singleton and renders that singleton's callbacks into the MessageAdapter. onCreate
 * wires the views first and registers the TalkListener next, so the listener is in place before
 * TalkManager's init and the first history fetch are called. Most callbacks switch to the UI
 * thread with runOnUiThread before they touch the adapter or views. onStop and onDestroy both
 * clear TalkManager's state.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilaren.common.R;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.keyboard.KeyboardVisibilityListener;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageAdapter;
import com.prilaren.feedback.message.OptionQuestionAdapter;
import com.prilaren.feedback.message.TalkManager;
import com.prilaren.feedback.message.f.ResultCallback;
import com.prilaren.feedback.message.holder.MessageAskHolder;

import java.util.List;

public class FeedbackActivity extends Activity {

    private static final String TAG = "FeedbackActivity";
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private EditText inputView;
    private View sendButton;
    private View addMediaButton;
    private MessageAdapter adapter;
    private RelativeLayout inputBar;

    // Adds an ask message after the last open reply that is neither automatic nor sent by the user.
    private List<Message> insertAskMessage(List<Message> messages) {
        if (messages == null) {
            return null;
        }

        // Only messages from the other side that have had no reply since count. A bout-end message
        // resets the index, so an open bout that has ended gets no ask. Example: [open reply at 0,
        // user message at 1] leaves the index at 0 and inserts the ask at 1. Adding an open
        // bout-end reply at 2 resets the index to -1, and nothing is inserted.
        int lastAskIndex = -1;
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.isAutoReply() || message.isFromMe()) {
                continue;
            }
            if (!TalkManager.getInstance().hasRepliedSince(message.getMsgId())) {
                if (message.isBoutEnd()) {
                    lastAskIndex = -1;
                } else {
                    lastAskIndex = i;
                }
            }
        }

        if (lastAskIndex != -1) {
            Message askMessage = Message.createAskMessage();
            // The ask goes into the caller's list in place, and that same list is returned to the
            // adapter.
            messages.add(lastAskIndex + 1, askMessage);
        }

        return messages;
    }

    /**
     * Must run after setContentView, because each lookup reads the activity_feedback layout and
     * the later setup methods use these fields.
     */
    private void bindViews() {
        swipeLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recycler_view);
        inputView = findViewById(R.id.text_input_view);
        sendButton = findViewById(R.id.btn_send_msg);
        addMediaButton = findViewById(R.id.btn_add_media);
        inputBar = findViewById(R.id.input_bar);
    }

    private void hideKeyboard(View v) {
        // The keyboard is hidden through the window token of whichever view was touched or
        // clicked, so any view attached to this window will do.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void setupInputWatcher() {
        // Sets the starting state that the watcher below keeps, so the send button shows before
        // any text is typed.
        sendButton.setVisibility(View.VISIBLE);
        addMediaButton.setVisibility(View.INVISIBLE);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The send button stays shown and the add-media button hidden whatever the input length.
                sendButton.setVisibility(View.VISIBLE);
                addMediaButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initFeedbackList() {
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);

        swipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for the page before the oldest message shown. The result comes back through
                // onHistoryLoaded, which stops the spinner and prepends the page.
                TalkManager.getInstance().fetchHistory(adapter.getFirstMsgId());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                // Returning false leaves the event unconsumed, so the list still scrolls while the
                // keyboard closes.
                return false;
            }
        });

        new KeyboardVisibilityListener(this.getWindow().getDecorView(), new KeyboardVisibilityListener.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int height) {
                // Scrolls only when there is a message, keeping the newest one in view once the
                // keyboard opens.
                if (adapter.getMessageCount() > 0) {
                    recyclerView.scrollToPosition(adapter.getLastIndex());
                }
            }

            @Override
            public void onKeyboardHidden() {
            }
        });

        adapter.setOptionClickListener(new OptionQuestionAdapter.OptionSelectListener() {
            @Override
            public void onSelected(AppQuestion question) {
                // The option messages leave the list before the selection is sent, whatever its
                // outcome.
                adapter.removeOptionMessages();
                TalkManager.getInstance().selectQuestion(question, new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // A successful selection changes nothing here. Only a failure restores the
                        // question and shows the input bar, and it does so on the UI thread.
                        if (success) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setCurrentQuestion(question);
                                inputBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });

        adapter.setAskClickListener(new MessageAskHolder.AskClickListener() {
            @Override
            public void onClick(boolean resolved) {
                Message message = adapter.findLastUserMessage();
                // With no user message to attach the answer to, the click does nothing and the ask
                // message stays in the list.
                if (message == null) {
                    return;
                }

                // Either answer marks the last user message and posts the matching automatic reply
                // text before the ask prompts are removed.
                if (resolved) {
                    TalkManager.getInstance().markSolved(message.getMsgId());
                    TalkManager.getInstance().sendAutoReplyText(getString(R.string.feedback_resolved));
                } else {
                    TalkManager.getInstance().markWaitingReply(message.getMsgId());
                    TalkManager.getInstance().sendAutoReplyText(getString(R.string.feedback_unresolve));
                }
                adapter.removeAskMessages();
            }
        });
    }

    private void subscribeMessages() {
        TalkManager.getInstance().setListener(new TalkManager.TalkListener() {
            @Override
            public void onSuccess() {
                // Nothing to show: the messages are already in the list.
            }

            @Override
            public void onMessageAdded(Message message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addMessage(message);
                        recyclerView.scrollToPosition(adapter.getLastIndex());
                    }
                });
            }

            @Override
            public void onAutoReplyLoaded() {
                // A conversation already marked solved starts over. Otherwise the input bar is
                // shown on the UI thread.
                if (TalkManager.getInstance().isSolved()) {
                    TalkManager.getInstance().restart();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inputBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onMessagesLoaded(List<Message> messages) {
                adapter.appendMessages(messages);
                // For a solved conversation the messages are still appended, but the input bar and
                // scroll position are left as they are.
                if (!TalkManager.getInstance().isSolved()) {
                    inputBar.setVisibility(View.VISIBLE);
                    recyclerView.scrollToPosition(adapter.getLastIndex());
                }
            }

            @Override
            public void onSolveConfirmed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE rather than INVISIBLE, so the bar gives its space back to the list.
                        inputBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onNoAutoReply() {
                showNetworkError();
            }

            @Override
            public void onMessageSendFailed(final Message message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failed message is still added to the list, and then the next
                        // automatic reply is requested.
                        adapter.addMessage(message);
                        recyclerView.scrollToPosition(adapter.getLastIndex());
                        TalkManager.getInstance().sendNextAutoReply();
                    }
                });
            }

            @Override
            public void onHistoryEmpty() {
                showNetworkError();
            }

            @Override
            public void onHistoryLoaded(final long afterId, final List<Message> messages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops before the empty check, so a refresh that returns no
                        // messages still ends it.
                        swipeLayout.setRefreshing(false);
                        if (messages == null || messages.size() == 0) {
                            return;
                        }
                        List<Message> list = insertAskMessage(messages);

                        // afterId 0 comes from the first fetch in subscribeMessages and replaces
                        // the list. Any other value comes from pull-to-refresh, and that page goes
                        // in front of what is shown.
                        if (afterId == 0) {
                            adapter.setMessages(list);
                        } else {
                            adapter.prependMessages(list);
                        }
                        // Scrolls to the newest message only when the list holds more than one.
                        if (adapter.getMessageCount() > 1) {
                            recyclerView.scrollToPosition(adapter.getLastIndex());
                        }
                    }
                });
            }
        });

        TalkManager.getInstance().init();
        // 0 is the value that onHistoryLoaded treats as a full replacement of the list.
        TalkManager.getInstance().fetchHistory(0);

        // Auto replies are fetched 200 ms after the history request. Posting on inputBar runs the
        // call on the UI thread.
        inputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                TalkManager.getInstance().fetchAutoReplies();
            }
        }, 200);
    }

    /**
     * Used both for a missing auto reply and for empty history. It can be called from any thread
     * because the toast is posted through runOnUiThread.
     */
    private void showNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FeedbackActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAddMediaClick(View view) {
        // Opens the system picker for images with request code 100.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        bindViews();
        initFeedbackList();
        setupInputWatcher();
        subscribeMessages();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TalkManager.getInstance().clearState();
    }

    public void onSendBtnClick(View view) {
        // The field is cleared even when the trimmed text is blank. Blank input is not sent, and
        // the keyboard stays open.
        String text = inputView.getText().toString().trim();
        inputView.setText("");
        if (text.length() <= 0) {
            return;
        }
        TalkManager.getInstance().sendUserText(text);
        hideKeyboard(view);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // State is cleared on each stop as well as in onDestroy, so leaving the screen resets
        // TalkManager.
        TalkManager.getInstance().clearState();
    }
}
