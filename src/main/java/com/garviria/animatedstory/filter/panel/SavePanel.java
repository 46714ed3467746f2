/*
 * Save-and-share panel that is inflated into a given parent and forwards each tap to a
 * ShareListener. It starts invisible; show and hide switch it between VISIBLE and INVISIBLE, which
 * isHidden reads back. The three hide methods remove single rows together with a divider line for
 * screens that do not offer those options.
 */
package com.garviria.animatedstory.filter.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garviria.animatedstory.R;

public class SavePanel implements View.OnClickListener {
    private ShareListener listener;
    private Context context;

    private RelativeLayout panel;
    private View maskView;
    private ImageView closeButton;
    private RelativeLayout saveAlbumButton;
    private RelativeLayout instaStoryButton;
    private RelativeLayout snapchatButton;
    private RelativeLayout otherPlatformButton;
    private RelativeLayout templateFriendButton;
    /**
     * Divider views with ids line5 and line3, hidden together with rows by the hide methods.
     */
    private View shareDivider,instaDivider;

    /**
     * The layout is inflated without attaching and then added to parent; the mask, the close
     * button and all five option rows register this object as their click listener.
     */
    public SavePanel(Context context, RelativeLayout parent, ShareListener listener) {

        this.context = context;
        this.listener = listener;

        panel = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.panel_save_single, null, false);
        panel.setVisibility(View.INVISIBLE);

        parent.addView(panel);

        maskView = panel.findViewById(R.id.mask_view);
        closeButton = panel.findViewById(R.id.close_btn);
        saveAlbumButton = panel.findViewById(R.id.save_album);
        instaStoryButton = panel.findViewById(R.id.share_insta_story);
        snapchatButton = panel.findViewById(R.id.share_snapchat);
        otherPlatformButton = panel.findViewById(R.id.share_other_paltform);
        templateFriendButton = panel.findViewById(R.id.share_template_to_friend);
        shareDivider = panel.findViewById(R.id.line5);
        instaDivider = panel.findViewById(R.id.line3);

        maskView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveAlbumButton.setOnClickListener(this);
        instaStoryButton.setOnClickListener(this);
        snapchatButton.setOnClickListener(this);
        otherPlatformButton.setOnClickListener(this);
        templateFriendButton.setOnClickListener(this);
    }

    public void hide() {
        panel.setVisibility(View.INVISIBLE);
    }

    /**
     * If either the row or its divider is null, neither is hidden.
     */
    public void hideInstaStory(){
        if (instaStoryButton!=null&&instaDivider!=null){
            instaStoryButton.setVisibility(View.GONE);
            instaDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the friend-share row together with the line5 divider.
     */
    public void hideTemplateShare(){
        if (templateFriendButton!=null&&shareDivider!=null){
            templateFriendButton.setVisibility(View.GONE);
            shareDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the friend-share row together with line3 rather than line5, unlike hideTemplateShare;
     * line3 is also the divider hideInstaStory removes.
     */
    public void hideTemplateAndDivider(){
        if (templateFriendButton!=null&&instaDivider!=null){
            templateFriendButton.setVisibility(View.GONE);
            instaDivider.setVisibility(View.GONE);
        }
    }
    /**
     * Only INVISIBLE counts as hidden; GONE or VISIBLE both read as not hidden.
     */
    public boolean isHidden() {
        return panel.getVisibility() == View.INVISIBLE;
    }

    public void show() {
        panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the mask outside the options or the close button both count as cancel; hide
            // runs again after the switch with no further effect.
            case R.id.mask_view:
            case R.id.close_btn:
                if(listener!=null) {
                    listener.onShareCancel();
                }
                hide();
                break;
            case R.id.save_album:
                if(listener!=null) {
                    listener.onSaveAlbum();
                }
                break;
            case R.id.share_insta_story:
                if(listener!=null) {
                    listener.onInstaStory();
                }
                break;
            case R.id.share_snapchat:
                if(listener!=null) {
                    listener.onSnapchat();
                }
                break;
            case R.id.share_other_paltform:
                if(listener!=null) {
                    listener.onOtherPlatform();
                }
                break;
            case R.id.share_template_to_friend:
                if(listener!=null) {
                    listener.onFriendShare();
                }
                break;
            default:
                break;
        }
        hide();
    }

    /**
     * One method per option; onShareCancel fires only for the mask and the close button.
     */
    public interface ShareListener {
        void onSnapchat();

        void onInstaStory();

        void onFriendShare();

        void onSaveAlbum();

        void onOtherPlatform();

        void onShareCancel();
    }
}
