/*
 * Shows the user's imported fonts and lets them import more. The list comes from FontManager's
 * imported group; when it is empty only the underlined add text shows, otherwise only the list.
 * Both the add text and the adapter's add item open FontFileSelectionDialog, whose chosen files go
 * to FontManager.importFonts, after which the list is reloaded from FontManager. Font taps go
 * straight to the callback, while the owner pushes the selected name and scroll position back
 * through the public setters.
 */
package com.garviria.animatedstory.textedit.subpanels.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.TextFamily;
import com.garviria.animatedstory.billing.FontManager;

import java.io.File;
import java.util.List;

/**
 * 导入字体的视图
 * @see TextFontPanel
 * 字体名和点击回调接口
 */
public class FontImportView extends FrameLayout  {
    private static final String TAG = "FontImportView";

    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private FontImportAdapter fontAdapter;
    /**
     * Called with the tapped family; this view does not mark it selected itself, the owner does so
     * through setSelectedFontName.
     */
    public interface OnFontClickListener{
        void onClickFont(TextFamily name);
    }

    public FontImportView(@NonNull Context context) {
        this(context,null);
    }

    public FontImportView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private OnFontClickListener callback;

    public void setCallback(OnFontClickListener callback) {
        this.callback = callback;
    }

    /**
     * fontAdapter is created in initView, so this works only after construction has finished.
     */
    public void setSelectedFontName(String selectedFontName) {
        fontAdapter.setSelectedFontName(selectedFontName);
    }

    public void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.textedit_import_font, this);
        ButterKnife.bind(this);
        //防止点击穿透
        setOnTouchListener(FontImportView::consumeTouch);

        tvAdd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        setupAdapter();
        refreshVisibility();
    }

    private void setupAdapter() {
        fontAdapter = new FontImportAdapter(getContext());
        fontAdapter.setItemListener(new FontImportAdapter.FontItemListener() {
            @Override
            public void onFontClick(TextFamily family) {
                if(callback!=null)callback.onClickFont(family);
            }

            @Override
            public void onAddClick() {
                onClickAdd();
            }
        });
        recyclerView.setAdapter(fontAdapter);
        // Layout manager and padding both come from the adapter, so the list's shape is decided
        // there.
        recyclerView.setLayoutManager(fontAdapter.createLayoutManager());
        int[] padding = fontAdapter.getPadding();
        recyclerView.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    private void refreshVisibility() {
        List<TextFamily> items = FontManager.getInstance().getImportedGroup().textFamilies;
        fontAdapter.setFonts(items);
        // INVISIBLE rather than GONE keeps both views' space in the layout when they swap.
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.INVISIBLE);
        }
        else {
            recyclerView.setVisibility(View.INVISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tv_add)
    void onClickAdd() {
        Log.d(TAG, "onClickAdd: ");
        //打开一个文件选择器
        //这里使用自己实现的browser
        FontFileSelectionDialog selectionDialog = new FontFileSelectionDialog(getContext());
        // A new dialog per tap means its folder stack and selection start fresh each time.
        selectionDialog.setSelectionListener(this::onFilesImported);
        selectionDialog.show();

    }


    private void onFilesImported(List<File> files) {
        FontManager.getInstance().importFonts(files);
        // Reloads from FontManager rather than appending the files, so the list shows whatever
        // importFonts actually kept.
        refreshVisibility();
    }


    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

}
