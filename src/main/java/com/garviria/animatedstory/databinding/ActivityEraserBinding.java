/*
 * Holds typed references to the views with IDs in the activity_eraser layout, so callers can reach
 * them without their own lookups. A caller gets an instance from inflate, which inflates the
 * layout and passes the root to bind, or by calling bind on a root that is already inflated. bind
 * looks up each required ID in a fixed order. It either passes all results to the private
 * constructor or throws at the first absent one, so every public field of a returned instance is
 * non-null. The instance keeps no other state: its fields are final and set once.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.common.VideoTextureView;
import com.garviria.animatedstory.eraser.views.EraserTouchView;
import com.garviria.animatedstory.eraser.views.EraserView;
import com.garviria.animatedstory.eraser.views.Magnifier;
import com.garviria.animatedstory.view.MyImageView;

/**
 * Implementing ViewBinding lets code that handles any binding reach this layout's root through
 * getRoot.
 */
public final class ActivityEraserBinding implements ViewBinding {
    /**
     * Root of the bound layout. It is private and exposed only through getRoot, whose return type
     * is narrowed to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * The public fields are final and filled once by the constructor. bind calls the constructor
     * only after every lookup has returned a view, so none of these fields is null on a
     * constructed instance.
     */
    @NonNull
    public final ConstraintLayout adjustEraser;
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final ImageView bg;
    @NonNull
    public final ConstraintLayout bottomPanel;
    @NonNull
    public final ConstraintLayout cutoutDonePanel;
    @NonNull
    public final ImageView dialogCloseBtn;
    @NonNull
    public final LinearLayout edgeDetectionWrapper;
    @NonNull
    public final SeekBar hardnessBar;
    @NonNull
    public final ImageView iconBack;
    @NonNull
    public final ImageView iconCancel;
    @NonNull
    public final ImageView iconCompare;
    @NonNull
    public final ImageView iconDone;
    @NonNull
    public final ImageView imageHardness;
    @NonNull
    public final ImageView imageSize;
    @NonNull
    public final ImageView itemImageAdjust;
    @NonNull
    public final ImageView itemImageAuto;
    @NonNull
    public final ImageView itemImageErase;
    @NonNull
    public final ImageView itemImageReset;
    @NonNull
    public final ImageView itemImageRestore;
    @NonNull
    public final TextView itemTextAdjust;
    @NonNull
    public final TextView itemTextAuto;
    @NonNull
    public final TextView itemTextErase;
    @NonNull
    public final TextView itemTextReset;
    @NonNull
    public final TextView itemTextRestore;
    /**
     * MyImageView is this project's view type. The lookup in bind assigns to it, so the view with
     * this ID must be that class or a subclass.
     */
    @NonNull
    public final MyImageView ivCompare;
    @NonNull
    public final MyImageView ivRestore;
    /**
     * This Magnifier is the class from the project's eraser views package, as the import shows,
     * not the platform android.widget.Magnifier. The lookup in bind is typed to it.
     */
    @NonNull
    public final Magnifier magnifier;
    @NonNull
    public final ConstraintLayout modePanel;
    /**
     * EraserView and EraserTouchView are project view classes held like any other view here. bind
     * only finds them; it configures none of them.
     */
    @NonNull
    public final EraserView myEraser;
    @NonNull
    public final View noBg;
    /**
     * VideoTextureView comes from the project's common package and is bound under the ID preview.
     */
    @NonNull
    public final VideoTextureView preview;
    @NonNull
    public final ConstraintLayout previewContainer;
    @NonNull
    public final ConstraintLayout resetDialog;
    @NonNull
    public final View resetDialogBg;
    @NonNull
    public final SeekBar sizeBar;
    @NonNull
    public final ImageView switchEdge;
    @NonNull
    public final TextView textHardness;
    @NonNull
    public final TextView textSize;
    @NonNull
    public final EraserTouchView touchView;
    @NonNull
    public final TextView tvHardness;
    @NonNull
    public final TextView tvSize;
    @NonNull
    public final View yesBg;

    /**
     * Private, so the only way to get an instance is bind, either directly or through inflate,
     * which guarantees that every argument was found. Parameters follow the fields in alphabetical
     * order by name. Adding a view means adding a field, a parameter, an assignment and a lookup,
     * and keeping the argument list in bind in the same order. Many parameters share a type such
     * as ImageView or TextView, so a swapped pair would still compile.
     */
    private ActivityEraserBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout adjustEraser,
            @NonNull Barrier barrier, @NonNull ImageView bg,
            @NonNull ConstraintLayout bottomPanel, @NonNull ConstraintLayout cutoutDonePanel,
            @NonNull ImageView dialogCloseBtn, @NonNull LinearLayout edgeDetectionWrapper,
            @NonNull SeekBar hardnessBar, @NonNull ImageView iconBack,
            @NonNull ImageView iconCancel, @NonNull ImageView iconCompare,
            @NonNull ImageView iconDone, @NonNull ImageView imageHardness,
            @NonNull ImageView imageSize, @NonNull ImageView itemImageAdjust,
            @NonNull ImageView itemImageAuto, @NonNull ImageView itemImageErase,
            @NonNull ImageView itemImageReset, @NonNull ImageView itemImageRestore,
            @NonNull TextView itemTextAdjust, @NonNull TextView itemTextAuto,
            @NonNull TextView itemTextErase, @NonNull TextView itemTextReset,
            @NonNull TextView itemTextRestore, @NonNull MyImageView ivCompare,
            @NonNull MyImageView ivRestore, @NonNull Magnifier magnifier,
            @NonNull ConstraintLayout modePanel, @NonNull EraserView myEraser,
            @NonNull View noBg, @NonNull VideoTextureView preview,
            @NonNull ConstraintLayout previewContainer, @NonNull ConstraintLayout resetDialog,
            @NonNull View resetDialogBg, @NonNull SeekBar sizeBar,
            @NonNull ImageView switchEdge, @NonNull TextView textHardness,
            @NonNull TextView textSize, @NonNull EraserTouchView touchView,
            @NonNull TextView tvHardness, @NonNull TextView tvSize,
            @NonNull View yesBg) {
        // The root is stored separately from the child views so getRoot can return it without a
        // lookup.
        this.rootView = rootView;
        this.adjustEraser = adjustEraser;
        this.barrier = barrier;
        this.bg = bg;
        this.bottomPanel = bottomPanel;
        this.cutoutDonePanel = cutoutDonePanel;
        this.dialogCloseBtn = dialogCloseBtn;
        this.edgeDetectionWrapper = edgeDetectionWrapper;
        this.hardnessBar = hardnessBar;
        this.iconBack = iconBack;
        this.iconCancel = iconCancel;
        this.iconCompare = iconCompare;
        this.iconDone = iconDone;
        this.imageHardness = imageHardness;
        this.imageSize = imageSize;
        this.itemImageAdjust = itemImageAdjust;
        this.itemImageAuto = itemImageAuto;
        this.itemImageErase = itemImageErase;
        this.itemImageReset = itemImageReset;
        this.itemImageRestore = itemImageRestore;
        this.itemTextAdjust = itemTextAdjust;
        this.itemTextAuto = itemTextAuto;
        this.itemTextErase = itemTextErase;
        this.itemTextReset = itemTextReset;
        this.itemTextRestore = itemTextRestore;
        this.ivCompare = ivCompare;
        this.ivRestore = ivRestore;
        this.magnifier = magnifier;
        this.modePanel = modePanel;
        this.myEraser = myEraser;
        this.noBg = noBg;
        this.preview = preview;
        this.previewContainer = previewContainer;
        this.resetDialog = resetDialog;
        this.resetDialogBg = resetDialogBg;
        this.sizeBar = sizeBar;
        this.switchEdge = switchEdge;
        this.textHardness = textHardness;
        this.textSize = textSize;
        this.touchView = touchView;
        this.tvHardness = tvHardness;
        this.tvSize = tvSize;
        this.yesBg = yesBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the exact view that bind received. Every child field refers to a view found
        // inside this tree.
        return rootView;
    }

    /**
     * Passes a null parent and no attaching. The inflater then has no container to build layout
     * params from, so the root's layout_ attributes are not applied and the caller must add the
     * root to a view tree itself.
     */
    @NonNull
    public static ActivityEraserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used to create layout params for the root. It must be non-null when
     * attachToParent is true, because addView is called on it directly.
     */
    @NonNull
    public static ActivityEraserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root rather
        // than the parent. bind needs that root, and attaching is then done by hand below.
        View root = inflater.inflate(R.layout.activity_eraser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView. If bind throws, the root has already been added
        // to the parent.
        return bind(root);
    }

    /**
     * Looks up each required ID under rootView, in a fixed order, inside the labelled block
     * missingId. Before each lookup the ID is stored in id, so when a lookup returns null the
     * break leaves id naming that view. Control then skips the return and reaches the throw after
     * the block. Only the first absent view in this order is reported, even if later ones are also
     * absent.
     */
    @NonNull
    public static ActivityEraserBinding bind(@NonNull View rootView) {
        // Declared outside the block so that its last value survives the break and can be turned
        // into a resource name.
        int id;
        // This label and the String local after the block are both called missingId without
        // clashing, because Java keeps statement labels apart from variable names.
        missingId: {
            id = R.id.adjust_eraser;
            // findViewById searches rootView itself and its descendants. Its generic result is
            // cast to this local's declared type, so a view of another class under this ID fails
            // with ClassCastException instead of reaching the null check.
            ConstraintLayout adjustEraser = rootView.findViewById(id);
            if (adjustEraser == null) {
                break missingId;
            }

            // For example, with no view carrying the barrier ID, this lookup returns null while id
            // already equals R.id.barrier. The break skips the remaining 40 lookups, and the
            // message names the barrier ID.
            id = R.id.barrier;
            Barrier barrier = rootView.findViewById(id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.bg;
            ImageView bg = rootView.findViewById(id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.bottom_panel;
            ConstraintLayout bottomPanel = rootView.findViewById(id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.cutout_done_panel;
            ConstraintLayout cutoutDonePanel = rootView.findViewById(id);
            if (cutoutDonePanel == null) {
                break missingId;
            }

            id = R.id.dialog_close_btn;
            ImageView dialogCloseBtn = rootView.findViewById(id);
            if (dialogCloseBtn == null) {
                break missingId;
            }

            id = R.id.edge_detection_wrapper;
            LinearLayout edgeDetectionWrapper = rootView.findViewById(id);
            if (edgeDetectionWrapper == null) {
                break missingId;
            }

            id = R.id.hardness_bar;
            SeekBar hardnessBar = rootView.findViewById(id);
            if (hardnessBar == null) {
                break missingId;
            }

            id = R.id.icon_back;
            ImageView iconBack = rootView.findViewById(id);
            if (iconBack == null) {
                break missingId;
            }

            id = R.id.icon_cancel;
            ImageView iconCancel = rootView.findViewById(id);
            if (iconCancel == null) {
                break missingId;
            }

            id = R.id.icon_compare;
            ImageView iconCompare = rootView.findViewById(id);
            if (iconCompare == null) {
                break missingId;
            }

            id = R.id.icon_done;
            ImageView iconDone = rootView.findViewById(id);
            if (iconDone == null) {
                break missingId;
            }

            id = R.id.image_hardness;
            ImageView imageHardness = rootView.findViewById(id);
            if (imageHardness == null) {
                break missingId;
            }

            id = R.id.image_size;
            ImageView imageSize = rootView.findViewById(id);
            if (imageSize == null) {
                break missingId;
            }

            id = R.id.item_image_adjust;
            ImageView itemImageAdjust = rootView.findViewById(id);
            if (itemImageAdjust == null) {
                break missingId;
            }

            id = R.id.item_image_auto;
            ImageView itemImageAuto = rootView.findViewById(id);
            if (itemImageAuto == null) {
                break missingId;
            }

            id = R.id.item_image_erase;
            ImageView itemImageErase = rootView.findViewById(id);
            if (itemImageErase == null) {
                break missingId;
            }

            id = R.id.item_image_reset;
            ImageView itemImageReset = rootView.findViewById(id);
            if (itemImageReset == null) {
                break missingId;
            }

            id = R.id.item_image_restore;
            ImageView itemImageRestore = rootView.findViewById(id);
            if (itemImageRestore == null) {
                break missingId;
            }

            id = R.id.item_text_adjust;
            TextView itemTextAdjust = rootView.findViewById(id);
            if (itemTextAdjust == null) {
                break missingId;
            }

            id = R.id.item_text_auto;
            TextView itemTextAuto = rootView.findViewById(id);
            if (itemTextAuto == null) {
                break missingId;
            }

            id = R.id.item_text_erase;
            TextView itemTextErase = rootView.findViewById(id);
            if (itemTextErase == null) {
                break missingId;
            }

            id = R.id.item_text_reset;
            TextView itemTextReset = rootView.findViewById(id);
            if (itemTextReset == null) {
                break missingId;
            }

            id = R.id.item_text_restore;
            TextView itemTextRestore = rootView.findViewById(id);
            if (itemTextRestore == null) {
                break missingId;
            }

            id = R.id.iv_compare;
            MyImageView ivCompare = rootView.findViewById(id);
            if (ivCompare == null) {
                break missingId;
            }

            id = R.id.iv_restore;
            MyImageView ivRestore = rootView.findViewById(id);
            if (ivRestore == null) {
                break missingId;
            }

            // The result is assigned to the project's Magnifier type. A platform widget under this
            // ID would fail the cast.
            id = R.id.magnifier;
            Magnifier magnifier = rootView.findViewById(id);
            if (magnifier == null) {
                break missingId;
            }

            id = R.id.mode_panel;
            ConstraintLayout modePanel = rootView.findViewById(id);
            if (modePanel == null) {
                break missingId;
            }

            // Typed to EraserView. The layout's view under my_eraser must be that class or a
            // subclass.
            id = R.id.my_eraser;
            EraserView myEraser = rootView.findViewById(id);
            if (myEraser == null) {
                break missingId;
            }

            id = R.id.no_bg;
            View noBg = rootView.findViewById(id);
            if (noBg == null) {
                break missingId;
            }

            id = R.id.preview;
            VideoTextureView preview = rootView.findViewById(id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.preview_container;
            ConstraintLayout previewContainer = rootView.findViewById(id);
            if (previewContainer == null) {
                break missingId;
            }

            id = R.id.reset_dialog;
            ConstraintLayout resetDialog = rootView.findViewById(id);
            if (resetDialog == null) {
                break missingId;
            }

            id = R.id.reset_dialog_bg;
            View resetDialogBg = rootView.findViewById(id);
            if (resetDialogBg == null) {
                break missingId;
            }

            id = R.id.size_bar;
            SeekBar sizeBar = rootView.findViewById(id);
            if (sizeBar == null) {
                break missingId;
            }

            id = R.id.switch_edge;
            ImageView switchEdge = rootView.findViewById(id);
            if (switchEdge == null) {
                break missingId;
            }

            id = R.id.text_hardness;
            TextView textHardness = rootView.findViewById(id);
            if (textHardness == null) {
                break missingId;
            }

            id = R.id.text_size;
            TextView textSize = rootView.findViewById(id);
            if (textSize == null) {
                break missingId;
            }

            // Typed to EraserTouchView, which the layout must provide under touch_view.
            id = R.id.touch_view;
            EraserTouchView touchView = rootView.findViewById(id);
            if (touchView == null) {
                break missingId;
            }

            id = R.id.tv_hardness;
            TextView tvHardness = rootView.findViewById(id);
            if (tvHardness == null) {
                break missingId;
            }

            id = R.id.tv_size;
            TextView tvSize = rootView.findViewById(id);
            if (tvSize == null) {
                break missingId;
            }

            id = R.id.yes_bg;
            View yesBg = rootView.findViewById(id);
            if (yesBg == null) {
                break missingId;
            }

            // Reached only when all 42 lookups succeeded. rootView is cast to ConstraintLayout
            // only here, so a root of another class passes every lookup and then fails with
            // ClassCastException rather than the missing-view exception.
            return new ActivityEraserBinding((ConstraintLayout) rootView, adjustEraser, barrier,
                    bg, bottomPanel, cutoutDonePanel, dialogCloseBtn, edgeDetectionWrapper,
                    hardnessBar, iconBack, iconCancel, iconCompare, iconDone, imageHardness,
                    imageSize, itemImageAdjust, itemImageAuto, itemImageErase, itemImageReset,
                    itemImageRestore, itemTextAdjust, itemTextAuto, itemTextErase, itemTextReset,
                    itemTextRestore, ivCompare, ivRestore, magnifier, modePanel, myEraser, noBg,
                    preview, previewContainer, resetDialog, resetDialogBg, sizeBar, switchEdge,
                    textHardness, textSize, touchView, tvHardness, tvSize, yesBg);
        }
        // getResourceName turns the ID captured before the failing lookup into its full
        // package:type/entry name, for instance one ending in id/barrier, so the message names the
        // absent view.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing with an unchecked NullPointerException means bind never returns null. Callers
        // get either a fully bound instance or an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
