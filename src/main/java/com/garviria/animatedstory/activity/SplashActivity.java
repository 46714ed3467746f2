/*
 * Acts as the launch screen. It makes sure the application context is set, asks for storage and
 * camera permissions on API 23 and above, then runs loadStartup. loadStartup either navigates at
 * once or, on a first run with files still to copy, shows a progress view whose completion
 * callback navigates. Navigation goes to openFromUri when the launch intent carried a data Uri,
 * otherwise to MainActivity. The shared fields dataUri, loadingDialog and copyLoadingView carry
 * state between these steps and the background callbacks.
 */
package com.garviria.animatedstory.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.transferwork.CopyFileLoadingView;
import com.garviria.animatedstory.transferwork.TransferWorkManager;
import com.garviria.animatedstory.util.ActivityHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.aecommon.FileUtil;
import com.prilaren.utils.AppHolder;
import com.garviria.animatedstory.util.ThreadUtils;
import com.strange.androidlib.dialog.LoadingDialog;

import java.util.List;

public class SplashActivity extends Activity {
    private Activity activity;
    /**
     * Taken from the launch intent in onCreate. Null means an ordinary launch rather than a link.
     */
    private Uri dataUri;

    private RelativeLayout containerLayout;
    private LoadingDialog loadingDialog;
    private CopyFileLoadingView copyLoadingView;

    String TAG = "SplashActivity";

    /**
     * Acts only when MyApplication.appContext is still null, which also makes repeated calls
     * harmless. The logged event name is built after appContext has been assigned, so it ends in
     * FALSE.
     */
    private void initAppContext() {
        if (MyApplication.appContext == null) {
            MyApplication.appContext = getApplicationContext();
            if (AppHolder.context == null) {
                AppHolder.context = getApplicationContext();
            }

            if (getApplication() instanceof MyApplication) {
                ((MyApplication) getApplication()).initSdks();
                AnalyticsTracker.logEvent("Dev_Splash_Context_Null_" + (MyApplication.appContext == null ? "TRUE" : "FALSE"));
            }
        }
    }

    private void showCopyLoading() {
        // Navigates only while this view is still attached to containerLayout. A completion that
        // fires after the view was detached or replaced starts nothing.
        copyLoadingView = new CopyFileLoadingView(this, () -> {
                if (copyLoadingView != null && copyLoadingView.getParent() == containerLayout) {
                    if (dataUri != null) {
                        openFromUri(dataUri);
                    } else {
                        openMainActivity();
                    }
                }
        });
        containerLayout.addView(copyLoadingView);
        // Progress is observed only after the view is attached, so the completion check above can
        // pass.
        copyLoadingView.observeProgress();
    }

    /**
     * 检测是否需要展示第一次复制文件的loading
     */
    private void loadStartup() {
        initAppContext();

        // Fast path: once the transfer is done, no loading dialog or background work is needed.
        if (FileUtil.isTransferDone()) {
            if (dataUri != null) {
                openFromUri(dataUri);
            } else {
                openMainActivity();
            }
            return;
        }

        showLoading(true);

        // Loading the file lists runs off the main thread. Every UI change goes back through
        // runOnMainThread.
        ThreadUtils2.runInBackground(() -> {
            if (MyApplication.appContext == null) {
                ThreadUtils2.runOnMainThread(() -> {
                    showLoading(false);
                    finish();
                });
                return;
            }

            TransferWorkManager.getInstance().loadLists();
           List<?> files = TransferWorkManager.getInstance().getFirstFiles();
            ThreadUtils2.runOnMainThread(() -> {
                showLoading(false);
                // A null or empty first-file list means there is nothing to copy before opening,
                // so navigation is the same as on the fast path.
                if ((files == null || files.size() <= 0)) {
                    if (dataUri != null) {
                        openFromUri(dataUri);
                    } else {
                        openMainActivity();
                    }
                } else {
                    showCopyLoading();
                }
            });
        });

    }

    /**
     * Any non-numeric id becomes 0, so "abc" gives 0 and "12" gives 12. A negative id such as "-3"
     * matches neither branch in openFromUri, so no activity is started.
     */
    private static int parseTemplateId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void openFromUri(Uri uri) {
        String templateID = uri.getQueryParameter("templateId");
        String templatGroup = uri.getQueryParameter("groupName");

        // Removes the suffix so that "Love_Animation" becomes "Love" before the group lookup.
        if (templatGroup != null && templatGroup.contains("_Animation"))
            templatGroup = templatGroup.replace("_Animation", "");

        // A group that ConfigManager does not know sends the link to the main screen instead.
        if (ConfigManager.getInstance().findTemplateGroup(templatGroup) == null) {
            openMainActivity();
            return;
        }

        // A template id of "0", a non-numeric id or no id means the link opens a whole group.
        if ((templateID == null || parseTemplateId(templateID) == 0) && !TextUtils.isEmpty(templatGroup)) {// 模板分组
            Intent intent = new Intent(this, TemplateDetailActivity.class);
            intent.putExtra("group", templatGroup);
            startActivity(intent);
            finish();
        } else if (templateID != null && parseTemplateId(templateID) > 0) {// 指定模板
            // 指定分组
            if (TextUtils.isEmpty(templatGroup)) {
                for (TemplateGroup group : ConfigManager.getInstance().getTemplateGroups()) {
                    List<String> ids = group.templateIds;
                    for (String id : ids) {
                        if (templateID.equals(id)) {
                            templatGroup = group.group;
                            break;
                        }
                    }
                }
            }
            // The template id string travels as the storyName extra, together with the resolved
            // group.
            Intent intent = new Intent(this, StoryPreviewActivity.class);
            intent.putExtra("storyName", templateID);
            intent.putExtra("group", templatGroup);
            startActivity(intent);
            finish();
        }
    }

    private void openMainActivity() {
        // Copying of the remaining files starts on a background executor and is not awaited, so
        // MainActivity opens while it runs.
        if (!FileUtil.isTransferDone()) {
            ThreadUtils.execute(() ->  TransferWorkManager.getInstance().backupRemainingFiles());
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. If show() throws,
     * the dialog reference is dropped so the next call builds a new one. Errors from dismiss are
     * ignored and the reference is cleared either way.
     */
    public void showLoading(boolean show) {
        runOnUiThread(() -> {
                if (show) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(SplashActivity.this);
                    }
                    try {
                        loadingDialog.show();
                    } catch (Exception ex) {
                        loadingDialog = null;
                    }
                } else {
                    if (loadingDialog != null) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        loadingDialog = null;
                    }
                }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not the root of its task, it finishes at once so the existing task
        // is shown without restarting startup.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
        containerLayout = findViewById(R.id.rl_main_contain);

        initAppContext();

        activity = this;
        dataUri = getIntent().getData();
        // Runtime permission checks only apply above API 22. Older devices go straight to
        // loadStartup.
        if (Build.VERSION.SDK_INT > 22) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };

            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (readPermission != PackageManager.PERMISSION_GRANTED ||
                    writePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match the case handled in onRequestPermissionsResult, which
                // then continues startup.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            } else {
                loadStartup();
            }
        } else {
            loadStartup();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Index 0 is the read-storage result, in the order of the permissions array. An
                // empty result array, such as a cancelled request, shows no toast.
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.showShortToastNow("Request to read and write memory permissions is prohibited, may affect the application, please open the relevant permissions");
                    }
                    // the camera result is the third one requested
                    if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.showShortToastNow("Requesting camera access is prohibited and may affect app usage. Please enable permission");
                    }
                }
                break;
            default:
                return;
        }
        // Startup goes on for request code 1 whether or not the permissions were granted; the
        // toasts above only warn.
        loadStartup();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityHelper.onResume(this);
    }
}
