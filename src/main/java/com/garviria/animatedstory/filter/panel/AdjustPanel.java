/*
 * Builds a bottom-docked adjustment panel inside a caller-supplied RelativeLayout, with a
 * horizontal list of adjustment functions, a seek bar and undo/redo buttons. The constructor's
 * categoryMode flag picks which key/icon array pair is handed to FilterFunctionAdapter. Function
 * taps and seek-bar drags are forwarded to AdjustPanelListener; the seek bar runs 0–1000
 * internally while the listener always sees a 0–100 percent. updateParam pushes a FilterParam into
 * the adapter and moves the seek bar to the percent of whichever function the adapter reports as
 * selected. show selects exposure and tells the listener before the panel is used.
 */
package com.garviria.animatedstory.filter.panel;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.FilterParam;
import com.garviria.animatedstory.util.LayoutUtils;
import com.strange.androidlib.util.AppContextHolder;

public class AdjustPanel implements View.OnClickListener {
    public final static String KEY_UNDO = "undo";
    public final static String KEY_NORMAL = "normal";
    public final static String KEY_CURVE = "curve";

    public final static String KEY_EXPOSURE = "exposure";//明度
    public final static String KEY_CONTRAST = "contrast";//对比度
    public final static String KEY_SATURATION = "saturation";//饱和度
    public final static String KEY_SEWEN = "sewen";//色温
    public final static String KEY_SEDIAO = "sediao";//色调
    public final static String KEY_VIGNETTE = "vignette";//晕影
    public final static String KEY_GAOGUANG = "gaoguang";//高光
    public final static String KEY_YINYING = "yinying";//阴影
    public final static String KEY_AMBIANCE = "Ambiance";//氛围
    public final static String KEY_BRIGHT = "Bright";//亮度
    public final static String KEY_GRAIN = "Grain";//颗粒
    public final static String KEY_BLUR = "Blur";//锐度
    public final static String KEY_FADE = "Fade";//褪色


    /**
     * Parallel to tabIcons: the key at index i is shown with the icon at index i, so both arrays
     * must keep the same length and order (14 entries, undo first).
     */
    private final String[] tabKeys = {
            KEY_UNDO,
            KEY_EXPOSURE,
            KEY_CONTRAST,
            KEY_AMBIANCE,
            KEY_GRAIN,
            KEY_SATURATION,
            KEY_BLUR,
            KEY_FADE,
            KEY_SEWEN,
            KEY_SEDIAO,
            KEY_BRIGHT,
            KEY_VIGNETTE,
            KEY_GAOGUANG,
            KEY_YINYING
    };

    private final int[] tabIcons = {
            R.drawable.selector_undo,
            R.drawable.adjust_sub_tab_btn_exposure,//明度
            R.drawable.adjust_sub_tab_btn_contrast,//对比度
            R.drawable.adjust_sub_tab_btn_ambiance,//氛围
            R.drawable.adjust_sub_tab_btn_grain,//颗粒
            R.drawable.adjust_sub_tab_btn_saturation,//饱和度
            R.drawable.adjust_sub_tab_btn_sharpness,//锐度
            R.drawable.adjust_sub_tab_btn_fade,//褪色
            R.drawable.adjust_sub_tab_btn_temp,//色温
            R.drawable.adjust_sub_tab_btn_tint,//色调
            R.drawable.adjust_sub_tab_btn_bright,//亮度
            R.drawable.adjust_sub_tab_btn_vignette,//晕影
            R.drawable.adjust_sub_tab_btn_highlight,//高光
            R.drawable.adjust_sub_tab_btn_shadow, //阴影
    };
    /**
     * Same order as tabKeys minus KEY_BLUR, 13 entries; must stay index-aligned with
     * categoryIcons, and index 1 must remain KEY_EXPOSURE because show reads categoryKeys[1].
     */
    private final String[] categoryKeys = {
            KEY_UNDO,
            KEY_EXPOSURE,
            KEY_CONTRAST,
            KEY_AMBIANCE,
            KEY_GRAIN,
            KEY_SATURATION,
            KEY_FADE,
            KEY_SEWEN,
            KEY_SEDIAO,
            KEY_BRIGHT,
            KEY_VIGNETTE,
            KEY_GAOGUANG,
            KEY_YINYING
    };

    private final int[] categoryIcons = {
            R.drawable.selector_undo,
            R.drawable.adjust_sub_tab_btn_exposure,//明度
            R.drawable.adjust_sub_tab_btn_contrast,//对比度
            R.drawable.adjust_sub_tab_btn_ambiance,//氛围
            R.drawable.adjust_sub_tab_btn_grain,//颗粒
            R.drawable.adjust_sub_tab_btn_saturation,//饱和度
            R.drawable.adjust_sub_tab_btn_fade,//褪色
            R.drawable.adjust_sub_tab_btn_temp,//色温
            R.drawable.adjust_sub_tab_btn_tint,//色调
            R.drawable.adjust_sub_tab_btn_bright,//亮度
            R.drawable.adjust_sub_tab_btn_vignette,//晕影
            R.drawable.adjust_sub_tab_btn_highlight,//高光
            R.drawable.adjust_sub_tab_btn_shadow, //阴影
    };

    private RelativeLayout root;
    private SeekBar seekBar;
    private ImageView undoButton;
    private ImageView redoButton;
    private RecyclerView funcList;
    private FilterFunctionAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private AdjustPanelListener listener;
    private FilterParam filterParam;
    private boolean visible;
    private boolean categoryMode = false;
    private String selectedType = KEY_EXPOSURE;
    /**
     * Percent (0–100) captured when a drag starts and handed to onSeekEnd when it stops.
     */
    private int seekStartPercent;

    public AdjustPanel(Context context, RelativeLayout outside, AdjustPanelListener listener, boolean categoryMode){
        this.context = context;
        this.listener = listener;
        this.categoryMode = categoryMode;
        this.filterParam = filterParam;
        // Inflated with no parent, so the layout params come from addView; they can be cast to
        // RelativeLayout.LayoutParams only because outside is a RelativeLayout.
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.panel_filter_trim, null,false);
        // Stays hidden until show makes it visible.
        root.setVisibility(View.INVISIBLE);
        outside.addView(root);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = AppContextHolder.dpToPx(165);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.setLayoutParams(lp);

        undoButton =root.findViewById(R.id.undo_btn);
        redoButton=root.findViewById(R.id.redo_btn);
        seekBar =root.findViewById(R.id.filter_bar);

        root.findViewById(R.id.mask_view).setOnClickListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        funcList = root.findViewById(R.id.trim_func_list);
        initAdapter();
        initSeekBar();
    }
    private void initAdapter(){
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // Both branches use one horizontal manager; scrollToItem relies on it to map adapter
        // positions to child views.
        if(categoryMode){
            adapter = new FilterFunctionAdapter(context, categoryKeys, categoryIcons, new FilterFunctionAdapter.FunctionClickListener() {
                @Override
                public void onFunctionSelected(int index) {
                    // With no listener a tap does nothing at all: no scroll, no selection change
                    // and no redraw.
                    if (listener != null) {
                        scrollToItem(index);
                        listener.onTypeSelected(categoryKeys[index], true, false);
                        // Only category mode sets the adapter's selection explicitly before
                        // redrawing, so updateParam later reads this key.
                        adapter.setSelectedFunction(categoryKeys[index]);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFirstItemClick() {
                    // The adapter's first-item callback is reported to the listener as onTabReset.
                    if (listener != null) {
                        listener.onTabReset();
                    }
                }
            });
            funcList.setLayoutManager(layoutManager);
            funcList.setAdapter(adapter);
        }else{
            adapter = new FilterFunctionAdapter(context, tabKeys, tabIcons, new FilterFunctionAdapter.FunctionClickListener() {
                @Override
                public void onFunctionSelected(int index) {
                    if (listener != null) {
                        scrollToItem(index);
                        listener.onTypeSelected(tabKeys[index], true, false);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFirstItemClick() {
                    if (listener != null) {
                        listener.onTabReset();
                    }
                }
            });
            funcList.setLayoutManager(layoutManager);
            funcList.setAdapter(adapter);
        }
    }
    private void initSeekBar(){
        // A 1000-step bar gives finer touch resolution; every read divides by 10 and setProgress
        // multiplies by 10, so the listener only ever sees whole percents.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls also land here with fromUser false, so only real
                // drags reach onValueChanged, while the adapter still redraws either way. Integer
                // division truncates: progress 537 reports 53.
                if (listener != null && fromUser) {
                    listener.onValueChanged(progress / 10);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Truncated the same way, so 537 at touch-down is stored as 53.
                seekStartPercent = seekBar.getProgress() / 10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the value from before the drag, which the listener keeps for undo.
                if ( listener != null){
                    listener.onSeekEnd(seekStartPercent);
                }
            }
        });
    }
    /**
     * Centres the tapped item horizontally in the list, assuming each item is 80dp wide.
     */
    private void scrollToItem(int pos) {
        try {
            if (funcList != null) {
                int width = AppContextHolder.dpToPx(80);
                Rect visibleRect = new Rect();
                funcList.getGlobalVisibleRect(visibleRect);
                // Visible width minus one item; half of it is the left edge an item needs in order
                // to sit centred.
                int scrollWidth = (visibleRect.right - visibleRect.left - width);
                int first = layoutManager.findFirstVisibleItemPosition();
                // Only on-screen children exist, so the adapter position is offset by the first
                // visible position; an item that is off screen gives null and no scroll happens.
                View v = funcList.getChildAt(pos - first);
                if (v == null) {
                    return;
                }
                // Example: 1080px visible and 80dp = 240px gives scrollWidth 840; an item at left
                // 600 scrolls by 600 − 420 = 180, ending at 420..660, centred on 540. Any
                // exception leaves the list where it is.
                int dx = v.getLeft() - scrollWidth / 2;
                funcList.smoothScrollBy(dx, 0);
            }
        } catch (Exception e) {

        }
    }
    /**
     * Pass a non-null param; its fields are read in the switch. Without an adapter nothing
     * happens.
     */
    public void updateParam(FilterParam param) {
        if (adapter != null) {
            adapter.setFilterParam(param);
            String cur = adapter.getSelectedFunction();
            // The adapter's selected function must be non-null, since switching on a null String
            // throws. Undo and any key without a case leave the seek bar untouched; each case
            // converts the matching field to a percent with LayoutUtils.valueToPercent and passes
            // it through setProgress.
            switch (cur) {
                case KEY_EXPOSURE:
                    setProgress(LayoutUtils.valueToPercent(cur, param.exposureVlaue));
                    break;
                case KEY_CONTRAST:
                    setProgress(LayoutUtils.valueToPercent(cur, param.contrastValue));
                    break;
                case KEY_SATURATION:
                    setProgress(LayoutUtils.valueToPercent(cur, param.saturationValue));
                    break;
                case KEY_SEWEN:
                    setProgress(LayoutUtils.valueToPercent(cur, param.seWenValue));
                    break;
                case KEY_SEDIAO:
                    setProgress(LayoutUtils.valueToPercent(cur, param.seDiaoValue));
                    break;
                case KEY_VIGNETTE:
                    setProgress(LayoutUtils.valueToPercent(cur, param.vignetteValue));
                    break;
                case KEY_GAOGUANG:
                    setProgress(LayoutUtils.valueToPercent(cur, param.gaoGuangValue));
                    break;
                case KEY_YINYING:
                    setProgress(LayoutUtils.valueToPercent(cur, param.yinYingValue));
                    break;
                case KEY_AMBIANCE:
                    setProgress(LayoutUtils.valueToPercent(cur, param.fenWeiValue));
                    break;
                case KEY_BRIGHT:
                    setProgress(LayoutUtils.valueToPercent(cur, param.liangDuValue));
                    break;
                case KEY_GRAIN:
                    setProgress(LayoutUtils.valueToPercent(cur, param.keliValue));
                    break;
                case KEY_BLUR:
                    setProgress(LayoutUtils.valueToPercent(cur, param.ruiDuValue));
                    break;
                case KEY_FADE:
                    setProgress(LayoutUtils.valueToPercent(cur, param.tuiseValue));
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Returns the function selected when the panel is hidden, or null if no adapter was built.
     */
    public String onPanelHidden(){
        if (adapter != null) {
            return adapter.getSelectedFunction();
        }
        return null;
    }
    public void hide(){
        visible = false;
        root.setVisibility(View.GONE);
    }
    public void selectType(String key){
        adapter.setSelectedFunction(key);
    }
    /**
     * Takes a percent; 53 places the thumb at 530 of 1000. This fires onProgressChanged with
     * fromUser false, which refreshes the adapter without calling onValueChanged.
     */
    public void setProgress(int progress){
        if (seekBar != null) {
            seekBar.setProgress(progress * 10);
        }
    }
    /**
     * The listener must be non-null here, as it is called without a check.
     */
    public void show(FilterParam filterParam){
        if(adapter != null){
            adapter.setFilterParam(filterParam);
            // categoryKeys[1] is KEY_EXPOSURE; it is used in both modes because tabKeys[1] holds
            // the same key.
            adapter.setSelectedFunction(categoryKeys[1]);
        }
        visible = true;
        root.setVisibility(View.VISIBLE);
        // fromUser false and show true tell the listener the selection came from opening the panel
        // rather than a tap.
        listener.onTypeSelected(categoryKeys[1], false, true);
    }
    public void refresh(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Each button's selected state is the inverse of its enabled state, so a disabled button is
     * also drawn as selected.
     */
    public void setUndoRedoEnabled(boolean undo, boolean redo){
        undoButton.setSelected(!undo);
        redoButton.setSelected(!redo);
        undoButton.setEnabled(undo);
        redoButton.setEnabled(redo);
    }

    /**
     * Within this class only onTypeSelected, onValueChanged, onTabReset and onSeekEnd are called;
     * the other four methods are invoked by no code in this class.
     */
    public interface AdjustPanelListener{
        void onTypeSelected(String type, boolean fromUser, boolean show);
        void onValueChanged(int value);
        void onPanelReset();
        void onPanelCancel();
        void onTabReset();
        void onSeekEnd(int percent);
        void onPanelShown();
        void onPanelHidden();
    }
}
