/*
 * A panel for choosing between personal and business use, inflated from a layout. Choosing a row
 * stores the mode in ModeManager, logs an analytics event, tells the callback, marks the chosen
 * row and removes the panel. The cancel icon only removes the panel. Only the single-argument
 * constructor builds the content.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.ModeManager;

public class SelectorPersonalOrBusinessTagView extends RelativeLayout implements View.OnClickListener {

    private ImageView imageViewCancel;
    private RelativeLayout llSelectorPersonal;
    private RelativeLayout llSelectorBusiness;
    private ImageView imageViewSelectorPersonal;
    private ImageView imageViewSelectorBusiness;
    private SelectorPersonalOrBusinessTagViewCallBack callBack;

    public SelectorPersonalOrBusinessTagView(Context context) {
        super(context);
        initView();
    }

    public SelectorPersonalOrBusinessTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorPersonalOrBusinessTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_selector_personal_business_tag, this);
        // consume clicks so they don't reach views underneath
        setOnClickListener(view -> {

        });
        imageViewCancel = findViewById(R.id.iv_selector_personal_business_tag_cancel);
        llSelectorPersonal = findViewById(R.id.rl_selector_personal_business_tag_personal);
        llSelectorBusiness = findViewById(R.id.rl_selector_personal_business_tag_business);
        imageViewSelectorPersonal = findViewById(R.id.iv_selector_personal_business_tag_personal_selected);
        imageViewSelectorBusiness = findViewById(R.id.iv_selector_personal_business_tag_business_selected);

        imageViewCancel.setOnClickListener(this);
        llSelectorPersonal.setOnClickListener(this);
        llSelectorBusiness.setOnClickListener(this);
        updateSelectorUi();
    }

    private void updateSelectorUi() {
        // Any mode other than PERSONAL, matched ignoring case, is shown as business.
        if (ModeManager.getInstance().getMode().equalsIgnoreCase(ModeManager.PERSONAL)) {
            imageViewSelectorPersonal.setImageResource(R.drawable.icon_use_for_selected);
            imageViewSelectorBusiness.setImageResource(R.drawable.icon_use_for_def);
        } else {
            imageViewSelectorBusiness.setImageResource(R.drawable.icon_use_for_selected);
            imageViewSelectorPersonal.setImageResource(R.drawable.icon_use_for_def);
        }
    }

    /**
     * The parent is read before hiding; the view is removed only from a RelativeLayout parent, and
     * under any other parent it just stays GONE.
     */
    public void hideView() {
        ViewParent viewParent = getParent();
        setVisibility(GONE);
        if (viewParent instanceof RelativeLayout) {
            ((RelativeLayout) viewParent).removeView(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == llSelectorPersonal) {
            AnalyticsTracker.logEvent("设置页_切换personal");
            onClickChangeUseMode(ModeManager.PERSONAL);
        } else if (view == llSelectorBusiness) {
            AnalyticsTracker.logEvent("设置页_切换business");
            onClickChangeUseMode(ModeManager.BUSINESS);
        } else if (view == imageViewCancel) {
            hideView();
        }
    }

    /**
     * The mode is saved before the callback runs, so the callback already sees the new mode in
     * ModeManager.
     */
    public void onClickChangeUseMode(String mode) {
        ModeManager.getInstance().setMode(mode);
        if (callBack != null) {
            callBack.onChangeUserMode(mode);
        }
        updateSelectorUi();
        hideView();
    }

    public void setCallBack(SelectorPersonalOrBusinessTagViewCallBack callBack) {
        this.callBack = callBack;
    }

    public interface SelectorPersonalOrBusinessTagViewCallBack {
        void onChangeUserMode(String mode);
    }

}
