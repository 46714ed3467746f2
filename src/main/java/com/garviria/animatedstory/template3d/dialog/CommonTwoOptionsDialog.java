/*
 * Two-button confirmation dialog built on flyco's BaseDialog, with an optional close button and
 * title. The constructor stores the texts and listener. onCreateView inflates the layout, binds
 * its views with ButterKnife and narrows the frame, and setUiBeforShow then copies the stored
 * texts into the bound views. Taps are routed to the Listener, and EmptyListener lets callers
 * override only the callbacks they need.
 */
package com.garviria.animatedstory.template3d.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.flyco.dialog.widget.base.BaseDialog;
import com.person.hgylib.util.DisplayUtils;

public class CommonTwoOptionsDialog extends BaseDialog<CommonTwoOptionsDialog> {
    private static final String TAG = "CommonTwoOptionsDialog";
    @BindView(R.id.dialog_frame_view)
    ViewGroup dialogFrameView;
    @BindView(R.id.top_btn_close)
    View topBtnClose;
    @BindView(R.id.tv_title)
    android.widget.TextView tvTitle;
    @BindView(R.id.tv_content)
    android.widget.TextView tvContent;
    @BindView(R.id.tv_btn_left)
    android.widget.TextView tvBtnLeft;
    @BindView(R.id.tv_btn_right)
    android.widget.TextView tvBtnRight;
    private boolean showClose;
    private CharSequence title;
    private CharSequence content;
    private CharSequence leftText;
    private CharSequence rightText;
    private Listener listener;

    /**
     * The listener may be null, in which case taps do nothing.
     */
    public CommonTwoOptionsDialog(Context context, boolean showClose, CharSequence title, CharSequence content, CharSequence leftText, CharSequence rightText, Listener listener) {
        super(context);

        this.showClose = showClose;
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
        // Tapping outside does not close the dialog, so the user has to use one of its buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // Inflated against mLlControlHeight without attaching, so that parent's layout params
        // apply while BaseDialog places the view.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_options, mLlControlHeight,
                false);
        // Binding has to come first, because the resizing below uses the bound dialogFrameView.
        ButterKnife.bind(this, inflate);
        try {
            int screenWidth = DisplayUtils.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = dialogFrameView.getLayoutParams();
            // Leaves a 45dp margin on each side: on a 1080px screen at density 3, 45dp is 135px,
            // so the width is 1080 - 270 = 810px.
            layoutParams.width = screenWidth - DisplayUtils.dpToPx(45.0f) * 2;
            dialogFrameView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        return inflate;
    }

    @OnClick({R.id.top_btn_close, R.id.tv_btn_left, R.id.tv_btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_btn_close:
                if (listener != null) {
                    listener.onCloseClick(this);
                }
                break;
            case R.id.tv_btn_left:
                if (listener != null) {
                    listener.onLeftClick(this);
                }
                break;
            case R.id.tv_btn_right:
                if (listener != null) {
                    listener.onRightClick(this);
                }
                break;
        }
    }

    @Override
    public void setUiBeforShow() {
        topBtnClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        tvBtnLeft.setText(leftText);
        tvBtnRight.setText(rightText);
    }

    /**
     * Each callback gets the dialog so the handler can dismiss it.
     */
    public interface Listener {
        void onCloseClick(CommonTwoOptionsDialog dialog);
        void onLeftClick(CommonTwoOptionsDialog dialog);
        void onRightClick(CommonTwoOptionsDialog dialog);
    }

    /**
     * Does nothing on any tap; subclass it and override only the callbacks you need.
     */
    public static class EmptyListener implements CommonTwoOptionsDialog.Listener {

        @Override
        public void onCloseClick(CommonTwoOptionsDialog dialog) {

        }

        @Override
        public void onLeftClick(CommonTwoOptionsDialog dialog) {

        }

        @Override
        public void onRightClick(CommonTwoOptionsDialog dialog) {

        }
    }

}
