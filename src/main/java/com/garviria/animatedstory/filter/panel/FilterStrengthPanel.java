/*
 * Builds a bottom panel with a seek bar for a filter's strength, attaches it once to the given
 * RelativeLayout, and reports to a StrengthListener. show sets the bar from a strength of 0 to
 * 100, titles the panel and brings it to the front. User drags report the strength live through
 * onStrengthChanged. Close sends the strength given to show back through onStrengthChanged, while
 * done sends it through onSeekEnd; both then call onPanelDismissed and hide the panel.
 */
package com.garviria.animatedstory.filter.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.util.ScreenUtils;

/**
 * 滤镜强度调节面板类
 * 负责管理滤镜强度调节的UI界面
 */
public class FilterStrengthPanel implements View.OnClickListener {

    private Context context;
    
    // UI组件
    private RelativeLayout panelLayout;
    private ImageView closeButton;    // 关闭按钮
    private TextView titleText;       // 标题文本
    private TextView progressText;    // 进度显示文本
    private ImageView doneButton;     // 完成按钮
    private SeekBar strengthBar;      // 强度调节条

    
    // 父布局，面板添加到其中
    private RelativeLayout parentLayout;

    
    // 强度变化监听器
    private StrengthListener listener;

    
    // 当前强度值
    private int progress;

    private boolean hasDefaultStrength;



    /**
     * 强度调节监听器接口
     */
    public interface StrengthListener {
        /**
         * 强度变化时的回调
         * @param strength 当前强度值
         */
        void onStrengthChanged(int strength);
        
        /**
         * 面板关闭时的回调
         */
        void onPanelDismissed();
        
        /**
         * 强度确认时的回调
         * @param strength 确认的强度值
         */
        void onSeekEnd(int strength);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param parent 父布局
     * @param hasDefaultStrength 是否有默认强度值
     * @param listener 强度变化监听器
     */
    public FilterStrengthPanel(Context context, RelativeLayout parent, boolean hasDefaultStrength,
                              StrengthListener listener) {
        this.context = context;
        this.listener = listener;
        this.hasDefaultStrength = hasDefaultStrength;
        this.parentLayout = parent;

        
        // 初始化UI
        initPanelUI(context, parent);
    }

    /**
     * 初始化面板UI
     * @param context 上下文
     * @param parent 父布局
     */
    private void initPanelUI(Context context, RelativeLayout parent) {
        // 加载布局
        panelLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.panel_filter_change, null, false);
        panelLayout.setVisibility(View.INVISIBLE);
        // The view must be added before its layout params are read. Inflating with a null root
        // leaves it without params, and adding it to the RelativeLayout supplies the
        // RelativeLayout.LayoutParams that the cast below needs.
        parent.addView(panelLayout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The panel takes the full width, a fixed height of 165 dp, and is pinned to the parent's
        // bottom.
        layoutParams.height = ScreenUtils.dpToPx(165f);
        layoutParams.addRule((RelativeLayout.ALIGN_PARENT_BOTTOM));
        panelLayout.setLayoutParams(layoutParams);

        // 初始化UI组件
        closeButton = panelLayout.findViewById(R.id.close_btn);
        doneButton = panelLayout.findViewById(R.id.done_btn);
        strengthBar = panelLayout.findViewById(R.id.filter_bar);
        progressText = panelLayout.findViewById(R.id.progress_text);
        titleText = panelLayout.findViewById(R.id.title);

        progressText.setText("100");
        titleText.setText("Preset Strength");
        
        // 设置点击监听
        panelLayout.setOnClickListener(this);
        // The panel itself also gets this listener just above, so taps on it that match neither
        // button are consumed instead of reaching views behind it.
        closeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        
        // 设置进度条
        setupSeekBar();
    }

    /**
     * 设置强度调节进度条
     */
    private void setupSeekBar() {
        // The bar runs from 0 to 1000, ten steps per strength point, and integer division maps it
        // back; for example, 759 becomes 75.
        strengthBar.setMax(1000);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // show's call to setProgress arrives with fromUser false, so it updates the label
                // without notifying the listener.
                if (listener != null && fromUser) {
                    listener.onStrengthChanged(progress / 10);
                }
                progressText.setText(progress/10 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 隐藏面板
     */
    public void hide() {
        // GONE and the initial INVISIBLE both make isShowing return false.
        panelLayout.setVisibility(View.GONE);
    }
    
    /**
     * 检查面板是否显示
     * @return 面板是否显示
     */
    public boolean isShowing() {
        return panelLayout != null && panelLayout.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 显示面板
     * @param progress 初始强度值
     * @param filterName 滤镜名称
     */
    public void show(int progress, String filterName) {
        // Brings the panel to the front so it draws above siblings added after it.
        parentLayout.bringChildToFront(panelLayout);
        // The strength kept here is what close and done report; dragging the bar does not change
        // it.
        this.progress = progress;

        // Converts to bar units, for example 80 becomes 800.
        strengthBar.setProgress(progress * 10);
        
        // 设置标题
        int resourceId = context.getResources().getIdentifier(filterName.toLowerCase(), "string", context.getPackageName());
        if (resourceId == 0) {
            titleText.setText(filterName);
        } else {
            String displayName = context.getResources().getString(resourceId);
            titleText.setText(displayName);
        }
        
        // 设置进度文本
        progressText.setText(progress + "");
        

        
        panelLayout.setVisibility(View.VISIBLE);
    }


    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            // 关闭按钮点击处理
            if (listener != null) {
                // Sends the strength saved in show back to the listener before dismissing the
                // panel.
                listener.onStrengthChanged(progress);
            }
            progressText.setText(progress + "");
            

            
            if (listener != null) {
                listener.onPanelDismissed();
            }
            hide();
        } else if (v.getId() == R.id.done_btn) {
            // 完成按钮点击处理
            if (listener != null) {
                // Done reports the saved strength before onPanelDismissed. Without a listener, the
                // panel still hides.
                listener.onSeekEnd(progress);

                listener.onPanelDismissed();
            }
            hide();
        }
    }
}
