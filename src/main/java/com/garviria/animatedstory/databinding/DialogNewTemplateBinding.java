/*
 * Binds the new-template dialog layout to typed fields. The inflate overloads build the tree from
 * R.layout.dialog_new_template and hand the root to bind. bind looks up twelve child views in a
 * fixed order and returns a binding only when all of them exist; otherwise it throws with the
 * resource name of the first missing ID. Fields are final and set once by the private constructor,
 * so a binding is fixed after bind returns.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;

public final class DialogNewTemplateBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot; bind casts it to RelativeLayout only when it builds
     * the binding.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView freeForProButton;

    @NonNull
    public final TextView goToEditButton;

    @NonNull
    public final TextView newYearButton;

    @NonNull
    public final TextView priceButton;

    @NonNull
    public final TextView xmasButton;
    @NonNull
    public final TextView message;

    /**
     * Only the RecyclerView reference is bound; nothing here sets its adapter or layout manager.
     */
    @NonNull
    public final RecyclerView templateRecycler;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView newYearTitle;

    @NonNull
    public final TextView oriTitle;

    @NonNull
    public final TextView xmasTitle;

    /**
     * Private, so the only way to obtain a binding is through bind, after every lookup has passed
     * its null check.
     */
    private DialogNewTemplateBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeButton,
                                     @NonNull TextView freeForProButton, @NonNull TextView goToEditButton, @NonNull TextView newYearButton,
                                     @NonNull TextView priceButton, @NonNull TextView xmasButton, @NonNull TextView message, @NonNull RecyclerView templateRecycler,
                                     @NonNull TextView title, @NonNull TextView newYearTitle, @NonNull TextView oriTitle, @NonNull TextView xmasTitle) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.freeForProButton = freeForProButton;
        this.goToEditButton = goToEditButton;
        this.newYearButton = newYearButton;
        this.priceButton = priceButton;
        this.xmasButton = xmasButton;
        this.message = message;
        this.templateRecycler = templateRecycler;
        this.title = title;
        this.newYearTitle = newYearTitle;
        this.oriTitle = oriTitle;
        this.xmasTitle = xmasTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived LayoutParams and is left
     * unattached.
     */
    @NonNull
    public static DialogNewTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Supplies parent only for LayoutParams and attaches by hand, so bind always receives the
     * inflated root. If attachToParent is true, parent must not be null, because addView is called
     * on it directly.
     */
    @NonNull
    public static DialogNewTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_new_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before each findViewById call, so when a lookup returns null, id holds
     * exactly that view's ID as control drops out of the nested block to the throw. The lookups
     * run in a fixed order, so with several IDs absent only the first one in that order, starting
     * with btn_close, is reported. A view found under an ID but of another class fails the
     * implicit cast with ClassCastException.
     */
    @NonNull
    public static DialogNewTemplateBinding bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.btn_close;
            ImageView closeButton = rootView.findViewById(id);
            if (closeButton != null) {
                id = R.id.btn_free_for_pro;
                TextView freeForProButton = rootView.findViewById(id);
                if (freeForProButton != null) {
                    id = R.id.btn_go_to_edit;
                    TextView goToEditButton = rootView.findViewById(id);
                    if (goToEditButton != null) {
                        id = R.id.btn_newyear;
                        TextView newYearButton = rootView.findViewById(id);
                        if (newYearButton != null) {
                            id = R.id.btn_price;
                            TextView priceButton = rootView.findViewById(id);
                            if (priceButton != null) {
                                id = R.id.btn_xmas;
                                TextView xmasButton = rootView.findViewById(id);
                                if (xmasButton != null) {
                                    id = R.id.message;
                                    TextView message = rootView.findViewById(id);
                                    if (message != null) {
                                        id = R.id.recycler_template;
                                        RecyclerView templateRecycler = rootView.findViewById(id);
                                        if (templateRecycler != null) {
                                            id = R.id.title;
                                            TextView title = rootView.findViewById(id);
                                            if (title != null) {
                                                id = R.id.title_newyear;
                                                TextView newYearTitle = rootView.findViewById(id);
                                                if (newYearTitle != null) {
                                                    id = R.id.title_ori;
                                                    TextView oriTitle = rootView.findViewById(id);
                                                    if (oriTitle != null) {
                                                        id = R.id.title_xmas;
                                                        TextView xmasTitle = rootView.findViewById(id);
                                                        if (xmasTitle != null) {
                                                            // The root is cast only here, after all twelve
                                                            // lookups, so a root that is not a RelativeLayout
                                                            // throws ClassCastException only when every child
                                                            // was found.
                                                            return new DialogNewTemplateBinding((RelativeLayout) rootView, closeButton,
                                                                    freeForProButton, goToEditButton,
                                                                    newYearButton, priceButton, xmasButton,
                                                                    message, templateRecycler, title, newYearTitle,
                                                                    oriTitle, xmasTitle);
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
        // getResourceName converts the integer ID into its package:type/entry form, so the message
        // names the missing view, for example ending in id/title_xmas.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
