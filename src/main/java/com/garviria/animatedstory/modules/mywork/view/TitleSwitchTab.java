/*
 * A two-segment "Drafts"/"Folders" switch built in code: a rounded light background, a black
 * rounded indicator under the labels, and two centred labels. onMeasure sizes the indicator and
 * labels to half the width and a fixed height, with the left label at the start and the right
 * label at the end. setIndicatorOffset moves the indicator by a fraction of one tab width, and
 * setSelectedIndex recolours the labels. A tap only reports the tab's index to the callback. The
 * caller must update selection and indicator itself.
 */
package com.garviria.animatedstory.modules.mywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.view.ShadowHelper;

public class TitleSwitchTab extends FrameLayout {

    /**
     * A fixed height of 25dp, converted once. Half of it is used as the corner radius so the ends
     * are fully rounded.
     */
    private static int tabHeight = DisplayUtils.dpToPx(25.0F);

    /**
     * Meant to be 0 or 1. Any other value leaves both labels grey.
     */
    private int selectedIndex;

    private View tabIndicator;

    private TextView draftTab;

    private TextView folderTab;

    /**
     * The indicator's offset as a fraction of one tab width: 0 puts it under the left tab and 1
     * under the right. With a width of 300, each tab is 150, so 0.5 gives a start margin of 75.
     */
    private float indicatorOffset;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private OnTabSelectedListener callback;

    public TitleSwitchTab(@NonNull Context context) {
        this(context, null);
    }

    public TitleSwitchTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The indicator is added first so it draws beneath both labels. The first selection is applied
     * once the labels exist.
     */
    private void initViews() {
        // background
        ShadowHelper.setShadow(this, tabHeight / 2f, 0xFFF2F2F2);
        // indicator
        tabIndicator = new View(getContext());
        ShadowHelper.setShadow(tabIndicator, tabHeight / 2f, 0xFF000000);
        addView(tabIndicator);
        // left
        TextView left = new TextView(getContext());
        left.setText("Drafts");
        left.setTextSize(14);
        left.setGravity(Gravity.CENTER);
        left.setOnClickListener(v -> onTabClicked(v));
        addView(left);
        this.draftTab = left;
        // right
        TextView right = new TextView(getContext());
        right.setText("Folders");
        right.setTextSize(14);
        right.setGravity(Gravity.CENTER);
        right.setOnClickListener(v -> onTabClicked(v));
        addView(right);
        this.folderTab = right;
        // init tabs
        setSelectedIndex(0);
    }

    /**
     * Maps the draft label to 0 and the other label to 1.
     */
    private void onTabClicked(View v) {
        if (callback != null) {
            callback.onTabSelected(v == draftTab ? 0 : 1);
        }
    }

    public void setIndicatorOffset(float indicatorOffset) {
        // set indicator
        this.indicatorOffset = indicatorOffset;
        // Before the first layout getWidth() is 0, so this gives width 0 and margin 0. The stored
        // offset is applied again in onMeasure once the real width is known.
        int tabWidth = getWidth() / 2;
        FrameLayout.LayoutParams lp = (LayoutParams) tabIndicator.getLayoutParams();
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lp.width = tabWidth;
        lp.height = tabHeight;
        lp.setMarginStart((int) (tabWidth * indicatorOffset));
        tabIndicator.setLayoutParams(lp);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The children's params are set before super.onMeasure so FrameLayout measures them at half
     * width and fixed height, with the indicator margin taken from the stored offset.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int tabWidth = w / 2;

        // set indicator
        FrameLayout.LayoutParams lp = (LayoutParams) tabIndicator.getLayoutParams();
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lp.width = tabWidth;
        lp.height = tabHeight;
        lp.setMarginStart((int) (tabWidth * indicatorOffset));
        tabIndicator.setLayoutParams(lp);

        // set tab 0
        FrameLayout.LayoutParams draftLp = (LayoutParams) draftTab.getLayoutParams();
        draftLp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        draftLp.width = tabWidth;
        draftLp.height = tabHeight;
        draftTab.setLayoutParams(draftLp);

        // set tab 1
        LayoutParams folderLp = (LayoutParams) folderTab.getLayoutParams();
        folderLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        folderLp.width = tabWidth;
        folderLp.height = tabHeight;
        folderTab.setLayoutParams(folderLp);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCallback(OnTabSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Only recolours the labels, white for the selected one and grey for the other. It does not
     * move the indicator or call the callback.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        draftTab.setTextColor(selectedIndex == 0 ? 0xFFFFFFFF : 0xFF999999);
        folderTab.setTextColor(selectedIndex == 1 ? 0xFFFFFFFF : 0xFF999999);
    }
}
