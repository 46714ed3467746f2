/*
 * Shows a back-navigation dialog offering to return to story art or go to the home screen.
 * Returning to story art uses FeatureConfig's callback path when a callback string is set.
 * Otherwise it opens story art by name and finishes the current activity. Going home logs an event
 * only when FeatureConfig.fromStoryArt is set, then starts MainActivity.
 */
package com.garviria.animatedstory.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.util.ActivityHelper;
import com.flyco.dialog.widget.base.BaseDialog;

public class StoryArtBackDialog extends BaseDialog<StoryArtBackDialog> {

    /**
     * Passed to FeatureConfig to pick which story art item to return to or open.
     */
    private String name;
    private Activity activity;
    private ImageView closeButton;
    private TextView backToStoryArtButton;
    private TextView backHomeButton;

    public StoryArtBackDialog(Activity activity, String name) {
        super(activity);
        this.activity = activity;
        this.name = name;
    }

    public void dismiss() {
        super.superDismiss();
        ActivityHelper.onDialogDismiss(activity);
    }

    public View onCreateView() {
        View inflate = View.inflate(MyApplication.appContext, R.layout.dialog_storyart_back, null);
        closeButton = inflate.findViewById(R.id.btn_close);
        backToStoryArtButton = inflate.findViewById(R.id.btn_back_storyart);
        backHomeButton = inflate.findViewById(R.id.btn_back_home);
        return inflate;
    }

    public void setUiBeforShow() {
        // Touches outside the dialog don't close it.
        setCanceledOnTouchOutside(false);
        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //返回storyart
        backToStoryArtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logCompositeEvent("动态模板联动", "返回", "返回storyart");
                dismiss();
                // A non-empty storyArtCallback selects the callback route, and in that route this
                // activity is not finished.
                if (!TextUtils.isEmpty(FeatureConfig.getInstance().storyArtCallback)) {
                    FeatureConfig.getInstance().backToStoryArt(activity, name);
                } else {
                    FeatureConfig.getInstance().openStoryArt(activity, name);
                    // The activity is finished only on the open-by-name route.
                    activity.finish();
                }
            }
        });
        //返回主界面
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureConfig.getInstance().fromStoryArt) {
                    AnalyticsTracker.logCompositeEvent("动态模板联动", "返回", "返回mostory");
                }
                // MainActivity is started with a plain intent, and the current activity is not
                // finished here.
                dismiss();
                Intent intent = new Intent(activity, MainActivity.class);
                StoryArtBackDialog.this.activity.startActivity(intent);
            }
        });
    }

    /**
     * Leaves activity and name null, while dismiss and every button handler read activity.
     */
    public StoryArtBackDialog(Context context, boolean isPopup) {
        super(context, isPopup);
    }
}
