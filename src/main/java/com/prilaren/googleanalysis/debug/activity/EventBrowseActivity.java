package com.prilaren.googleanalysis.debug.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.debug.DebugRecordManager;
import app.debug.adapter.EventRecordAdapter;

import com.prilaren.common.R;

/**
 * Debug screen opened from the floating overlay: the recorded analytics events, newest first.
 */
public class EventBrowseActivity extends AppCompatActivity {

    private TextView backBtn;//返回按钮
    private RecyclerView recordsRv;//事件流水列表
    private EventRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_browse);
        backBtn = findViewById(R.id.tv_back);
        recordsRv = findViewById(R.id.rv_records);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to the one beneath it.
                finish();
            }
        });
        // The adapter starts empty. onResume, which also runs right after onCreate, fills it.
        adapter = new EventRecordAdapter();
        recordsRv.setLayoutManager(new LinearLayoutManager(this));
        recordsRv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so events logged while the screen was away are shown.
        adapter.setRecords(DebugRecordManager.getInstance().getEventRecordsReversed());
    }
}
