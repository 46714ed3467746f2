/*
 * Shows a bottom editor with a tab bar. Its first tab raises the soft keyboard, and its other tabs
 * slide in animation, font, style and color panels, each created on first use and then kept in one
 * container. Choices made in a panel are written into the shared TextEditInfo and reported through
 * TextPanelCallback, and setTextInfo pushes the current values back into whichever panels already
 * exist. A global layout listener measures the visible window height to keep the selected tab in
 * step with the keyboard. showKeyboard and hideKeyboard act on the EditText passed to setEditText.
 */
package com.garviria.animatedstory.textedit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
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

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.hgy.util.DensityUtil;
import com.garviria.animatedstory.hgy.util.ColorUtil;
import com.garviria.animatedstory.hgy.view.TabBar;
import com.garviria.animatedstory.panels.color.ColorPalette;
import com.garviria.animatedstory.textedit.subpanels.animation.TextAnimationPanel;
import com.garviria.animatedstory.textedit.subpanels.color.TextColorPanel;
import com.garviria.animatedstory.textedit.subpanels.font.TextFontPanel;
import com.garviria.animatedstory.textedit.subpanels.style.TextStylePanel;

import java.util.ArrayList;
import java.util.List;

public class TextPanel extends FrameLayout {
  private static final String TAG = "TextPanel";

  @BindView(R.id.tabBar) TabBar tabBar;
  @BindView(R.id.panel_container) FrameLayout panelContainer;

  /**
   * When true, the tab list gets an Animation tab between Keyboard and Font, which shifts every
   * later tab's index by one.
   */
  private boolean animatable = false;
  private TextEditInfo textInfo;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  private EditText editText;

  /**
   * Only the show*Panel methods set this, so it always has a view and never refers to the keyboard
   * tab.
   */
  private PanelTab currentTab;
  private PanelTab keyboardTab;
  private TextAnimationPanel animationPanel;
  private TextFontPanel fontPanel;
  private TextColorPanel colorPanel;
  private TextStylePanel stylePanel;

  private TextPanelCallback callback;
  /**
   * Holds the running slide between panels so that a new switch can finish it first.
   */
  private ValueAnimator panelAnimator;

  public TextPanel(@NonNull Context context) {
    super(context);
    init(context);
  }

  public TextPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registers the listener only once per attachment. Detach removes it and resets the field to
    // null, so a later attach adds it again.
    if (layoutListener == null) {
      layoutListener = this::checkKeyboardState;
      getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
  }

  private void checkKeyboardState() {
    Rect r = new Rect();
    getWindowVisibleDisplayFrame(r);
    // The keyboard counts as shown when it hides more than a quarter of the root view.
    boolean isKeyboardShown = getRootView().getHeight() - r.height() > getRootView().getHeight() * 0.25;
    if (isKeyboardShown) {
      tabBar.selectTab(keyboardTab, false, false);
      // While the keyboard is up, the host is told that no animation panel is showing.
      notifyVisibilityChanged(false);
    } else if (currentTab != null) {
      tabBar.selectTab(currentTab, false, false);
      // With the keyboard gone, the last panel tab is selected again, and visibility is reported
      // true only when that panel is the animation panel.
      notifyVisibilityChanged(currentTab != null && currentTab.view == animationPanel);
    } else {
      // Before any panel has been shown, index 1 is selected: the Animation tab when animatable,
      // the Font tab otherwise.
      tabBar.selectTabAt(1, true, false);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    hideKeyboard();
    if (layoutListener != null) {
      getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      layoutListener = null;
    }
    super.onDetachedFromWindow();
  }

  public void setAnimatable(boolean animatable) {
    // An unchanged value skips rebuilding the tab list.
    if (this.animatable == animatable) return;
    this.animatable = animatable;
    setupTabs();
  }

  public void setTextInfo(@NonNull TextEditInfo textInfo) {
    // Each sync skips panels that don't exist yet; those panels pick up the values when they are
    // created.
    this.textInfo = textInfo;
    syncAnimationPanel();
    syncFontPanel();
    syncColorPanel();
    syncStylePanel();
  }

  public void setEditText(@NonNull EditText editText) {
    this.editText = editText;
    // Posting defers focusing and raising the keyboard until the main thread finishes its current
    // work.
    post(this::showKeyboard);
  }

  public void setCallback(TextPanelCallback callback) {
    this.callback = callback;
  }

  private void init(Context context) {
    // Inflating must come before bind and setupTabs, because setupTabs uses the bound tabBar.
    LayoutInflater.from(context).inflate(R.layout.textedit_text_panel, this);
    ButterKnife.bind(this);
    setupTabs();
  }

  private void setupTabs() {
    List<TabBar.TabItem> items = new ArrayList<>();
    // The click lambda captures this local, and the local is also stored in the field.
    PanelTab keyboardTab;
    keyboardTab = new PanelTab();
    keyboardTab.title = "Keyboard";
    // The drawable resource id is kept as a string in icon; createTabView parses it back with
    // Integer.parseInt.
    keyboardTab.icon = String.valueOf(R.drawable.selector_icon_keyboard);
    keyboardTab.onClick = () -> onKeyboardTabClick(keyboardTab);
    items.add(keyboardTab);
    this.keyboardTab = keyboardTab;
    if (animatable) {
      PanelTab animationTab = new PanelTab();
      animationTab.title = "Animation";
      animationTab.icon = String.valueOf(R.drawable.selector_icon_animation);
      animationTab.onClick = () -> onAnimationTabClick(animationTab);
      items.add(animationTab);
    }
    PanelTab fontTab = new PanelTab();
    fontTab.title = "Font";
    fontTab.icon = String.valueOf(R.drawable.selector_icon_font);
    fontTab.onClick = () -> onFontTabClick(fontTab);
    items.add(fontTab);
    PanelTab styleTab = new PanelTab();
    styleTab.title = "Style";
    styleTab.icon = String.valueOf(R.drawable.selector_icon_style);
    styleTab.onClick = () -> onStyleTabClick(styleTab);
    items.add(styleTab);
    PanelTab colorTab = new PanelTab();
    colorTab.title = "Color";
    colorTab.icon = String.valueOf(R.drawable.selector_icon_color);
    colorTab.onClick = () -> onColorTabClick(colorTab);
    items.add(colorTab);
    // The factory is installed only once, so later rebuilds from setAnimatable reuse it.
    if (tabBar.tabViewFactory == null) {
      tabBar.tabViewFactory = (ctx, item) -> createTabView(ctx, item);
    }
    tabBar.useTabViewFactory = true;
    // The list order fixes the tab indexes that switchPanel uses for slide direction and that
    // checkKeyboardState uses with selectTabAt(1, ...).
    tabBar.setItems(items);
  }

  private void onKeyboardTabClick(PanelTab tab) {
    onKeyboardClick(tab);
  }

  private void onAnimationTabClick(PanelTab tab) {
    showAnimationPanel(tab);
  }

  private void onFontTabClick(PanelTab tab) {
    showFontPanel(tab);
  }

  private void onStyleTabClick(PanelTab tab) {
    showStylePanel(tab);
  }

  private void onColorTabClick(PanelTab tab) {
    showColorPanel(tab);
  }

  private View createTabView(Context ctx, TabBar.TabItem tabItem) {
    Button button = new Button(ctx);
    button.setBackgroundColor(Color.TRANSPARENT);
    button.setText(tabItem.title);
    button.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.text_tab_title_color, null));
    button.setTextSize(7);
    Drawable drawable = ResourcesCompat.getDrawable(getResources(), Integer.parseInt(tabItem.icon), null);
    if (drawable != null) {
      // setCompoundDrawables doesn't size the drawable, so bounds are set here to place the icon
      // at its minimum size above the title.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }
    button.setCompoundDrawables(null, drawable, null, null);
    button.setPadding(0, DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(6));
    return button;
  }

  private void onKeyboardClick(PanelTab tabItem) {
    Log.d(TAG, "onKeyBoardClick: " + tabItem.title);
    // currentTab is left unchanged, so the last panel is remembered and selected again once the
    // keyboard hides.
    showKeyboard();
  }

  private void showAnimationPanel(PanelTab tabItem) {
    // Each panel is created once and added at full size. All panels stack in the FrameLayout, and
    // the ones not shown sit off-screen through translationX.
    if (animationPanel == null) {
      animationPanel = new TextAnimationPanel(getContext());
      animationPanel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      panelContainer.addView(animationPanel);
      animationPanel.setCallback(animationId -> onAnimationClick(animationId));
      // Syncing right after creation makes a panel built after setTextInfo show the current
      // values.
      syncAnimationPanel();
    }
    tabItem.view = animationPanel;
    hideKeyboard();
    switchPanel(currentTab, tabItem);
    currentTab = tabItem;
    // The animation panel is the only one reported to the callback as visible.
    notifyVisibilityChanged(true);
  }

  private void onAnimationClick(String animationId) {
    Log.d(TAG, "onAnimationClick: " + animationId);
    // A choice made before setTextInfo is dropped, and the callback is not told.
    if (textInfo == null) return;
    textInfo.animationId = animationId;
    notifyTextChanged();
  }

  private void showFontPanel(PanelTab tabItem) {
    if (fontPanel == null) {
      fontPanel = new TextFontPanel(getContext());
      fontPanel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      panelContainer.addView(fontPanel);
      fontPanel.setCallback(family -> onFontClick(family));
      syncFontPanel();
    }
    tabItem.view = fontPanel;
    hideKeyboard();
    switchPanel(currentTab, tabItem);
    currentTab = tabItem;
    notifyVisibilityChanged(false);
  }

  private void onFontClick(TextFamily family) {
    Log.d(TAG, "onFontClick: " + family.family);
    if (textInfo == null) return;
    // The font name comes from the family's default, and the family is stored alongside it.
    textInfo.fontName = family.getDefault();
    textInfo.textFamily = family;
    notifyTextChanged();
  }

  private void showColorPanel(PanelTab tabItem) {
    if (colorPanel == null) {
      colorPanel = new TextColorPanel(getContext());
      colorPanel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      panelContainer.addView(colorPanel);
      colorPanel.setCallback(new TextColorPanel.TextColorCallback() {
        @Override
        public void onTextColorChanged(int color) {
          Log.d(TAG, "onChangedTextColor: " + color);
          if (textInfo == null) return;
          // ColorUtil converts the color int into the form textInfo stores; syncColorPanel
          // converts it back with toColorInt.
          textInfo.textColor = ColorUtil.fromColorInt(color);
          notifyTextChanged();
        }

        @Override
        public void onBgColorChanged(int color) {
          if (textInfo == null) return;
          textInfo.bgColor = ColorUtil.fromColorInt(color);
          Log.d(TAG, "onChangedBgColor: " + color + " " + textInfo.bgColor);
          notifyTextChanged();
        }

        @Override
        public Bitmap createBitmap() {
          // Returns null when no host callback is set.
          return callback != null ? callback.createBitmap() : null;
        }
      });
      syncColorPanel();
    }
    tabItem.view = colorPanel;
    hideKeyboard();
    switchPanel(currentTab, tabItem);
    currentTab = tabItem;
    notifyVisibilityChanged(false);
  }

  private void showStylePanel(PanelTab tabItem) {
    if (stylePanel == null) {
      stylePanel = new TextStylePanel(getContext());
      stylePanel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      panelContainer.addView(stylePanel);
      stylePanel.setCallback(new TextStylePanel.StyleCallback() {
        @Override
        public void onAlignmentChanged(TextEditInfo.TextAlign alignment) {
          Log.d(TAG, "onChangedTextAliment: " + alignment);
          if (textInfo == null) return;
          textInfo.alignment = alignment;
          notifyTextChanged();
        }

        @Override
        public void onFontStyleChanged(TextEditInfo.FontStyle fontStyle) {
          Log.d(TAG, "onChangedFontStyle: " + fontStyle);
          if (textInfo == null) return;
          textInfo.setFontStyle(fontStyle);
          notifyTextChanged();
        }

        @Override
        public void onTextSizeChanged(float textSize) {
          Log.d(TAG, "onChangedTextSize: " + textSize);
          if (textInfo == null) return;
          // The slider value is stored with an offset of 3, so 12 becomes 15.
          textInfo.textSize = textSize + 3f;
          notifyTextChanged();
        }

        @Override
        public void onWordSpacingChanged(float wordSpacing) {
          Log.d(TAG, "onChangedWordSpacing: " + wordSpacing);
          if (textInfo == null) return;
          // Divided by 10, so a slider value of 25 is stored as 2.5.
          textInfo.wordSpacing = wordSpacing / 10f;
          notifyTextChanged();
        }

        @Override
        public void onLineSpacingChanged(float lineSpacking) {
          Log.d(TAG, "onChangedLineSpacing: " + lineSpacking);
          if (textInfo == null) return;
          // Divided by 5, so a slider value of 10 is stored as 2.0.
          textInfo.lineSpacing = lineSpacking / 5;
          notifyTextChanged();
        }
      });
    }
    tabItem.view = stylePanel;
    // Unlike the other panels, the style panel is synced every time it is shown, not only when it
    // is created.
    syncStylePanel();
    hideKeyboard();
    switchPanel(currentTab, tabItem);
    currentTab = tabItem;
    notifyVisibilityChanged(false);
  }

  private void switchPanel(PanelTab oldTab, PanelTab newTab) {
    // When the first panel is shown or the same tab is chosen again, there is no slide; the first
    // panel stays at the translation it had when it was added.
    if (oldTab == null || oldTab == newTab) return;
    int oldIndex = tabBar.getItems().indexOf(oldTab);
    int newIndex = tabBar.getItems().indexOf(newTab);
    // Example: going from index 1 to index 3 gives direction 1, so the new panel enters from the
    // right; going back gives -1.
    int direction = newIndex - oldIndex > 0 ? 1 : -1;
    if (panelAnimator != null) {
      // end() jumps a running slide to its final values, so the previous old panel is fully
      // off-screen before the new slide starts.
      panelAnimator.end();
      panelAnimator = null;
    }
    // The new panel starts one full width away, on the side it enters from.
    newTab.view.setTranslationX(getWidth() * direction);
    panelAnimator = ValueAnimator.ofInt(0, getWidth());
    panelAnimator.addUpdateListener(animation -> updatePanelTranslation(oldTab, direction, newTab, animation));
    panelAnimator.setDuration(150).start();
  }

  private void updatePanelTranslation(PanelTab oldTab, int direction, PanelTab newTab, ValueAnimator animation) {
    int progress = Integer.parseInt(animation.getAnimatedValue().toString());
    // Example: at width 1080 with direction 1 and progress 540, the old panel sits at -540 and the
    // new one at 540; at 1080 they sit at -1080 and 0.
    oldTab.view.setTranslationX(-progress * direction);
    newTab.view.setTranslationX((getWidth() - progress) * direction);
  }

  private void syncAnimationPanel() {
    if (animationPanel != null && textInfo != null) {
      animationPanel.setSelectedAnimationId(textInfo.animationId);
    }
  }

  private void syncFontPanel() {
    if (fontPanel != null && textInfo != null) {
      fontPanel.setSelectedFontName(textInfo.fontName);
    }
  }

  private void syncColorPanel() {
    if (colorPanel != null && textInfo != null) {
      colorPanel.setCurrentTextColor(ColorUtil.toColorInt(textInfo.textColor));
      colorPanel.setCurrentBgColor(ColorUtil.toColorInt(textInfo.bgColor));
    }
  }

  private void syncStylePanel() {
    if (stylePanel != null && textInfo != null) {
      stylePanel.setAlignment(textInfo.alignment);
      stylePanel.setEnableBold(textInfo.isBoldEnabled());
      stylePanel.setEnableItalic(textInfo.isItalicEnabled());
      stylePanel.setEnableBoldItalic(textInfo.isBoldItalicEnabled());
      stylePanel.setFontStyle(textInfo.getFontStyle());
      stylePanel.setTextSize(textInfo.textSize);
      stylePanel.setWordSpacing(textInfo.wordSpacing);
      stylePanel.setLineSpacing(textInfo.lineSpacing);
    }
  }

  private void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // Focus is requested first so that the soft input goes to this EditText.
      editText.requestFocus();
      imm.showSoftInput(editText, 0);
    }
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      editText.clearFocus();
      imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }

  private void notifyTextChanged() {
    // With no callback set, the change is kept in textInfo but nobody is notified.
    if (callback != null) callback.onTextInfoChanged(textInfo);
  }

  private void notifyVisibilityChanged(boolean visible) {
    if (callback != null) callback.onVisibilityChanged(visible);
  }
  
  private static class PanelTab extends TabBar.TabItem {
    /**
     * The panel that belongs to this tab. The keyboard tab never gets one.
     */
    View view;
  }
  /**
   * Extends BitmapProvider so that the color panel's createBitmap request can be answered by the
   * host.
   */
  public interface TextPanelCallback extends ColorPalette.BitmapProvider {
    void onTextInfoChanged(TextEditInfo info);
    /**
     * The argument is true only when the animation panel is showing and the keyboard is down.
     */
    void onVisibilityChanged(boolean animationPanelShown);
  }
}
