/*
 * A page that shows the user's imported font families in a list, or an add prompt when there are
 * none, with a fixed disclaimer strip at the bottom. FileUtil.isScopedStorage chooses between two
 * ways of adding fonts. Without scoped storage, a FontFileSelectionDialog opens, its chosen files
 * go to FontManager.importFonts, and the list is rebuilt. With scoped storage, the system picker
 * starts through TemplateManager.pickFile with request code 2001, and this view does not refresh
 * itself. Font taps go to the registered OnFontSelectedListener, and the selected font name is
 * passed down to the list adapter.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.garviria.animatedstory.dialog.TipDialog;
import com.garviria.animatedstory.util.TemplateManager;
import com.prilaren.aecommon.FileUtil;
import com.luck.picture.lib.dialog.PictureLoadingDialog;
import com.person.hgylib.util.DisplayUtils;

import java.util.List;

public class FontImportView extends RelativeLayout {
    private static final String TAG = "FontImportView";
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Set by the owning panel; until then it is null and font taps are ignored.
     */
    private OnFontSelectedListener callback;

    private FontFamilyWithAddAdapter adapter;
    private Context context;

    public FontImportView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public FontImportView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds a 75dp strip pinned to the bottom of parent, holding an icon and a centred grey note.
     * Because it is added after the inflated layout, it is drawn over the bottom of the list.
     * Characters 17 to 29 of the note ("latest policy") form a link that opens a TipDialog
     * explaining that imported fonts are lost on uninstall.
     */
    private void addDisclaimer(RelativeLayout parent, Context context) {
        RelativeLayout delimiterLayout = new RelativeLayout(context);
        LayoutParams paramsParent = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(75));
        paramsParent.addRule(ALIGN_PARENT_BOTTOM);
        delimiterLayout.setLayoutParams(paramsParent);
        delimiterLayout.setBackgroundResource(
                R.drawable.music_shade
        );

        ImageView imageView = new ImageView(context);
        // An 11dp icon placed 18dp from the start edge and 32dp down; the text starts at 33dp, so
        // it begins 4dp past the icon's end edge (18 + 11 = 29).
        LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPx(11), DisplayUtils.dpToPx(11));
        layoutParams.setMarginStart(DisplayUtils.dpToPx(18));
        layoutParams.topMargin = DisplayUtils.dpToPx(32);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.projectfile_icon_ps);
        delimiterLayout.addView(imageView);

        TextView textView = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart(DisplayUtils.dpToPx(33));
        textParams.setMarginEnd(DisplayUtils.dpToPx(16));
        textParams.topMargin = DisplayUtils.dpToPx(29);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setLineSpacing(10.0f, 1.0f);
        textView.setTextSize(12.0f);
        textView.setTextColor(Color.parseColor("#999999"));


        String text = "Due to Android's latest policy," +
                "if you uninstall the App," +
                "fonts imported will not remain in the App.";
        SpannableString ss = new SpannableString(text);
        // Draws the link underlined in the same grey as the rest of the note instead of the
        // default link colour.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                TipDialog tip = new TipDialog(context, "Can't find the fonts you want?",
                        "Hello, due to the privacy protection requirements of Google Play, we have modified the way of reading and writing files starting from version V2.9.9.\n\n" +
                        "If your phone is using Android version above Android 11, once you uninstall the App, the projects you create,the fonts, musics and stickers you imported, will be removed totally.",
                        "");
                tip.show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#999999"));
            }
        };
        ss.setSpan(clickableSpan, 17, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);
        delimiterLayout.addView(textView);

        parent.addView(delimiterLayout);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        inflate(getContext(), R.layout.textedit_import_font, this);
        ButterKnife.bind(this);

        // Consumes every touch on this view, so taps on empty areas do not reach whatever lies
        // beneath the page.
        setOnTouchListener((v, event) -> true);
        tvAdd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The adapter must exist before refreshFonts fills it, and the disclaimer is added last so
        // it is drawn on top.
        setupAdapter();
        refreshFonts();
        addDisclaimer(this, getContext());
    }

    private void setupAdapter() {
        // The adapter's own add cell leads to the same onClickAdd as the add link.
        adapter = new FontFamilyWithAddAdapter(getContext());
        adapter.setListener(new FontFamilyWithAddAdapter.FontAdapterCallback() {
            @Override
            public void onFontSelected(TextFamily family) {
                if (callback != null) {
                    callback.onFontSelected(family);
                }
            }

            @Override
            public void onAddFont() {
                onClickAdd();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(adapter.createLayoutManager());
        int[] padding = adapter.getPadding();
        // getPadding is read in left, top, right, bottom order to match setPadding.
        recyclerView.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    /**
     * Rereads the imported group from FontManager on every call, so fonts imported since the last
     * call appear. With at least one family the list is shown and the add prompt hidden; with none
     * it is the reverse. INVISIBLE keeps the hidden view's layout space.
     */
    public void refreshFonts() {
        List<TextFamily> families = FontManager.getInstance().getImportedGroup().textFamilies;//读取本地插入字体
        adapter.setFamilies(families);

        if (families.size() > 0) {//判断是否添加过自定义字体
            recyclerView.setVisibility(View.VISIBLE);
            rlAdd.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            rlAdd.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Animates the list toward the given adapter position; the panel calls it shortly after
     * switching to this page.
     */
    public void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Also reached from the adapter's add cell.
     */
    @OnClick(R.id.tv_add)
    void onClickAdd() {
        if (!FileUtil.isScopedStorage()) {
            FontFileSelectionDialog dialog = new FontFileSelectionDialog(getContext());
            // After the import the list is rebuilt, so the new families appear at once.
            dialog.setListener(fontList -> {
                FontManager.getInstance().importFonts(fontList);
                refreshFonts();
            });
            dialog.show();
        } else {
            TemplateManager.pickFile((Activity) context, 2001);
        }
    }

    @OnClick(R.id.iv_add)
    void onClickTip() {
        // Shows a dialog the user can dismiss by tapping outside it.
        PictureLoadingDialog picTip = new PictureLoadingDialog(getContext());
        picTip.setCanceledOnTouchOutside(true);
        picTip.show();
    }

    public interface OnFontSelectedListener {
        void onFontSelected(TextFamily family);
    }

    public void setCallback(OnFontSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Lets the adapter mark the family that matches fontName as selected.
     */
    public void setSelectedFontName(String fontName) {
        adapter.updateSelectedFont(fontName);
    }
}
