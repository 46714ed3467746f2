/*
 * Builds a bottom-anchored text-styling panel inside a caller-supplied RelativeLayout and turns
 * taps and slider drags into TextEditPanelCallback calls. The constructor inflates the layout,
 * wires every button and seek bar to this object, fills three horizontal lists, and registers with
 * the default EventBus. show copies a TextStickView's text element into the controls, and user
 * changes flow back out through the callback. Tab buttons work as a single-choice group:
 * clearSelect resets all of them before one tab and its sub-panel are turned on. The owner must
 * call unRegisterEventBus when finished, because registration happens in the constructor.
 */
package com.garviria.animatedstory.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.TextColorAdapter;
import com.garviria.animatedstory.adapter.SimpleColorAdapter;
import com.garviria.animatedstory.adapter.r0;
import com.garviria.animatedstory.bean.TextFont;
import com.garviria.animatedstory.bean.event.FontDownloadEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.util.AnimationAssist;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks and seek bar changes itself rather than through per-view listeners, so onClick
 * and onProgressChanged dispatch on the view id.
 */
public class TextEditPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Passed to showColorSelectPanel so the callback can tell whether the text-color list or the
     * background-color list asked for the full picker.
     */
    public static final int TEXT_COLOR = 1;
    public static final int BG_TEXT_COLOR = 2;
    
    private Context mContext;
    private ImageView styleBtn;
    private TextView styleText;
    private ImageView keyboardBtn;
    private ImageView doneBtn;
    private ImageView btAlignLeft;
    private ImageView btAlignCenter;
    private ImageView btAlignRight;
    private ImageView btAlign;
    private ImageView btTypeSize;
    private ImageView btWordSpace;
    private ImageView btLineSpace;
    private ImageView btColor;
    private ImageView btBackground;
    public SeekBar fontSizeBar;
    public SeekBar wordSpaceBar;
    public SeekBar lineSpaceBar;

    private RecyclerView fontList;
    private r0 fontAdapter;
    private RecyclerView colorList;
    private SimpleColorAdapter colorAdapter;
    private RecyclerView bgColorList;
    private TextColorAdapter bgColorAdapter;

    private FrameLayout btnAnimation;

    private RelativeLayout rlAlign;
    private RelativeLayout rlTypeSize;
    private RelativeLayout rlWordSpace;
    private RelativeLayout rlLineSpace;

    private RelativeLayout panelView;
    private TextEditPanelCallback callback;

    /**
     * Set to true by show and false by hide; nothing else changes it.
     */
    public boolean isShow = false;

    private AnimationAssist iAnimationAssist;

    /**
     * If rootRoot is null, the constructor returns at once: every view field stays null and the
     * object is not registered with the EventBus.
     */
    public TextEditPanel(Context context,
                         RelativeLayout rootRoot,
                         int height,
                         TextEditPanelCallback callback,
                         AnimationAssist iAnimationAssist){
        if (rootRoot == null) {
            return;
        }
        this.iAnimationAssist = iAnimationAssist;
        mContext = context;
        this.callback = callback;
        EventBus.getDefault().register(this);
        // Inflated with a null parent, so the layout params used below come from rootRoot when
        // addView attaches the panel.
        panelView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.panel_text_edit_view, null, false);
        panelView.setVisibility(View.INVISIBLE);
        rootRoot.addView(panelView);

        // The params object was attached by RelativeLayout.addView, so the cast holds; width -1 is
        // MATCH_PARENT, and the height is fixed to the constructor argument.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.width = -1;
        lp.height = height;
        // Gives the panel background a click listener, which makes it clickable so it takes taps
        // that would otherwise reach views behind it; its id matches no case in onClick, so
        // nothing else happens.
        panelView.setOnClickListener(this);

        styleBtn = panelView.findViewById(R.id.edit_btn);
        styleText = panelView.findViewById(R.id.style_text);
        keyboardBtn = panelView.findViewById(R.id.keyboard_btn);
        doneBtn= panelView.findViewById(R.id.done_btn);
        btAlignLeft = panelView.findViewById(R.id.bt_align_left);
        btAlignCenter = panelView.findViewById(R.id.bt_align_center);
        btAlignRight = panelView.findViewById(R.id.bt_align_right);
        btAlign = panelView.findViewById(R.id.bt_align);
        btTypeSize = panelView.findViewById(R.id.bt_type_size);
        btWordSpace = panelView.findViewById(R.id.bt_word_space);
        btLineSpace = panelView.findViewById(R.id.bt_line_space);
        btColor = panelView.findViewById(R.id.bt_color);
        btBackground = panelView.findViewById(R.id.bt_background);
        rlAlign = panelView.findViewById(R.id.rl_align);
        rlTypeSize = panelView.findViewById(R.id.rl_type_size);
        rlWordSpace = panelView.findViewById(R.id.rl_word_space);
        rlLineSpace = panelView.findViewById(R.id.rl_line_space);
        wordSpaceBar = panelView.findViewById(R.id.word_space_seek_bar);
        lineSpaceBar = panelView.findViewById(R.id.line_space_seek_bar);

        btnAnimation = panelView.findViewById(R.id.btn_animation);

        styleBtn.setOnClickListener(this);
        styleText.setOnClickListener(this);
        keyboardBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        btAlignLeft.setOnClickListener(this);
        btAlignCenter.setOnClickListener(this);
        btAlignRight.setOnClickListener(this);
        btAlign.setOnClickListener(this);
        btTypeSize.setOnClickListener(this);
        btWordSpace.setOnClickListener(this);
        btLineSpace.setOnClickListener(this);
        btColor.setOnClickListener(this);
        btBackground.setOnClickListener(this);
        btnAnimation.setOnClickListener(this);

        fontSizeBar = panelView.findViewById(R.id.font_size_seek_bar);
        fontList = panelView.findViewById(R.id.font_list);
        colorList = panelView.findViewById(R.id.color_list);
        bgColorList = panelView.findViewById(R.id.bg_color_list);

        // The align tab starts as the selected tab.
        btAlign.setSelected(true);

        // Runs after all findViewById calls, because each init method uses a list or seek bar
        // field looked up above.
        initFontList();
        initColorList();
        initBgColorList();
        initSeekbar();
    }

    /**
     * Clears only the three alignment buttons; callers then select the one that matches the
     * current alignment.
     */
    private void clearAlignSelect(){
        btAlignLeft.setSelected(false);
        btAlignCenter.setSelected(false);
        btAlignRight.setSelected(false);
    }


    /**
     * Deselects all six tab buttons and hides all six sub-panels; each tab case in onClick then
     * turns on just its own button and panel, so exactly one of each is active. The font list is
     * not touched here.
     */
    private void clearSelect(){
        btAlign.setSelected(false);
        btTypeSize.setSelected(false);
        btWordSpace.setSelected(false);
        btLineSpace.setSelected(false);
        btColor.setSelected(false);
        btBackground.setSelected(false);

        rlAlign.setVisibility(View.GONE);
        rlWordSpace.setVisibility(View.GONE);
        rlTypeSize.setVisibility(View.GONE);
        rlLineSpace.setVisibility(View.GONE);
        colorList.setVisibility(View.GONE);
        bgColorList.setVisibility(View.GONE);
    }

    /**
     * The background list uses TextColorAdapter but takes the same
     * SimpleColorAdapter.ColorSelectListener type as the text-color list; only the callback target
     * and the BG_TEXT_COLOR tag differ.
     */
    private void initBgColorList(){
        bgColorAdapter = new TextColorAdapter(mContext, new SimpleColorAdapter.ColorSelectListener() {
            @Override
            public void onItemSelect(String colorStr) {
                if (callback != null){
                    callback.onBgColorSelect(colorStr);
                }
            }

            @Override
            public void onShowColorSelect() {
                if (callback != null){
                    callback.showColorSelectPanel(BG_TEXT_COLOR);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        bgColorList.setLayoutManager(layoutManager);
        bgColorList.setAdapter(bgColorAdapter);
    }

    private void initColorList(){
        colorAdapter = new SimpleColorAdapter(mContext, new SimpleColorAdapter.ColorSelectListener() {
            @Override
            public void onItemSelect(String colorStr) {
                if (callback != null){
                    callback.onColorSelect(colorStr);
                }
            }

            @Override
            public void onShowColorSelect() {
                if (callback != null){
                    callback.showColorSelectPanel(TEXT_COLOR);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        colorList.setLayoutManager(layoutManager);
        colorList.setAdapter(colorAdapter);
    }

    /**
     * Font picks are sent on as TextFont objects; every callback call in this class checks for a
     * null callback first.
     */
    private void initFontList(){

        fontAdapter = new r0(mContext, new r0.a_2() {
            @Override
            public void onItemSelect(TextFont textFont) {
                if (callback != null){
                    callback.onFontSelect(textFont);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        fontList.setLayoutManager(layoutManager);
        fontList.setAdapter(fontAdapter);
    }

    /**
     * All three bars share this object as their listener, and onProgressChanged separates them by
     * id.
     */
    private void initSeekbar(){
        fontSizeBar.setOnSeekBarChangeListener(this);
        wordSpaceBar.setOnSeekBarChangeListener(this);
        lineSpaceBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The style and keyboard buttons switch between two modes. The style case hides the style
        // button and label and shows the keyboard button, and showStyle reverses that.
        switch (v.getId()){
            case R.id.edit_btn:
            case R.id.style_text:
                styleBtn.setVisibility(View.INVISIBLE);
                styleText.setVisibility(View.INVISIBLE);
                keyboardBtn.setVisibility(View.VISIBLE);
                if (callback != null){
                    callback.onStyleClick();
                }
                // analytics event is sent only for the first style click
                if (!iAnimationAssist.o().hasClickStyle){
                    AnalyticsTracker.logEvent("\u52a8\u6001\u6a21\u677f\u7f16\u8f91_\u6587\u5b57\u7f16\u8f91_style");
                    iAnimationAssist.o().hasClickStyle = true;

                }
                break;
            case R.id.keyboard_btn:
                // Visibility is restored before onKeyboardClick, so it is already back in style
                // mode when the callback runs.
                showStyle();
                if (callback != null){
                    callback.onKeyboardClick();
                }
                break;
            case R.id.bt_align_left:
                clearAlignSelect();
                btAlignLeft.setSelected(true);
                if(callback != null) {
                    callback.onAlignLeft();
                }
                break;
            case R.id.bt_align_center:
                clearAlignSelect();
                btAlignCenter.setSelected(true);
                if(callback != null) {
                    callback.onAlignCenter();
                }
                break;
            case R.id.bt_align_right:
                clearAlignSelect();
                btAlignRight.setSelected(true);
                if(callback != null) {
                    callback.onAlignRight();
                }
                break;
            case R.id.done_btn:
                if (callback != null){
                    callback.onDoneClick();
                }
                break;
            case R.id.bt_align:
                // Each tab case follows the same order: clear all tabs, select one, then show its
                // sub-panel. Showing the panel before clearSelect would hide it again.
                clearSelect();
                btAlign.setSelected(true);
                rlAlign.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_type_size:
                clearSelect();
                btTypeSize.setSelected(true);
                rlTypeSize.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_word_space:
                clearSelect();
                btWordSpace.setSelected(true);
                rlWordSpace.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_line_space:
                clearSelect();
                btLineSpace.setSelected(true);
                rlLineSpace.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_color:
                clearSelect();
                btColor.setSelected(true);
                colorList.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_background:
                clearSelect();
                btBackground.setSelected(true);
                bgColorList.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_animation:
                if (callback != null){
                    callback.showTextAnimation();
                }
                // Works like the style click: the callback always runs, but the analytics event
                // only fires while hasClickAnimation is false.
                if (!iAnimationAssist.o().hasClickAnimation){
                    AnalyticsTracker.logEvent("\u52a8\u6001\u6a21\u677f\u7f16\u8f91_\u6587\u5b57\u7f16\u8f91_animation");
                    iAnimationAssist.o().hasClickAnimation = true;
                }
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        switch (seekBar.getId()){
            case R.id.font_size_seek_bar:
                // The b (fromUser) check skips changes made with setProgress in show, so loading a
                // sticker does not send its own values back through the callback. Size is progress
                // plus 3, so progress 12 gives 15 and progress 0 gives 3.
                if (callback != null && b) {
                    callback.onFontSizeChange(progress + 3);
                }
                break;
            case R.id.word_space_seek_bar:
                if (callback != null && b){
                    // Word spacing is progress divided by 10: progress 5 gives 0.5f, and show maps
                    // 0.5 back to 5.
                    callback.onWordSpaceChanse(progress / 10.0f);
                }
                break;
            case R.id.line_space_seek_bar:
                if (callback != null && b){
                    // Line spacing is progress divided by 5: progress 10 gives 2.0f, and show maps
                    // 2.0 back to 10.
                    callback.onLineSpaceChange(progress / 5.0f);
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFont(FontDownloadEvent event){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadUi(VipStateChangeEvent event){
        if (fontAdapter != null) {
            fontAdapter.h();
        }
    }


    /**
     * Sets the same visibility as the style click but without the callback or the analytics, so
     * the caller can switch modes without a tap.
     */
    public void changeStyleBtn(){
        styleBtn.setVisibility(View.INVISIBLE);
        styleText.setVisibility(View.INVISIBLE);
        keyboardBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the panel's laid-out height, which is 0 until the first layout pass.
     */
    public int getH(){
        return panelView.getHeight();
    }

    /**
     * Puts the style, label and keyboard buttons back in their starting state before hiding, so
     * the next show begins in style mode.
     */
    public void hide(){
        styleBtn.setVisibility(View.VISIBLE);
        styleText.setVisibility(View.VISIBLE);
        keyboardBtn.setVisibility(View.INVISIBLE);
        fontAdapter.H();
        panelView.setVisibility(View.INVISIBLE);
        isShow = false;
    }

    /**
     * Unlike the constructor, this calls setLayoutParams so the new height triggers a new layout.
     */
    public void setH(int h){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        lp.height = h;
        panelView.setLayoutParams(lp);
    }

    /**
     * Requires a non-null stickView and text element, since every line below reads
     * getTextElement() without a check.
     */
    public void show(TextStickView stickView){
        isShow = true;
        panelView.setVisibility(View.VISIBLE);
        styleBtn.setVisibility(View.VISIBLE);
        styleText.setVisibility(View.VISIBLE);
        keyboardBtn.setVisibility(View.INVISIBLE);
        colorAdapter.selectColor(stickView.getTextElement().textColor);
        bgColorAdapter.selectColor(stickView.getTextElement().textBgColor);
        // These are the inverses of the onProgressChanged formulas; the int casts truncate, so a
        // wordSpacing of 0.57 becomes 5.7 and then progress 5, which reads back as 0.5.
        fontSizeBar.setProgress(((int)stickView.getTextElement().fontSize) - 3);
        wordSpaceBar.setProgress((int)(stickView.getTextElement().wordSpacing * 10));
        lineSpaceBar.setProgress((int)(stickView.getTextElement().lineSpacing * 5));

        // Only the exact strings "left", "right" and "center" select a button; any other value,
        // null included, leaves all three unselected.
        clearAlignSelect();
        if ("left".equals(stickView.getTextElement().textAlignmentStr)){
            btAlignLeft.setSelected(true);
        }
        else if ("right".equals(stickView.getTextElement().textAlignmentStr)){
            btAlignRight.setSelected(true);
        }else if ("center".equals(stickView.getTextElement().textAlignmentStr)){
            btAlignCenter.setSelected(true);
        }
    }

    public void showStyle(){
        styleBtn.setVisibility(View.VISIBLE);
        styleText.setVisibility(View.VISIBLE);
        keyboardBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Implemented by the panel's owner; every method is called from a click, a list selection or a
     * user drag on a seek bar.
     */
    public interface TextEditPanelCallback{
        void onFontSizeChange(int size);
        void onStyleClick();
        void onKeyboardClick();
        void onFontSelect(TextFont font);
        void onColorSelect(String color);
        void onDoneClick();
        void onAlignLeft();
        void onAlignCenter();
        void onAlignRight();
        void onBgColorSelect(String bgColor);
        void onWordSpaceChanse(float value);
        void onLineSpaceChange(float value);
        void showColorSelectPanel(int type);
        void showTextAnimation();
    }

    /**
     * Pairs with the register call in the constructor. Without it, the default EventBus keeps a
     * reference to this panel and keeps delivering events to it.
     */
    public void unRegisterEventBus(){
        EventBus.getDefault().unregister(this);
    }
}
