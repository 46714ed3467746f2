/*
 * Dialog listing the sorted version records as filter choices and reporting the chosen version
 * names when OK is tapped. Checking a version name adds it to selectedVersions and unchecking it
 * removes it. The list is created lazily and kept between showings. The views and adapter are
 * built in onCreate, which a Dialog runs on first show. The OK button dismisses the dialog before
 * calling the listener.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.debug.DebugRecordManager;
import app.debug.adapter.VersionFilterAdapter;
import app.debug.model.VersionItem;

import com.prilaren.common.R;

import java.util.LinkedList;
import java.util.List;

public class VersionFilterDialog extends Dialog {

    private RecyclerView versionsRv;
    private VersionFilterAdapter versionAdapter;
    private VersionFilterListener listener;
    private List<String> selectedVersions;

    public VersionFilterDialog(@NonNull Context context) {
        // The one-argument constructor delegates to the two-argument one.
        this(context, 0);
    }

    private void initViews() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs. The listener gets null if no
                // version was ever toggled.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(selectedVersions);
                }
            }
        });
        versionAdapter = new VersionFilterAdapter();
        versionAdapter.setVersions(DebugRecordManager.getInstance().getSortedVersionRecords());
        versionsRv = findViewById(R.id.rv_versions);
        versionsRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        versionsRv.setAdapter(versionAdapter);
        versionAdapter.setSelectListener(new VersionFilterAdapter.OnVersionFilterListener() {

            @Override
            public void onVersionSelected(VersionItem version, boolean selected) {
                if (selectedVersions == null) {
                    selectedVersions = new LinkedList<>();
                }
                // The contains check keeps names unique, so remove deletes the only copy of a
                // name.
                if (selected && !selectedVersions.contains(version.version)) {
                    selectedVersions.add(version.version);
                } else if (!selected) {
                    selectedVersions.remove(version.version);
                }
            }
        });
    }

    public void setListener(VersionFilterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_filter);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public VersionFilterDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.Dialog);
    }

    public interface VersionFilterListener {
        void onConfirm(List<String> selectedVersions);
    }
}
