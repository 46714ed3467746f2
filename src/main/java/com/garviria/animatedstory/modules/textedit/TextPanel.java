/*
 * A bottom editing panel for one text item. It shows a tab bar with Keyboard, an optional
 * Animation tab, then Font, Style and Color, and each non-keyboard tab creates its sub-panel
 * inside panelContainer the first time it is opened. Edits made in a sub-panel are written into
 * the shared TextEditTypes object passed to setTextInfo and reported through
 * TextPanelCallback.onTextInfoChanged. The sync methods push that object's values back into
 * whichever sub-panels exist. Switching tabs slides the old content out and the new in, and a
 * global layout listener watches the soft keyboard so the tab bar highlights Keyboard while it is
 * open and the last opened tab once it closes.
 */
package com.garviria.animatedstory.modules.textedit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.modules.textedit.social.SocialAnimationManager;
import com.garviria.animatedstory.modules.textedit.subpanels.animation.AnimationCallbackHelper;
import com.garviria.animatedstory.modules.textedit.subpanels.animation.TextAnimationPanel;
import com.garviria.animatedstory.modules.textedit.subpanels.color.TextColorPanel;
import com.garviria.animatedstory.modules.textedit.subpanels.font.TextFontPanel;
import com.garviria.animatedstory.textedit.subpanels.style.TextStylePanel;
import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;
import com.person.hgylib.util.ColorUtils;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.TabBar;

import java.util.ArrayList;

public class TextPanel extends FrameLayout {
    private static final String TAG = "TextPanel";

    @BindView(R.id.tabBar)
    TabBar tabBar;

    @BindView(R.id.panel_container)
    FrameLayout panelContainer;

    private TextAnimationPanel animationPanel;
    private TextFontPanel fontPanel;
    private TextStylePanel stylePanel;
    private TextColorPanel colorPanel;

    /**
     * The last non-keyboard tab opened. showKeyboardTab never assigns it, so it is either null or
     * a tab whose contentView was set when its panel was created.
     */
    private TabItem currentTab;
    private EditText editText;

    /**
     * Pairs a tab with the sub-panel it slides into view; contentView stays null until the tab is
     * first opened and is never set for the keyboard tab.
     */
    private static class TabItem extends TabBar.Item {
        View contentView;
    }

    private TabItem keyboardTab;

    private TextEditTypes textInfo;

    /**
     * Decides whether initTabs includes the Animation tab; changing it through setAnimatable
     * rebuilds the whole tab list.
     */
    private boolean animatable = false;
    private TextPanelCallback callback;
    /**
     * Drives the horizontal slide between tab contents rather than any color change; it is held so
     * that a new switch can finish the running slide first.
     */
    private ValueAnimator colorAnimator;
    /**
     * Created on the first attach and removed on detach, so the keyboard watcher is registered at
     * most once at a time.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private String defaultTextColor;
    private String defaultTextBgColor;

    public TextPanel(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TextPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Focus is requested before showSoftInput because the input method opens for the focused view.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    private void animateTabChange(TabItem fromTab, TabItem toTab) {
        if (fromTab == null) return;
        if (fromTab == toTab) return;
        // direction is 1 when moving to a tab further right and -1 when moving left. Example:
        // going from index 1 to index 3 gives 1 - 3 = -2 < 0, so direction is 1; the new content
        // starts one width to the right and the old one slides off to the left.
        int direction = tabBar.getItems().indexOf(fromTab) - tabBar.getItems().indexOf(toTab) < 0 ? 1 : -1;
        // Ending a running slide snaps its views to their final positions, so the new slide starts
        // from a settled layout.
        if (colorAnimator != null) {
            colorAnimator.end();
            colorAnimator = null;
        }
        // Places the incoming content just off-screen on the side it enters from, before the first
        // animation frame.
        toTab.contentView.setTranslationX(getWidth() * direction);
        colorAnimator = ValueAnimator.ofInt(0, getWidth());
        colorAnimator.addUpdateListener(valueAnimator -> {
            // value runs from 0 to the panel width over 150 ms. With a width of 1080 and direction
            // 1, at value 540 the old content sits at -540 and the new one at 540.
            int value = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
            fromTab.contentView.setTranslationX(-value * direction);
            toTab.contentView.setTranslationX((getWidth() - value) * direction);
        });
        colorAnimator.setDuration(150).start();
    }

    private void syncAnimationPanel() {
        if (this.animationPanel != null && this.textInfo != null) {
            this.animationPanel.setSelectedAnimationId(this.textInfo.animationId);
        }
    }

    /**
     * Defaults are pushed even when no textInfo is set; the current colors need both the panel and
     * textInfo.
     */
    private void syncColorPanel() {
        if (this.colorPanel != null) {
            this.colorPanel.setDefaultTextColor(defaultTextColor);
            this.colorPanel.setDefaultTextBgColor(defaultTextBgColor);
        }
        if (this.colorPanel != null && this.textInfo != null) {
            this.colorPanel.setCurrentTextColor(ColorUtils.parseColor(this.textInfo.textColor));
            this.colorPanel.setCurrentBgColor(ColorUtils.parseColor(this.textInfo.background));
        }
    }

    private void syncFontPanel() {
        if (this.fontPanel != null && this.textInfo != null) {
            this.fontPanel.setSelectedFontName(this.textInfo.fontName);
        }
    }

    private void syncStylePanel() {
        if (this.stylePanel != null && this.textInfo != null) {
            // Each style button is enabled only when the current family has a non-empty name for
            // that variant.
            this.stylePanel.setAlignment(this.textInfo.textAlignment);
            this.stylePanel.setEnableBold(this.textInfo.hasBold());
            this.stylePanel.setEnableItalic(this.textInfo.hasItalic());
            this.stylePanel.setEnableBoldItalic(this.textInfo.hasBoldItalic());
            this.stylePanel.setFontStyle(this.textInfo.currentFontStyle());
            this.stylePanel.setTextSize(this.textInfo.textSize);
            this.stylePanel.setWordSpacing(this.textInfo.wordSpacing);
            this.stylePanel.setLineSpacing(this.textInfo.lineSpacing);
        }
    }

    /**
     * Tab order is fixed: Keyboard first, then Animation when animatable, then Font, Style and
     * Color. Index 1 is therefore Animation when animatable and Font otherwise, and resetPanel and
     * the layout listener both select index 1.
     */
    private void initTabs() {
        ArrayList<TabBar.Item> tabs = new ArrayList<>();
        TabItem kItem = new TabItem();
        kItem.title = "Keyboard";
        // The icon is stored as the decimal string of a drawable resource id and parsed back with
        // Integer.parseInt in the view factory below.
        kItem.icon = String.valueOf(R.drawable.selector_icon_keyboard);
        kItem.onClick =(() -> showKeyboardTab(kItem));
        tabs.add(kItem);
        // Kept so the layout listener can highlight this tab while the keyboard is shown.
        this.keyboardTab = kItem;

        if (animatable) {
            TabItem asItem = new TabItem();
            asItem.title = "Animation";
            asItem.icon = String.valueOf(R.drawable.selector_icon_animation);
            asItem.onClick =(() -> showAnimationTab(asItem));
            tabs.add(asItem);
        }

        TabItem ftItem = new TabItem();
        ftItem.title = "Font";
        ftItem.icon = String.valueOf(R.drawable.selector_icon_font);
        ftItem.onClick =(() -> showFontTab(ftItem));
        tabs.add(ftItem);

        TabItem stItem = new TabItem();
        stItem.title = "Style";
        stItem.icon = String.valueOf(R.drawable.selector_icon_style);
        stItem.onClick =(() -> showStyleTab(stItem));
        tabs.add(stItem);

        TabItem clItem = new TabItem();
        clItem.title = "Color";
        clItem.icon = String.valueOf(R.drawable.selector_icon_color);
        clItem.onClick =(() -> showColorTab(clItem));
        tabs.add(clItem);

        // The factory is installed only once, so rebuilding the tabs after setAnimatable reuses
        // it, and a factory already set on the bar is kept.
        if (tabBar.viewFactory == null) {
            tabBar.viewFactory = (context, item) -> {
                Button button = new Button(context);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setText(item.title);
                button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_tab_title_color, null));
                button.setTextSize(7);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), Integer.parseInt(item.icon), null);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                // Puts the icon above the title; the bounds are set first because
                // setCompoundDrawables draws with the drawable's own bounds.
                button.setCompoundDrawables(null, drawable, null, null);
                button.setPadding(0, DisplayUtils.dpToPx(12.0f), 0, DisplayUtils.dpToPx(6.0f));
                return button;
            };
        }
        tabBar.fillWidth = true;
        tabBar.setItems(tabs);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Unlike showKeyboard, this does not check editText for null, so it expects
            // setEditText to have been called first.
            editText.clearFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.textedit_text_panel, this);
        // Binding must follow inflation so the tab bar and container exist, and must come before
        // initTabs, which uses tabBar.
        ButterKnife.bind(this);

        initTabs();
    }

    /**
     * Tab switches report true only for the animation tab; the font, style and color tabs report
     * false.
     */
    private void notifyPanelVisibility(boolean isVisible) {
        if (callback != null) {
            callback.onPanelVisibilityChanged(isVisible);
        }
    }

    private void notifyTextInfoChanged() {
        if (callback != null) {
            callback.onTextInfoChanged(textInfo);
        }
    }

    private void showAnimationTab(TabItem tabItem) {
        // The panel is created and wired only once; later openings just slide to the existing
        // panel.
        if (animationPanel == null) {
            animationPanel = new TextAnimationPanel(getContext());
            animationPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            panelContainer.addView(animationPanel);
            animationPanel.setCallback(new TextAnimationPanel.Listener() {
                @Override
                public void onLogoUploadRequested() {
                    if (callback != null) {
                        callback.onPanelClose();
                    }
                }

                @Override
                public void onAnimationClicked(String socialImage) {
                    if (textInfo == null) return;

                    // make sure the text has a valid animation before applying the social image
                    if (!SocialAnimationManager.getInstance().hasAnimation(textInfo.animationId)) {
                        // Falls back to the first social animation when the manager does not know
                        // the current id; get(0) needs that list to be non-empty.
                        textInfo.animationId = ((TextAnimationConfig) SocialAnimationManager.getInstance().getSocialAnimations().get(0)).animationId;
                        animationPanel.setSelectedAnimationId(textInfo.animationId);
                    }
                    textInfo.socialImage = socialImage;
                    notifyTextInfoChanged();
                }

                @Override
                public void onAnimationSelected(String animationId) {
                    String message = "onAnimationClick: " + animationId;
                    if (textInfo == null) return;
                    textInfo.animationId = animationId;
                    notifyTextInfoChanged();
                }

                @Override
                public void onBackPressed() {
                    AnimationCallbackHelper.handleBackPressed(this);
                }
            });
            syncAnimationPanel();
            tabItem.contentView = animationPanel;
            // Posting defers the preview until the new panel has been through layout.
            animationPanel.post(() -> playAnimationPreview());
        }
        // Each non-keyboard tab follows the same steps: hide the keyboard, slide in its content,
        // record itself as current, then report visibility.
        hideKeyboard();
        animateTabChange(currentTab, tabItem);
        currentTab = tabItem;
        notifyPanelVisibility(true);
    }

    private void showFontTab(TabItem tabItem) {
        // Logs an analytics event on every opening of the font tab, not only the first.
        AnalyticsTracker.logEvent("动态模板编辑_文字编辑_字体");
        if (fontPanel == null) {
            fontPanel = new TextFontPanel(getContext());
            fontPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            panelContainer.addView(fontPanel);
            fontPanel.setCallback((family) -> {
                String message = "onFontClick: " + family.family;
                if (textInfo == null) return;
                // Picking a family sets fontName to that family's getDefault value and stores the
                // family, so the style methods of TextEditTypes compare against it from then on.
                textInfo.fontName = family.getDefault();
                textInfo.family = family;
                notifyTextInfoChanged();
            });
            syncFontPanel();
            tabItem.contentView = fontPanel;
        }
        hideKeyboard();
        animateTabChange(currentTab, tabItem);
        currentTab = tabItem;
        notifyPanelVisibility(false);
    }

    private void showStyleTab(TabItem tabItem) {
        if (stylePanel == null) {
            stylePanel = new TextStylePanel(getContext());
            stylePanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            panelContainer.addView(stylePanel);
            stylePanel.setCallback(new TextStylePanel.TextStyleCallback() {
                @Override
                public void onWordSpacingChanged(float wordSpace) {
                    String message = "onChangedWordSpacing: " + wordSpace;
                    if (textInfo == null) return;
                    // The slider value is scaled down by 10: a reading of 20 stores a word spacing
                    // of 2.0.
                    textInfo.wordSpacing = wordSpace / 10.0f;
                    notifyTextInfoChanged();
                }

                @Override
                public void onFontStyleChanged(TextEditTypes.FontStyle fontStyle) {
                    String message = "onChangedFontStyle: " + fontStyle;
                    if (textInfo == null) return;
                    textInfo.applyFontStyle(fontStyle);
                    notifyTextInfoChanged();
                }

                @Override
                public void onTextSizeChanged(float textSize) {
                    String message = "onChangedTextSize: " + textSize;
                    if (textInfo == null) return;
                    // The stored size is the slider value plus 3: a reading of 12 stores 15.
                    textInfo.textSize = textSize + 3.0f;
                    notifyTextInfoChanged();
                }

                @Override
                public void onAlignmentChanged(TextEditTypes.TextAlign align) {
                    String message = "onChangedTextAliment: " + align;
                    if (textInfo == null) return;
                    textInfo.textAlignment = align;
                    notifyTextInfoChanged();
                }

                @Override
                public void onLineSpacingChanged(float lineSpace) {
                    String message = "onChangedLineSpacing: " + lineSpace;
                    if (textInfo == null) return;
                    // Line spacing is the slider value divided by 5: a reading of 10 stores 2.0.
                    textInfo.lineSpacing = lineSpace / 5.0f;
                    notifyTextInfoChanged();
                }
            });
            tabItem.contentView = stylePanel;
        }
        // Unlike the other tabs, the style tab syncs on every opening, so bold and italic
        // availability follows any family picked in the font tab since the panel was built.
        syncStylePanel();
        hideKeyboard();
        animateTabChange(currentTab, tabItem);
        currentTab = tabItem;
        notifyPanelVisibility(false);
    }

    private void playAnimationPreview() {
        if (this.animationPanel != null && textInfo != null) {
            this.animationPanel.showAllCategory();
        }
    }

    /**
     * Has an effect only once the font tab has been opened; before that no font panel exists.
     */
    public void refreshFonts() {
        if (fontPanel != null) {
            fontPanel.refreshImportView();
        }
    }

    /**
     * Does nothing until the animation tab has been opened at least once.
     */
    public void updateAnimationText(String currentText) {
        if (this.animationPanel != null) {
            this.animationPanel.saveRecentAnimation(currentText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The attach time is captured by the listener below to delay the fallback tab selection.
        long currentTime = System.currentTimeMillis();
        if (layoutListener == null) {
            layoutListener = () -> {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                // Treats the keyboard as open when it hides more than a quarter of the root view.
                // Example: a root height of 2000 px and a visible frame of 1200 px give 800 > 500,
                // so the Keyboard tab is highlighted.
                double keyboardHeight = getRootView().getHeight() - r.height();
                if (keyboardHeight > (getRootView().getHeight() * 0.25)) {
                    // keyboard is visible
                    tabBar.selectItem(keyboardTab, false, false);
                    notifyPanelVisibility(false);
                } else {
                    // When the keyboard closes, the last opened tab is highlighted again, and
                    // visibility is reported as true only when its content is the animation panel.
                    if (currentTab != null) {
                        tabBar.selectItem(currentTab, false, false);
                        notifyPanelVisibility(currentTab != null && currentTab.contentView == animationPanel);
                    } else if (System.currentTimeMillis() - currentTime > 1000) {
                        tabBar.selectIndex(1, true, false);
                    }
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideKeyboard();
        // Removing the listener here means the next attach registers a fresh one instead of
        // stacking a second.
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Returns to index 1 (Animation or Font, depending on animatable) and, if the animation panel
     * exists, to its logo tab.
     */
    public void resetPanel() {
        hideKeyboard();
        tabBar.selectIndex(1, true, false);
        if (animationPanel != null) {
            animationPanel.selectLogoTab();
        }
    }

    /**
     * Opens the keyboard only; currentTab and the visible sub-panel stay as they were, and the
     * layout listener handles the tab highlight.
     */
    private void showKeyboardTab(TabItem tabItem) {
        String message = "onKeyBoardClick: " + tabItem.title;
        showKeyboard();
    }

    private void showColorTab(TabItem tabItem) {
        if (colorPanel == null) {
            colorPanel = new TextColorPanel(getContext());
            colorPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            panelContainer.addView(colorPanel);
            colorPanel.setCallback(new TextColorPanel.TextColorPanelCallback() {
                @Override
                public void onBgColorChanged(int bgColor) {
                    if (textInfo == null) return;
                    // Colors are stored as hex strings through ColorUtils and parsed back with
                    // ColorUtils.parseColor when syncing.
                    textInfo.background = ColorUtils.toHexString(bgColor);
                    String message = "onChangedBgColor: " + bgColor + " " + textInfo.background;
                    notifyTextInfoChanged();
                }

                @Override
                public void onTextColorChanged(int textColor) {
                    String message = "onChangedTextColor: " + textColor;
                    if (textInfo == null) return;
                    textInfo.textColor = ColorUtils.toHexString(textColor);
                    notifyTextInfoChanged();
                }

                @Override
                public Bitmap provideBitmap() {
                    // Forwards the color panel's bitmap request to the owner; the result is null
                    // when no callback is set.
                    if (callback != null) {
                        return callback.provideBitmap();
                    }
                    return null;
                }
            });
            syncColorPanel();
            tabItem.contentView = colorPanel;
        }
        hideKeyboard();
        animateTabChange(currentTab, tabItem);
        currentTab = tabItem;
        notifyPanelVisibility(false);
    }

    /**
     * Panels not yet created are skipped here; they sync from textInfo when their tab first opens.
     */
    public void setTextInfo(@NonNull TextEditTypes textInfo) {
        this.textInfo = textInfo;
        syncAnimationPanel();
        syncFontPanel();
        syncColorPanel();
        syncStylePanel();
    }

    /**
     * onPanelClose is sent when the animation panel asks for a logo upload. onTextInfoChanged
     * follows every edit and passes the same shared object. onPanelVisibilityChanged is sent on
     * each tab switch and keyboard change.
     */
    public interface TextPanelCallback extends ColorPalette.BitmapProvider {
        void onPanelClose();
        void onTextInfoChanged(TextEditTypes info);
        void onPanelVisibilityChanged(boolean isVisible);
    }

    public void setAnimatable(boolean isAnimatable) {
        // A repeat call with the same value is ignored, so the tabs are not rebuilt.
        if (this.animatable == isAnimatable) return;
        this.animatable = isAnimatable;
        initTabs();
    }

    public void setCallback(TextPanelCallback callback) {
        this.callback = callback;
    }

    public void setEditText(@NonNull EditText editText) {
        this.editText = editText;
        // Shows the keyboard after a 100 ms delay rather than at once.
        postDelayed(this::showKeyboard, 100);
    }

    /**
     * Read only in syncColorPanel, so it must be set before the color tab is first opened or
     * before setTextInfo to take effect.
     */
    public void setDefaultTextColor(String defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setDefaultTextBgColor(String defaultTextBgColor) {
        this.defaultTextBgColor = defaultTextBgColor;
    }
}
