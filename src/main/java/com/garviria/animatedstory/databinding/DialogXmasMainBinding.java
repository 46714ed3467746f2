/*
 * Inflates a dialog layout and holds typed references to its root ConstraintLayout and fourteen
 * child views, so callers reach each view through a field instead of repeated lookups. Both
 * inflate overloads end in bind, which looks up every child by resource ID in a fixed order and
 * builds the holder only when all of them are found. The first lookup that returns null stops the
 * chain, and its ID becomes a readable resource name in the thrown exception. Every field is final
 * and set once by the private constructor, so a binding always points at the same view tree.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogXmasMainBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the very view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final View deleteLine;

    @NonNull
    public final TextView disInfo;

    @NonNull
    public final TextView disNum;

    @NonNull
    public final TextView disPriceNow;

    @NonNull
    public final TextView disTimeInfo;

    @NonNull
    public final TextView disTitle;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView priceOri;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView subTxt;

    @NonNull
    public final ImageView submit;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView txtOnly;

    /**
     * Private, so the only way to get an instance is through bind, which guarantees that no
     * argument is null.
     */
    private DialogXmasMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
                                  @NonNull View deleteLine, @NonNull TextView disInfo,
                                  @NonNull TextView disNum,
                                  @NonNull TextView disPriceNow, @NonNull TextView disTimeInfo,
                                  @NonNull TextView disTitle,
                                  @NonNull ImageView img, @NonNull TextView priceOri, @NonNull TextView subTitle,
                                  @NonNull TextView subTxt, @NonNull ImageView submit, @NonNull TextView title,
                                  @NonNull TextView txtOnly) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.deleteLine = deleteLine;
        this.disInfo = disInfo;
        this.disNum = disNum;
        this.disPriceNow = disPriceNow;
        this.disTimeInfo = disTimeInfo;
        this.disTitle = disTitle;
        this.img = img;
        this.priceOri = priceOri;
        this.subTitle = subTitle;
        this.subTxt = subTxt;
        this.submit = submit;
        this.title = title;
        this.txtOnly = txtOnly;
    }

    /**
     * Returns the narrower ConstraintLayout type, so callers can use layout-specific methods
     * without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing, so the root gets no layout params from a
     * container; the caller must add getRoot() to a window or view.
     */
    @NonNull
    public static DialogXmasMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    @NonNull
    public static DialogXmasMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent's type without attaching; attaching is left to the explicit addView below, so
        // inflate and bind always receive the layout's own root.
        View root = inflater.inflate(R.layout.dialog_xmas_main_bll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException if any of the fourteen IDs is absent under rootView, and
     * ClassCastException if rootView is not a ConstraintLayout.
     */
    @NonNull
    public static DialogXmasMainBinding bind(@NonNull View rootView) {
        // id always holds the last ID looked up, so on failure it names the view that was missing;
        // for example, if btn_back is found but delete_line is not, the chain stops with id equal
        // to R.id.delete_line.
        int id;
        id = R.id.btn_back;
        ImageView btnBack = rootView.findViewById(id);
        if (btnBack != null) {
            id = R.id.delete_line;
            View deleteLine = rootView.findViewById(id);
            if (deleteLine != null) {
                id = R.id.dis_info;
                TextView disInfo = rootView.findViewById(id);
                if (disInfo != null) {
                    id = R.id.dis_num;
                    TextView disNum = rootView.findViewById(id);
                    if (disNum != null) {
                        id = R.id.dis_price_now;
                        TextView disPriceNow = rootView.findViewById(id);
                        if (disPriceNow != null) {
                            id = R.id.dis_time_info;
                            TextView disTimeInfo = rootView.findViewById(id);
                            if (disTimeInfo != null) {
                                id = R.id.dis_title;
                                TextView disTitle = rootView.findViewById(id);
                                if (disTitle != null) {
                                    id = R.id.img;
                                    ImageView img = rootView.findViewById(id);
                                    if (img != null) {
                                        id = R.id.price_ori;
                                        TextView priceOri = rootView.findViewById(id);
                                        if (priceOri != null) {
                                            id = R.id.sub_title;
                                            TextView subTitle = rootView.findViewById(id);
                                            if (subTitle != null) {
                                                id = R.id.sub_txt;
                                                TextView subTxt = rootView.findViewById(id);
                                                if (subTxt != null) {
                                                    id = R.id.submit;
                                                    ImageView submit = rootView.findViewById(id);
                                                    if (submit != null) {
                                                        id = R.id.title;
                                                        TextView title = rootView.findViewById(id);
                                                        if (title != null) {
                                                            id = R.id.txt_only;
                                                            TextView txtOnly = rootView.findViewById(id);
                                                            if (txtOnly != null) {
                                                                // Reached only when all fourteen lookups returned
                                                                // non-null views; this is the single successful exit
                                                                // of the nested checks.
                                                                return new DialogXmasMainBinding((ConstraintLayout) rootView, btnBack,
                                                                        deleteLine, disInfo, disNum, disPriceNow, disTimeInfo, disTitle, img,
                                                                        priceOri, subTitle, subTxt, submit, title, txtOnly);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the failing integer ID into its full resource name, which makes the error message
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
