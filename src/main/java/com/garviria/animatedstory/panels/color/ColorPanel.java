/*
 * Builds a bottom color panel where the user picks, edits, rotates and favorites multi-color
 * palettes, and reports color changes through ColorPanelCallback. The constructor loads saved
 * favorites and recommended palettes into lists, then builds two pages: favorites at index 0 and
 * recommended palettes at index 1. Those pages hold the same list objects that this class later
 * mutates. Picks, long presses and edits from either page go through applyColors, toggleFavorite
 * and updateColor, which keep currentColors, shuffleSource and both pages in step. Favorites are
 * stored when hideWithAnimation runs, and a one-time favorite tip is driven by a history written
 * on each Done.
 */
package com.garviria.animatedstory.panels.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.AnalyticsTracker;

import com.alibaba.fastjson.JSON;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.util.KvStore;
import com.garviria.animatedstory.util.ToastUtil;
import com.garviria.animatedstory.panels.components.color_palette.ColorPalette;
import com.garviria.animatedstory.view.NoScrollViewPager;
import com.garviria.animatedstory.view.color_panel_favorite_tip.ColorPanelFavoriteTipView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.person.hgylib.util.ListUtils;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorPanel extends FrameLayout {

    /**
     * KvStore key for the favorite palettes, written as JSON by saveFavorites and read back in
     * loadPalettes.
     */
    private static String favoriteColorsKey = "user_favorite_colors";
    /**
     * KvStore key for the history of confirmed palettes, appended by recordUseColorDone and
     * counted by shouldShowFavoriteTip.
     */
    private static String useColorDoneTipKey = "use_color_done_judge_tip";
    /**
     * KvStore flag set once the favorite tip has shown; while it is true, no more history is
     * recorded and the tip does not show again.
     */
    private static String favoriteTipKey = "color_favorite_tip";

    /**
     * Page at index 1 of pageViews, showing featurePalettes; it holds that list and
     * displayFavorites by reference.
     */
    ColorPanelViewPager colorPanelViewPager;
    private ColorFavoritePanelViewPager favoriteViewPager;

    /**
     * Order matters: initFavoritePager adds its page first, so page 0 is favorites and page 1 is
     * recommended, matching the setCurrentItem calls in the tab handlers.
     */
    List<RelativeLayout> pageViews = new ArrayList<>();
    private PagerAdapter pagerAdapter;

    // views

    @BindView(R.id.tv_color_panel_feature_tab_btn)
    TextView     textViewFeatureTab;
    @BindView(R.id.tv_color_panel_favorite_tab_btn)
    TextView     textViewFavoriteTab;
    @BindView(R.id.fl_panel_color_main)
    FrameLayout  mainView;
    @BindView(R.id.scrollView_color_panel)
    NoScrollViewPager  scrollViewPager;
    @BindView(R.id.content_view)
    FrameLayout contentView;
    @BindView(R.id.ll_color_panel_shuffle_btn)
    LinearLayout llShuffleBtn;

    // data
    private List<List<String>> favoritePalettes; // favorite palettes
    /**
     * Kept index-aligned with favoritePalettes: filled by addAll from it and changed in lockstep
     * by toggleFavorite, which adds to and removes the same position from both.
     */
    private List<List<String>> displayFavorites;

    // behavior
    private int shuffleMode = 0;
    /**
     * Set by applyColors; until a palette is applied, both the favorite tip and the usage history
     * are skipped.
     */
    private boolean colorsChanged = false;

    /**
     * Palette the caller started from; placed first in featurePalettes, and compared against so
     * unchanged palettes are not recorded or tipped.
     */
    private List<String>     initialColors;
    /**
     * Per-color flags passed unchanged to both pages and to ColorEditTab.
     */
    private List<Boolean>    colorFlags;
    /**
     * Palette shown as selected. It starts as the caller's list reference until loadPalettes or
     * applyColors replaces it, and updateColor edits it in place.
     */
    private List<String> currentColors;
    /**
     * The custom entry in featurePalettes that is not one of the recommended palettes; edits and
     * shuffles remove or swap it when they insert their own palette.
     */
    private List<String> originalColors;
    /**
     * Copy of the palette that the shuffle button rotates; it is reset whenever a palette is
     * applied, so rotation restarts from the new palette.
     */
    private List<String> shuffleSource;

    /**
     * Shared with colorPanelViewPager, so inserts and removals here change the list that page
     * reads positions from.
     */
    private List<List<String>> featurePalettes; // recommended palettes

    private ColorPalette.BitmapProvider bitmapProvider;

    private ColorPanelCallback callback;

    /**
     * The call order is required. loadPalettes inflates and binds the views and builds the lists
     * that setupPager hands to both pages. The adapter must exist before onClickFeatureTab
     * switches to page 1. currentColors is kept as the given reference, not copied.
     */
    public ColorPanel(@NonNull Context context,List<String>currentColors,List<String>initialColor,List<Boolean> flags) {
        super(context);
        this.currentColors = currentColors;
        shuffleSource = new ArrayList<>(currentColors);
        this.initialColors = initialColor;
        this.colorFlags = flags;
        loadPalettes();
        setupPager();
        onClickFeatureTab();
    }

    /**
     * Serialized with fastjson but parsed with Gson in loadPalettes, so the stored form must stay
     * a plain JSON array of string arrays; called only from hideWithAnimation.
     */
    private void saveFavorites() {
        String favoriteGson = JSON.toJSONString(favoritePalettes);
        KvStore.getInstance().putString(favoriteColorsKey,favoriteGson);
    }


    private boolean shouldShowFavoriteTip() {
        // the tip shows once a changed palette that is not a favorite has been confirmed at least twice
        if (!colorsChanged || currentColors == null){
            return false;
        }
        if (ListUtils.isSameList(initialColors,currentColors)){
            return false;
        }
        if (KvStore.getInstance().getBool(favoriteTipKey)){
            return false;
        }
        for (List<String> palette: favoritePalettes) {
            if (ListUtils.isSameList(palette,currentColors)){
                return false;
            }
        }
        List<List<String>> stringList = new ArrayList<>();
        // A missing or empty history leaves stringList empty, so the count stays 0.
        String tipString = KvStore.getInstance().getString(useColorDoneTipKey, "");
        if(!TextUtils.isEmpty(tipString)){
            List<List<String>> list = new Gson().fromJson(tipString, new TypeToken<List<List<String>>>() {}.getType());
            if (list != null && list.size() > 0){
                stringList = list;
            }
        }
        int count = 0;
        for (List<String> palette:stringList) {
            if (ListUtils.isSameList(palette,currentColors)){
                count++;
            }
        }
        return count >= 2;
    }

    private void recordUseColorDone() {
        // Uses the same guards as shouldShowFavoriteTip, so only palettes that could later trigger
        // the tip are added to the history.
        if (!colorsChanged || currentColors == null){return;}
        if (ListUtils.isSameList(initialColors,currentColors)){return;}
        if (KvStore.getInstance().getBool(favoriteTipKey)){return;}
        for (List<String> palette: favoritePalettes) {
            if (ListUtils.isSameList(palette,currentColors)){
                return;
            }
        }
        List<List<String>> stringList = new ArrayList<>();
        String tipString = KvStore.getInstance().getString(useColorDoneTipKey, "");
        if(!TextUtils.isEmpty(tipString)){
            List<List<String>> list = new Gson().fromJson(tipString, new TypeToken<List<List<String>>>() {}.getType());
            if (list != null && list.size() > 0){
                stringList = list;
            }
        }
        // Appends one entry per Done, so a palette confirmed twice appears twice, which is what
        // shouldShowFavoriteTip counts.
        stringList.add(currentColors);
        String jsonString = JSON.toJSONString(stringList);
        KvStore.getInstance().putString(useColorDoneTipKey,jsonString);
    }

    // tip for favorites
    private void showFavoriteTip() {
        // Setting the flag before the tip is built means it shows at most once, even if it is
        // dismissed early.
        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_弹出收藏教程");
        KvStore.getInstance().putBool(favoriteTipKey,true);
        ColorPanelFavoriteTipView favoriteTipView = new ColorPanelFavoriteTipView(getContext());
        mainView.addView(favoriteTipView);
        // After 200 ms, getCurSelectView hides the selected cell's icon and returns that cell for
        // the tip to point at, and hideView makes the icon visible again; with no visible selected
        // cell the tip is hidden instead.
        mainView.postDelayed(() -> {
            View curSelectView = colorPanelViewPager.getCurSelectView();
            favoriteTipView.setCallback(new ColorPanelFavoriteTipView.PictureBoxAnimationTipViewCallback() {
                @Override
                public void onClickLong() {
                    // A long press through the tip favorites whatever palette is current at that
                    // moment.
                    toggleFavorite(currentColors);
                }

                @Override
                public void hideView() {
                    if (curSelectView != null){
                        ColorPaletteAdapter.PaletteViewHolder childViewHolder = (ColorPaletteAdapter.PaletteViewHolder) colorPanelViewPager.findViewHolder(curSelectView);
                        childViewHolder.selectedIcon.setVisibility(VISIBLE);
                    }
                }
            });
            if (curSelectView != null){
                favoriteTipView.showView(curSelectView);
            } else {
                favoriteTipView.hideTip();
            }
        },200);
    }

    /**
     * The feature page only re-evaluates its selection; the favorite page receives the removed
     * index, or -1 when the palette was added.
     */
    private void refreshPagers(int position,List<String> palette) {
        if (colorPanelViewPager != null){
            colorPanelViewPager.refresh();
        }
        if (favoriteViewPager != null){
            favoriteViewPager.updateFavorite(position,palette);
        }
    }

    private void updateColor(String color, int index) {
        // Replaces in place, so every holder of this list, including the pages given it by
        // applyColors, sees the new color; index must be within 0..size-1 or remove throws
        // IndexOutOfBoundsException.
        currentColors.remove(index);
        currentColors.add(index,color);
        if (callback != null){
            callback.onColorReplaced(color, index);
        }
    }

    private void applyColors(List<String> colors) {
        // Resetting shuffleMode and copying the palette into shuffleSource restarts rotation, so
        // the next shuffle click yields this palette shifted by one; colors itself is stored by
        // reference.
        colorsChanged = true;
        shuffleMode = 0;
        currentColors = colors;
        shuffleSource = new ArrayList<>(colors);

        if (callback != null) {
            callback.onColorsChanged(colors);
        }

        if (colorPanelViewPager != null) {
            colorPanelViewPager.setCurColors(colors);
            colorPanelViewPager.selectCurrent();
        }

        if (favoriteViewPager != null) {
            favoriteViewPager.setCurColors(colors);
            favoriteViewPager.scrollToCurrent();
        }
    }

    private void toggleFavorite(List<String> palette) {

        // Searches with isSameList rather than identity and skips null entries; -1 means the
        // palette is not yet a favorite.
        int position = -1;
        for (int i = 0; i < favoritePalettes.size(); i++) {
            if (favoritePalettes.get(i) == null) continue;
            if (ListUtils.isSameList(palette,favoritePalettes.get(i))) {
                position = i;
                break;
            }
        }

        // Adding or removing at the same position in both lists relies on displayFavorites staying
        // index-aligned with favoritePalettes; the analytics event is logged only on removal.
        if (position < 0) {
            favoritePalettes.add(palette);
            displayFavorites.add(palette);
            ToastUtil.showToastSafe("The palette is added to your favorite.");
        } else {
            AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_长按收藏");
            favoritePalettes.remove(position);
            displayFavorites.remove(position);
            ToastUtil.showToastSafe("The palette is removed from your favorite.");
        }

        // position is still -1 for an addition, and refreshPagers passes that on to the favorite
        // page.
        refreshPagers(position,palette);

        // Shuffle stays hidden only while the favorites page is showing and has no palettes.
        if (displayFavorites.size() == 0 && scrollViewPager.getCurrentItem() == 0) {
            llShuffleBtn.setVisibility(INVISIBLE);
        } else {
            llShuffleBtn.setVisibility(VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadPalettes() {
        // Inflates into this view and binds the fields before any view is used, which is why the
        // constructor calls this first.
        LayoutInflater.from(getContext()).inflate(R.layout.panel_color,this);
        ButterKnife.bind(this);

        // Consumes every touch on the panel, so touches on its empty areas are handled here and
        // not passed to views behind it.
        setOnTouchListener((v, event) -> true);
        featurePalettes = new ArrayList<>();
        favoritePalettes = new ArrayList<>();
        displayFavorites = new ArrayList<>();
        // read favorite
        String favoriteColors = KvStore.getInstance().getString(favoriteColorsKey,"");
        if (!TextUtils.isEmpty(favoriteColors)){
            List<List<String>> list = new Gson().fromJson(favoriteColors, new TypeToken<List<List<String>>>() {}.getType());
            if (list != null && list.size() > 0){
                favoritePalettes = list;
            }
        }
        // A separate list that holds the same palette objects.
        displayFavorites.addAll(favoritePalettes);

        // read recommended
        if (initialColors != null) {
            // When given, the starting palette is the first recommended entry.
            featurePalettes.add(initialColors);
        }

        // Each recommended palette is cut to currentColors.size() colors with subList, so each
        // must have at least that many colors or subList throws IndexOutOfBoundsException.
        // Example: with 3 colors in use, a 5-color recommendation keeps its first 3. A cut equal
        // to initialColors is skipped so it is not listed twice.
        for (List<String> colors : ConfigManager.getInstance().getRecommendedColors()){
            int colorViewCount = currentColors.size();
            List<String> subList = colors.subList(0, colorViewCount);
            if (!ListUtils.isSameList(subList,initialColors)){
                featurePalettes.add(subList);
            }
        }

        // find current palette
        List<String> curPalette = ListUtils.find(featurePalettes, list -> ListUtils.isSameList(list, currentColors));
        // When no entry matches, the current palette becomes the custom front entry and is
        // remembered as originalColors. Otherwise currentColors switches to the matching list
        // object, so later indexOf, remove and identity checks find it in featurePalettes.
        if (curPalette == null) {
            originalColors = currentColors;
            featurePalettes.add(0, currentColors);
        } else {
            currentColors = curPalette;
            shuffleSource = new ArrayList<>(curPalette);
        }
    }

    private void initFavoritePager() {
        // Gets favoritePalettes itself rather than displayFavorites; toggleFavorite changes both
        // lists together.
        favoriteViewPager = new ColorFavoritePanelViewPager(getContext(),
                favoritePalettes, currentColors, colorFlags);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(102));
        favoriteViewPager.setLayoutParams(layoutParams);
        favoriteViewPager.setCallBack(new ColorFavoritePanelViewPager.FavoriteCallback() {
            @Override
            public void onPaletteSelected(List<String> colors) {
                applyColors(colors);
            }

            @Override
            public void onPaletteLongPressed(List<String> colors) {
                toggleFavorite(colors);
            }
        });

        // Added first, so this is page 0.
        pageViews.add(favoriteViewPager);
    }

    private void initFeaturePager() {
        colorPanelViewPager = new ColorPanelViewPager(getContext(),
                featurePalettes, displayFavorites, currentColors, colorFlags);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(102));
        colorPanelViewPager.setLayoutParams(layoutParams);
        colorPanelViewPager.setCallBack(new ColorPanelViewPager.PaletteCallback() {
            @Override
            public void onColorSelected(List<String> colors) {
                applyColors(colors);
                // The tip check runs after applyColors, so colorsChanged is set and currentColors
                // is already the new palette.
                if (shouldShowFavoriteTip()) {
                    showFavoriteTip();
                }
            }

            @Override
            public void onFavoriteToggled(List<String> colors) {
                toggleFavorite(colors);
            }

            @Override
            public void onEditRequested() {
                AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑");
                // last keeps the palette selected before editing, so Cancel, or Done with no
                // change, can restore it. The copy is applied as current, so updateColor edits the
                // copy and never the entry stored in featurePalettes.
                List<String> last      = currentColors;
                List<String> curColors = new ArrayList<>(currentColors);
                onColorSelected(curColors);

                // The edit tab is 150 dp high and anchored to the bottom, on top of the panel's
                // other children.
                ColorEditTab colorEditTab = new ColorEditTab(getContext(), curColors, colorFlags);
                FrameLayout.LayoutParams editTabLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(150));
                editTabLayoutParams.gravity = Gravity.BOTTOM;
                ColorPanel.this.addView(colorEditTab, editTabLayoutParams);
                colorEditTab.slideIn();
                colorEditTab.setCallback(new ColorEditTab.ColorEditCallback() {
                    @Override
                    public void onColorChanged(String colorHex, int index) {
                        // Each change reaches the caller at once through onColorReplaced, before
                        // Done or Cancel is pressed.
                        updateColor(colorHex,index);
                    }

                    @Override
                    public void onCellSelected(int position) {
                        if (callback != null) {
                            callback.onLayerChanged(position);
                        }
                    }

                    @Override
                    public Bitmap provideBitmap() {
                        if (bitmapProvider != null){
                            return bitmapProvider.provideBitmap();
                        }else {
                            return null;
                        }
                    }

                    @Override
                    public void onDone() {
                        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑_确定");
                        colorEditTab.slideOut();
                        // An unchanged edit reapplies last, so the selection returns to the
                        // original list object in featurePalettes.
                        if (ListUtils.isSameList(curColors,last)) {
                            AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑_确定_原色");
                            onColorSelected(last);
                        } else {
                            AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_编辑_确定_有更改");
                            // The edited palette replaces the earlier custom entry at the front.
                            // Example: [custom, R1, R2] with custom remembered becomes [edited,
                            // R1, R2], and index 0 is selected. Without a custom entry, the edited
                            // palette is simply prepended.
                            if (originalColors != null) {
                                featurePalettes.remove(originalColors);
                            }
                            featurePalettes.add(0, curColors);
                            colorPanelViewPager.updatePalettes(featurePalettes, 0);
                            originalColors = curColors;

                            currentColors = curColors;
                            // A fresh shuffleSource makes the next shuffle rotate the edited
                            // palette; applyColors already reset shuffleMode.
                            shuffleSource = new ArrayList<>(curColors);
                        }
                    }

                    @Override
                    public void onCancel() {
                        colorEditTab.slideOut();
                        // Reapplying last sends onColorsChanged with the old palette, which undoes
                        // the single-color replacements already reported.
                        onColorSelected(last);
                    }
                });

            }


        });

        pageViews.add(colorPanelViewPager);
    }

    /**
     * Both pages are built before the adapter, which only adds and removes these prebuilt views;
     * destroyItem casts to RelativeLayout, matching the element type of pageViews.
     */
    private void setupPager() {
        initFavoritePager();
        initFeaturePager();
        pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((RelativeLayout)object);
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        scrollViewPager.setNoScroll(true);
        scrollViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Does nothing when the panel is not attached to a ViewGroup.
     */
    public void removeFromParent() {
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * contentView is hidden first, then the work is posted so it has a measured height. The
     * translation starts one full height below and slides to 0 over 190 ms, for example from 300
     * px to 0 for a 300 px tall content view.
     */
    public void slideIn() {
        contentView.setVisibility(INVISIBLE);
        post(() -> {
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, contentView.getHeight(), 0.0f);
            translateAnimation.setDuration(190);
            contentView.startAnimation(translateAnimation);
            contentView.setVisibility(VISIBLE);
        });
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getCurrentColors() {
        return currentColors;
    }

    /**
     * Counts shuffle clicks since the last applied palette; it is not reduced modulo the palette
     * size.
     */
    public int getShuffleMode() {
        return this.shuffleMode;
    }


    @OnClick(R.id.iv_cancel)
    void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @OnClick(R.id.ll_color_panel_favorite_tab_btn)
    void onClickFavoriteTab() {
        // Shows page 0; the shuffle button is hidden when there are no favorites and otherwise
        // keeps its previous visibility.
        AnalyticsTracker.logEvent("动态模板编辑_调色板_favorite");
        textViewFavoriteTab.setTextColor(0xFF000000);
        textViewFeatureTab .setTextColor(Color.parseColor("#999999"));
        textViewFavoriteTab.setClickable(false);
        textViewFeatureTab .setClickable(true);

        scrollViewPager.setCurrentItem(0);
        if (displayFavorites.size() == 0){
            llShuffleBtn.setVisibility(INVISIBLE);
        }
    }

    @OnClick(R.id.ll_color_panel_feature_tab_btn)
    void onClickFeatureTab() {
        // Shows page 1 and makes the shuffle button visible.
        AnalyticsTracker.logEvent("动态模板编辑_调色板_feature");
        textViewFeatureTab.setTextColor(0xFF000000);
        textViewFavoriteTab.setTextColor(Color.parseColor("#999999"));
        textViewFeatureTab .setClickable(false);
        textViewFavoriteTab.setClickable(true);

        scrollViewPager.setCurrentItem(1);
        llShuffleBtn.setVisibility(VISIBLE);
    }

    @OnClick(R.id.ll_color_panel_shuffle_btn)
    void onClickShuffle() {
        AnalyticsTracker.logEvent("动态模板编辑_调色板_色卡_更换层级_点击");
        // Rotates shuffleSource left by shuffleMode modulo its size: for [A,B,C], clicks give
        // [B,C,A], then [C,A,B], then [A,B,C] again. An empty shuffleSource makes the modulo throw
        // ArithmeticException.
        shuffleMode++;
        int mode = shuffleMode % shuffleSource.size();
        List<String> shuffledColors = new ArrayList<>();
        for (int i = mode; i < shuffleSource.size(); i++) {
            shuffledColors.add(shuffleSource.get(i));
        }
        for (int i = 0; i < mode; i++) {
            shuffledColors.add(shuffleSource.get(i));
        }

        if (currentColors != null) {
            // On page 0 the rotation is placed in the recommended list only when the current
            // palette is a favorite, and then the panel switches to the feature tab.
            if (scrollViewPager.getCurrentItem() == 0) {

                // is in favorite panel
                // look the shuffled colors up in the feature list
                int favoritePosition = displayFavorites.indexOf(currentColors);
                // indexOf matches by List.equals, so a favorite equal to currentColors counts even
                // when it is a different object.
                if (favoritePosition >= 0) {
                    int featurePosition = -1;
                    for (int i = 0; i < featurePalettes.size(); i++) {
                        if (featurePalettes.get(i) == null) continue;
                        if (ListUtils.isSameList(shuffledColors, featurePalettes.get(i))) {
                            featurePosition = i;
                            break;
                        }
                    }
                    // not found: the previous custom palette is replaced
                    if (originalColors != null && featurePosition == -1) {
                        featurePalettes.remove(originalColors);
                    }
                    if (featurePosition == -1) {
                        // not found in list
                        featurePalettes.add(0, shuffledColors);
                        colorPanelViewPager.updatePalettes(featurePalettes, 0);
                        // The rotation becomes the new custom front entry.
                        originalColors = shuffledColors;
                    } else {
                        // found in list
                        colorPanelViewPager.updatePalettes(featurePalettes, featurePosition);
                    }
                    currentColors = shuffledColors;

                    onClickFeatureTab();
                }

            } else {
                // in feature panel
                int position = -1;
                // On page 1, a rotation equal to an existing entry just moves the selection there.
                for (int i = 0; i < featurePalettes.size(); i++) {
                    if (featurePalettes.get(i) == null) continue;
                    if (ListUtils.isSameList(shuffledColors, featurePalettes.get(i))) {
                        position = i;
                        break;
                    }
                }

                if (position != -1) {
                    // found in list
                    colorPanelViewPager.updatePalettes(featurePalettes, position);
                    currentColors = shuffledColors;
                } else {
                    // not found in list, attempt to replace current palette
                    int index = featurePalettes.indexOf(currentColors);
                    // Otherwise the current entry is swapped for its rotation at the same index;
                    // for example, [A,B,C] at index 2 becomes [B,C,A] at index 2. If currentColors
                    // is not in the list, nothing changes here.
                    if (index >= 0) {
                        featurePalettes.remove(currentColors);
                        featurePalettes.add(index, shuffledColors);
                        colorPanelViewPager.updatePalettes(featurePalettes, index);
                        // Identity check: the custom marker follows the swap, so a later edit or
                        // shuffle removes the right list.
                        if (currentColors == originalColors) {
                            originalColors = shuffledColors;
                        }
                        currentColors = shuffledColors;
                    }
                }

            }
        }

        // Both pages are told the current palette even when no branch changed it.
        if (colorPanelViewPager != null){
            colorPanelViewPager.setCurColors(currentColors);
            colorPanelViewPager.selectCurrent();
        }

        if (favoriteViewPager != null){
            favoriteViewPager.setCurColors(currentColors);
            favoriteViewPager.scrollToCurrent();
        }

        // shuffleSource and shuffleMode are left as they are, so the next click continues rotating
        // the same source; the caller receives the rotated palette whichever branch ran.
        currentColors = shuffledColors;
        if (callback != null) {
            callback.onColorsChanged(shuffledColors);
        }

    }

    @OnClick(R.id.iv_done)
    void onDone() {
        // The history is recorded from the palette current at Done, before the caller is told.
        recordUseColorDone();
        if (callback != null) {
            callback.onDone();
        }
    }

    public void hideWithAnimation() {
        // Slides from the current translation down by the content height over 190 ms, and removes
        // the panel when the animation ends; favorites are saved right away, not after the
        // animation.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, contentView.getTranslationY(), contentView.getHeight());
        translateAnimation.setDuration(190);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeFromParent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(translateAnimation);
        saveFavorites();
    }

    public void setBitmapProvider(ColorPalette.BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    public void setCallback(ColorPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * onColorsChanged reports a whole new palette, onColorReplaced one edited color and its index,
     * and onLayerChanged the cell chosen in the edit tab.
     */
    public interface ColorPanelCallback {
        void onColorsChanged(List<String> colors);
        void onColorReplaced(String colorStr,int position);
        void onLayerChanged(int position);
        void onCancel();
        void onDone();
    }
}
