/*
 * Shows a list of filter adjustment items built from parallel arrays of names and icon resources,
 * and decides for each row whether to show its icon or a numeric level. The host passes the
 * current FilterParam to setFilterParam, which redraws every row. For each row, bind compares the
 * named value with a fresh FilterParam's defaults and converts it with LayoutUtils.valueToPercent.
 * The adapter is also each row's click listener: it reads the row position from the view tag set
 * at bind time, then either fires onFirstItemClick for row 0 or records the selected name and
 * reports the position.
 */
package com.garviria.animatedstory.filter.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.FilterParam;
import com.garviria.animatedstory.util.LayoutUtils;

/**
 * 滤镜功能适配器
 * 负责展示滤镜调节功能列表（高光、阴影、对比度等）
 */
public class FilterFunctionAdapter extends RecyclerView.Adapter<FilterFunctionAdapter.FunctionViewHolder> implements View.OnClickListener {

    /**
     * Used to inflate rows and to resolve string and drawable resources in bind.
     */
    private Context context;

    /**
     * Holds the current adjustment values. It is null until setFilterParam is called, and while it
     * is null both value lookups return -1.
     */
    private FilterParam filterParam;
    /**
     * Holds the values of a freshly constructed FilterParam. It serves only as the baseline for
     * deciding whether a value has changed.
     */
    private FilterParam defaultParam = new FilterParam();

    
    /**
     * Indexed with the same positions as functionNames, so it needs at least as many entries as
     * that array or bind throws ArrayIndexOutOfBoundsException.
     */
    private int[] functionIcons;     // 功能图标数组
    private String[] functionNames;  // 功能名称数组
    /**
     * Compared case-insensitively with each row's name in bind. The selected row always shows a
     * number, even when its value equals the default.
     */
    private String selectedFunction = "exposure";  // 当前选中的功能
    
    // 功能点击监听器
    private FunctionClickListener callback;
    
    /**
     * 功能点击监听器接口
     */
    public interface FunctionClickListener {
        /**
         * 功能项被选中回调
         * @param position 选中位置
         */
        void onFunctionSelected(int position);
        
        /**
         * 首项点击回调
         */
        void onFirstItemClick();
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param functionNames 功能名称数组
     * @param functionIcons 功能图标数组
     * @param callback 功能点击监听器
     */
    public FilterFunctionAdapter(Context context, String[] functionNames, int[] functionIcons, FunctionClickListener callback) {
        this.context = context;
        this.functionNames = functionNames;
        this.functionIcons = functionIcons;
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout, and the returned layout resource id doubles as the view type
        // that onCreateViewHolder inflates directly.
        return R.layout.item_filter_trim_func_view;
    }

    @Override
    public int getItemCount() {
        // The row count comes from functionNames alone.
        return functionNames.length;
    }
    
    /**
     * 获取当前选中的功能
     * @return 选中的功能名称
     */
    public String getSelectedFunction() {
        return selectedFunction;
    }

    /**
     * 获取参数的变化值
     * @param paramName 参数名称
     * @return 变化值，-1表示未变化或不适用
     */
    private int getChangedValue(String paramName){
        if (filterParam == null) {
            return -1; // 无法获取变化值
        }
        
        // -1 is the "unchanged or unknown" result. The switch keys are case-sensitive, so a name
        // that matches no case falls through and returns -1.
        int value = -1;
        switch (paramName){
            // Each case follows the same pattern: compare the current field with its default, and
            // only when they differ convert the current field with LayoutUtils.valueToPercent,
            // passing the name so the conversion can depend on it.
            case "exposure": {
                // 与默认值比较
                if (!isSameValue(filterParam.exposureVlaue, defaultParam.exposureVlaue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.exposureVlaue);
                }
                break;
            }
            case "contrast": {
                if (!isSameValue(filterParam.contrastValue, defaultParam.contrastValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.contrastValue);
                }
                break;
            }
            case "saturation" :{
                if (!isSameValue(filterParam.saturationValue, defaultParam.saturationValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.saturationValue);
                }
                break;
            }
            case "sewen": {
                if (!isSameValue(filterParam.seWenValue, defaultParam.seWenValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.seWenValue);
                }
                break;
            }
            case "sediao": {
                if (!isSameValue(filterParam.seDiaoValue, defaultParam.seDiaoValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.seDiaoValue);
                }
                break;
            }
            case "vignette": {
                if (!isSameValue(filterParam.vignetteValue, defaultParam.vignetteValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.vignetteValue);
                }
                break;
            }
            case "gaoguang": {
                if (!isSameValue(filterParam.gaoGuangValue, defaultParam.gaoGuangValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.gaoGuangValue);
                }
                break;
            }

            case "yinying": {
                if (!isSameValue(filterParam.yinYingValue, defaultParam.yinYingValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.yinYingValue);
                }
                break;
            }
            case "Ambiance": {
                if (!isSameValue(filterParam.fenWeiValue, defaultParam.fenWeiValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.fenWeiValue);
                }
                break;
            }
            case "Bright": {
                if (!isSameValue(filterParam.liangDuValue, defaultParam.liangDuValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.liangDuValue);
                }
                break;
            }   
            case "Grain": {
                if (!isSameValue(filterParam.keliValue, defaultParam.keliValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.keliValue);
                }
                break;
            }
                
            case "Blur": {
                if (!isSameValue(filterParam.ruiDuValue, defaultParam.ruiDuValue)) {
                    // If the Blur percentage comes out as exactly 66 it is turned into -1, so bind
                    // treats it like an unchanged value. The row then shows its icon, unless Blur
                    // is selected, in which case getParamValue supplies 66 again.
                    value = LayoutUtils.valueToPercent(paramName, filterParam.ruiDuValue);
                    // 特殊处理模糊值
                    value = value == 66 ? -1 : value;
                }
                break;
            }
                
            case "Fade": {
                if (!isSameValue(filterParam.tuiseValue, defaultParam.tuiseValue)) {
                    value = LayoutUtils.valueToPercent(paramName, filterParam.tuiseValue);
                }
                break;
            }
        }
        return value;
    }

    /**
     * 检查两个浮点值是否相等
     * @param a 第一个值
     * @param b 第二个值
     * @return 如果相等（在小误差范围内）返回true，否则返回false
     */
    private boolean isSameValue(float a, float b) {
        // Values closer than 0.0001 count as equal, so tiny float differences do not mark a
        // parameter as changed. For example, 0.50003 against 0.5 differs by 0.00003 and counts as
        // the same.
        return Math.abs(a - b) < 0.0001f;
    }

    /**
     * 获取参数的原始值
     * @param paramName 参数名称
     * @return 参数值，-1表示不适用
     */
    private int getParamValue(String paramName){
        // Unlike getChangedValue, this converts the current value whether or not it matches the
        // default. bind uses it only as the fallback for the selected row.
        if (filterParam == null) {
            return -1; // 无法获取参数值
        }
        
        int value = -1;
        // Uses the same case-sensitive keys as getChangedValue but has no Blur 66 rule.
        switch (paramName){
            case "exposure":
                value = LayoutUtils.valueToPercent(paramName, filterParam.exposureVlaue);
                break;
            case "contrast":
                value = LayoutUtils.valueToPercent(paramName, filterParam.contrastValue);
                break;
            case "saturation":
                value = LayoutUtils.valueToPercent(paramName, filterParam.saturationValue);
                break;
            case "sewen":
                value = LayoutUtils.valueToPercent(paramName, filterParam.seWenValue);
                break;
            case "sediao": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.seDiaoValue);
                break;
            }

            case "vignette": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.vignetteValue);
                break;
            }

            case "gaoguang": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.gaoGuangValue);
                break;
            }


            case "yinying": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.yinYingValue);
                break;
            }

            case "Ambiance": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.fenWeiValue);
                break;
            }

            case "Bright": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.liangDuValue);
                break;
            }

            case "Grain": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.keliValue);
                break;
            }
            case "Blur": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.ruiDuValue);
                break;
            }
            case "Fade": {
                value = LayoutUtils.valueToPercent(paramName, filterParam.tuiseValue);
                break;
            }
        }
        return value;
    }

    /**
     * The position is stored as the view tag so onClick can recover the tapped row. It is
     * rewritten on every bind because RecyclerView reuses views for other positions.
     */
    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        // 设置点击标签
        holder.itemView.setTag(position);
        // 绑定数据
        holder.bind(position);
    }

    
    /**
     * 设置滤镜参数
     * @param filterParam 滤镜参数
     */
    public void setFilterParam(FilterParam filterParam){
        // notifyDataSetChanged rebinds every row, and that rebind is what updates the displayed
        // numbers and icons.
        this.filterParam = filterParam;
        notifyDataSetChanged();
    }

    
    @Override
    public void onClick(View v) {
        // The tag is the adapter position written in onBindViewHolder.
        int position = (int) v.getTag();
        // Without a callback the click is ignored entirely, including the selection change.
        if (callback != null) {
            // Row 0 is handled on its own: it fires onFirstItemClick and leaves selectedFunction
            // unchanged.
            if (position == 0) {
                // 第一项单独回调
                callback.onFirstItemClick();

            } else {
                // The selection is stored before the callback runs, so the listener can already
                // read it through getSelectedFunction.
                setSelectedFunction(functionNames[position]);
                callback.onFunctionSelected(position);
            }
        }
    }
    
    /**
     * 设置选中的功能
     * @param functionName 功能名称
     */
    public void setSelectedFunction(String functionName) {
        // Only stores the name. Rows show the new selection after a rebind, such as the one
        // setFilterParam triggers.
        this.selectedFunction = functionName;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType. The adapter registers itself as the
        // click listener once, when the view is created, so rebinding adds no further listeners.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        view.setOnClickListener(this);
        return new FunctionViewHolder(view);
    }
    
    /**
     * 功能项视图持有者
     * 负责绑定功能数据到视图
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView iconView;
        private TextView levelView;

        /**
         * 构造函数
         * @param itemView 列表项视图
         */
        public FunctionViewHolder(View itemView) {
            super(itemView);
            // 初始化视图组件
            iconView = itemView.findViewById(R.id.function_icon);
            nameView = itemView.findViewById(R.id.function_name);
            levelView = itemView.findViewById(R.id.filter_level);
        }

        /**
         * 绑定数据到视图
         * @param position 数据位置
         */
        public void bind(int position) {
            // 设置图标
            iconView.setBackground(context.getResources().getDrawable(functionIcons[position]));
            
            // 设置名称 - 优先使用国际化字符串资源
            int resourceId = context.getResources().getIdentifier(functionNames[position].toLowerCase(), 
                                                               "string", context.getPackageName());
            // getIdentifier returns 0 when no string resource is named after the lowercased
            // function name. For example, "Bright" looks up a string called bright and, if there
            // is none, shows "Bright" unchanged.
            if (resourceId == 0) {
                // 未找到资源，使用原始名称
                nameView.setText(functionNames[position]);
            } else {
                String displayName = context.getResources().getString(resourceId);
                nameView.setText(displayName);
            }
            
            // 设置值 - 优先显示变化值，其次显示参数值
            int value = getChangedValue(functionNames[position]);
            // The icon is shown only when the value is unchanged (negative) and the row is not
            // selected; in every other case the number replaces the icon. For example, a changed
            // contrast of 30 percent shows 30 whether or not it is selected, while an unchanged
            // contrast shows its icon unless selected. Before setFilterParam, the selected row
            // shows -1.
            if (value < 0 && !functionNames[position].equalsIgnoreCase(selectedFunction)) {
                // 其他状态，仅显示图标
                levelView.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.VISIBLE);
            } else{
                // Only the -1 result triggers the fallback to the current percentage, so an
                // unchanged selected row still displays its value.
                if (value == -1){
                    // 未变化，显示参数值
                    value = getParamValue(functionNames[position]);
                }

                // 有变化的值或未变化的参数值，显示数字
                iconView.setVisibility(View.INVISIBLE);
                levelView.setVisibility(View.VISIBLE);
                levelView.setText(value + "");
            }

        }




    }


}
