/*
 * Binds EditActivity's view fields to views in its layout and can later clear them. The
 * constructor looks up each id under a root view, checks its type and stores it on the activity.
 * unbind sets the same fields back to null. The binding must be created after the activity's
 * content view is set, and unbind may run only once.
 */
package com.garviria.animatedstory.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.AnimationViewPager;
import com.garviria.animatedstory.view.StickerLayer;
import com.garviria.animatedstory.view.VideoPreview;
import com.wang.avi.AVLoadingIndicatorView;

public class EditActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, it also records whether unbind has already
     * run.
     */
    private EditActivity target;

    /**
     * Searches the window's decor view, so every id in the activity's content can be found, as
     * long as the content was set first.
     */
    @UiThread
    public EditActivity_ViewBinding(EditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The library helpers throw if a required id is missing or the view has a different type. The
     * quoted string names the field in that error, and any fields after the failing line stay
     * unset.
     */
    @UiThread
    public EditActivity_ViewBinding(EditActivity target, View source) {
        this.target = target;

        // Root containers, the animation pager and the navigation bar.
        target.mFlMain = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'mFlMain'", RelativeLayout.class);
        target.mFlBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mFlBottom'", ViewGroup.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", AnimationViewPager.class);
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nav, "field 'navigationBar'", ViewGroup.class);

        // Buttons and panels of the main editing screen, from back and add-text down to the
        // sticker layer.
        target.mBtBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBtBack'", ImageView.class);
        target.btAddText = Utils.findRequiredViewAsType(source, R.id.bt_add_text, "field 'btAddText'", ImageView.class);
        target.btTimes = Utils.findRequiredViewAsType(source, R.id.bt_times, "field 'btTimes'", ImageView.class);
        target.ivColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'ivColor'", ImageView.class);
        target.mBtPlay = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mBtPlay'", ImageView.class);
        target.mBtDone = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'mBtDone'", ImageView.class);
        target.mBtMusic = Utils.findRequiredViewAsType(source, R.id.bt_music, "field 'mBtMusic'", ImageView.class);
        target.mBtLogo = Utils.findRequiredViewAsType(source, R.id.bt_logo, "field 'mBtLogo'", ImageView.class);
        target.mRlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'mRlEdit'", RelativeLayout.class);
        // Bound as plain View with no type check; touchMaskView, shareview and viewLoadingShader
        // below are bound the same way.
        target.previewMask = Utils.findRequiredView(source, R.id.preview_mask, "field 'previewMask'");
        target.videoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'videoPreview'", VideoPreview.class);
        target.loadingAvi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'loadingAvi'", AVLoadingIndicatorView.class);
        target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
        target.viewPagerLine = Utils.findRequiredViewAsType(source, R.id.viewPager_line, "field 'viewPagerLine'", LinearLayout.class);
        target.btnLast = Utils.findRequiredViewAsType(source, R.id.btn_last, "field 'btnLast'", ImageView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", ImageView.class);
        target.flTip = Utils.findRequiredViewAsType(source, R.id.fl_tip, "field 'flTip'", FrameLayout.class);
        target.tipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'tipView'", LottieAnimationView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        target.stickerLayer = Utils.findRequiredViewAsType(source, R.id.stickerLayer, "field 'stickerLayer'", StickerLayer.class);

        target.touchMaskView = Utils.findRequiredView(source, R.id.touch_mask_view, "field 'touchMaskView'");
        // Music row shown in the editor.
        target.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", LinearLayout.class);
        target.ivMusicIcon = Utils.findRequiredViewAsType(source, R.id.iv_music_icon, "field 'ivMusicIcon'", ImageView.class);
        target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);

        // Export settings panel: resolution, frame rate and bit-rate controls plus the bit-rate
        // input.
        target.rlVideoInfo = Utils.findRequiredViewAsType(source, R.id.rl_video_info, "field 'rlVideoInfo'", RelativeLayout.class);
        target.rlController = Utils.findRequiredViewAsType(source, R.id.rl_controller, "field 'rlController'", RelativeLayout.class);


        target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tvResolution'", TextView.class);
        target.tvFrame = Utils.findRequiredViewAsType(source, R.id.tv_frame, "field 'tvFrame'", TextView.class);
        target.tvBit = Utils.findRequiredViewAsType(source, R.id.tv_bit, "field 'tvBit'", TextView.class);
        target.btn720P = Utils.findRequiredViewAsType(source, R.id.btn_720P, "field 'btn720P'", TextView.class);
        target.btn1080P = Utils.findRequiredViewAsType(source, R.id.btn_1080P, "field 'btn1080P'", TextView.class);
        target.btn30 = Utils.findRequiredViewAsType(source, R.id.btn_frame30, "field 'btn30'", TextView.class);
        target.btn40 = Utils.findRequiredViewAsType(source, R.id.btn_frame40, "field 'btn40'", TextView.class);
        target.btn60 = Utils.findRequiredViewAsType(source, R.id.btn_frame60, "field 'btn60'", TextView.class);
        target.editBPP = Utils.findRequiredViewAsType(source, R.id.edit_BPP, "field 'editBPP'", EditText.class);

        target.shareview = Utils.findRequiredView(source, R.id.shareview, "field 'shareview'");


        // Undo and redo buttons, then the loading shade and its indicator.
        target.btnUndo = Utils.findRequiredViewAsType(source, R.id.undo_btn, "field 'btnUndo'", ImageView.class);
        target.btnRedo = Utils.findRequiredViewAsType(source, R.id.redo_btn, "field 'btnRedo'", ImageView.class);

        target.viewLoadingShader = Utils.findRequiredView(source, R.id.view_loading_shader, "field 'viewLoadingShader'");

        target.viewLoadingAvi = Utils.findRequiredViewAsType(source, R.id.avi_loading, "field 'viewLoadingAvi'", AVLoadingIndicatorView.class);
    }

    /**
     * Must be called by any override. A second call throws because target is already null; the
     * field is cleared before the views so that check works.
     */
    @Override
    @CallSuper
    public void unbind() {
        EditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is set back to null here, in the same groups, so
        // the activity no longer holds its views.
        target.mFlMain = null;
        target.mFlBottom = null;
        target.viewPager = null;
        target.navigationBar = null;

        target.mBtBack = null;
        target.btAddText = null;
        target.btTimes = null;
        target.ivColor = null;
        target.mBtPlay = null;
        target.mBtDone = null;
        target.mBtMusic = null;
        target.mBtLogo = null;
        target.mRlEdit = null;
        target.previewMask = null;
        target.videoPreview = null;
        target.loadingAvi = null;
        target.ivLock = null;
        target.viewPagerLine = null;
        target.btnLast = null;
        target.btnNext = null;
        target.flTip = null;
        target.tipView = null;
        target.container = null;

        target.stickerLayer = null;
        target.touchMaskView = null;

        target.llMusic = null;
        target.ivMusicIcon = null;
        target.tvMusicName = null;
        
        target.rlVideoInfo = null;
        target.rlController = null;

        target.tvResolution = null;
        target.tvFrame = null;
        target.tvBit = null;
        target.btn720P = null;
        target.btn1080P = null;
        target.btn30 = null;
        target.btn40 = null;
        target.btn60 = null;
        target.editBPP = null;
        
        target.shareview=null;


        target.btnUndo = null;
        target.btnRedo = null;
        target.viewLoadingShader = null;
        target.viewLoadingAvi = null;
    }
}
