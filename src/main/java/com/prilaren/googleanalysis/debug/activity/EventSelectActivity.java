/*
 * Debug screen for choosing which recorded analytics events to watch. It lists version records
 * from the DebugRecordManager singleton, and checking a version or an option adds or removes event
 * keys there. The debug switch needs overlay permission. Turning it on enables recording, checks
 * the first listed version and starts FloatViewService. Turning it off clears all keys and checks.
 * Both ways it refreshes the list and broadcasts "action_float_service_op". The filter dialog and
 * the keyword search each replace the adapter's list. onCreate must call initViews before
 * setupViews, since the latter wires the views found there.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import app.analytics.debug.DebugRecordManager;
import app.debug.adapter.VersionAdapter;
import app.debug.model.OptionItem;
import app.debug.model.VersionItem;

import com.prilaren.common.R;
import com.prilaren.googleanalysis.debug.service.FloatViewService;
import com.prilaren.utils.OverlayPermissionUtil;

import java.util.List;

public class EventSelectActivity extends AppCompatActivity {

    private TextView backBtn;//返回按钮
    private LinearLayout debugSwitch;//调试开关
    private TextView filterBtn;//过滤按钮
    private RecyclerView versionsRv;//版本目录列表
    private EditText keywordEt;//关键字输入框
    private Button searchBtn;//搜索按钮
    private VersionAdapter adapter;//版本目录容器
    private VersionFilterDialog versionDialog;

    //布局文件初始化
    private void initViews() {
        backBtn = findViewById(R.id.tv_back);
        debugSwitch = findViewById(R.id.ll_debug_switch);
        filterBtn = findViewById(R.id.tv_filter);
        versionsRv = findViewById(R.id.rv_versions);
        keywordEt = findViewById(R.id.et_keyword);
        searchBtn = findViewById(R.id.btn_search);
        keywordEt.clearFocus();
    }

    //过滤事件相关初始化
    private void initFilterListeners() {
        // The dialog is built once and reused, so the versions picked in it carry over between
        // openings.
        if (versionDialog == null) {
            versionDialog = new VersionFilterDialog(this);
        }
        versionDialog.setListener(new VersionFilterDialog.VersionFilterListener() {
            @Override
            public void onConfirm(List<String> selectedVersions) {
                if (adapter != null) {
                    // Replaces the whole list with the records for the confirmed versions. If
                    // nothing was toggled in the dialog, the list passed here is null.
                    adapter.setVersions(DebugRecordManager.getInstance().getVersionRecordsFor(selectedVersions));
                }
            }

        });
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionDialog.show();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is searched as typed, including an empty string.
                String key = keywordEt.getText().toString();
                if (adapter != null) {
                    adapter.setVersions(DebugRecordManager.getInstance().searchVersionRecords(key));
                }
            }
        });
    }

    //版本目录列表相关初始化
    private void initVersionList() {
        // The screen opens with the full sorted record list, and the filter and search callbacks
        // later swap its contents.
        adapter = new VersionAdapter();
        adapter.setVersions(DebugRecordManager.getInstance().getSortedVersionRecords());
        versionsRv.setAdapter(adapter);
        versionsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The cast assumes the list's default item animator type; setSupportsChangeAnimations(false)
        // is called on it before the list is shown.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) versionsRv.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        versionsRv.setAdapter(adapter);
        adapter.setListener(new VersionAdapter.VersionListener() {
            //版本对号点击
            @Override
            public void onVersionSelected(VersionItem version) {
                // Checking a version adds all of its selected options as keys, and unchecking it
                // removes every key stored under that version's name.
                if (version.selected) {
                    DebugRecordManager.getInstance().addEventKeys(version.getSelectedOptions());
                } else {
                    DebugRecordManager.getInstance().removeEventKeysByName(version.version);
                }

            }

            //条目对号点击
            @Override
            public void onOptionSelected(VersionItem version, OptionItem option) {
                // An option key is added only when both the option and its version are checked.
                // Any other combination removes it, for example checking an option under an
                // unchecked version.
                if (version.selected && option.selected) {
                    DebugRecordManager.getInstance().addEventKey(option);
                } else {
                    DebugRecordManager.getInstance().removeEventKey(option);
                }
            }
        });
    }

    /**
     * Must run after initViews, since every listener here uses the views found there.
     */
    private void setupViews() {
        //返回相关
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //调试开关相关
        debugSwitch.setSelected(DebugRecordManager.getInstance().isEnabled());
        debugSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查是否获得过悬浮窗权限
                if (!OverlayPermissionUtil.canDrawOverlays(EventSelectActivity.this)) {
                    // Returns without toggling. The outcome comes back through
                    // onRequestPermissionsResult, and the user has to tap the switch again
                    // afterwards.
                    OverlayPermissionUtil.requestPermission(EventSelectActivity.this, Manifest.permission.SYSTEM_ALERT_WINDOW, 0);
                    return;
                }
                // The new state is the inverse of the switch's current selected state.
                boolean enable = !debugSwitch.isSelected();
                if (enable) {
                    //打开开关默认勾选最新版本
                    List<VersionItem> list = DebugRecordManager.getInstance().getSortedVersionRecords();
                    // This guards against an empty or null record list and a version with no
                    // options, in which case the switch turns on with nothing checked.
                    if (list != null && list.size() > 0 && list.get(0).options != null) {
                        list.get(0).setSelected(true);
                        DebugRecordManager.getInstance().addEventKeys(list.get(0).options);
                    }
                } else {
                    //关闭开关取消全选
                    DebugRecordManager.getInstance().clearEventKeys();
                    List<VersionItem> list = DebugRecordManager.getInstance().getSortedVersionRecords();
                    if (list != null) {
                        for (VersionItem item : list) {
                            item.setSelected(false);
                        }
                    }
                }
                // The state is saved first, then the switch is redrawn, and notifyDataSetChanged
                // shows the check marks changed above.
                DebugRecordManager.getInstance().setEnabled(enable);
                debugSwitch.setSelected(enable);
                adapter.notifyDataSetChanged();
                //悬浮窗服务刷新
                notifyFloatService();
                if (enable) {
                    //打开悬浮窗
                    startFloatService();
                }
            }
        });

        // The adapter built here is what the filter and search callbacks and the switch handler
        // write to.
        initVersionList();
        initFilterListeners();
    }

    private void startFloatService() {
        startService(new Intent(this, FloatViewService.class));
    }

    /**
     * An implicit broadcast identified only by its action string, carrying no extras.
     */
    private void notifyFloatService() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("action_float_service_op");
        sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter);
        initViews();
        setupViews();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays, as when a request is cancelled, skip the check. Only the first requested
        // permission is examined.
        if (permissions != null && permissions.length > 0) {
            // 检查某个权限的授权结果
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_DENIED) {
                //跳转到系统设置权限页面
                Toast.makeText(this, "悬浮窗权限申请失败，请手动开启", Toast.LENGTH_SHORT).show();
                // On denial the user is sent to the system page for overlay permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivity(intent);
            }
        }
    }


}
