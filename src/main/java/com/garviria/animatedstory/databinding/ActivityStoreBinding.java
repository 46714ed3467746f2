/*
 * Wraps the store screen's inflated layout in one object with a typed field for each view it
 * needs, so callers skip their own findViewById lookups. A caller either calls inflate, which
 * builds the layout from activity_store and hands it on, or passes an existing view to bind. bind
 * looks up each required id in a fixed order and fills the fields through the private constructor.
 * If a view is missing, bind throws and gives the name of the first id it could not find. Callers
 * use getRoot as the content view and read the public fields afterwards.
 */
package com.garviria.animatedstory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.view.ScrollTextView;
import com.garviria.animatedstory.xmas.ChristmasGiftView;

/**
 * Instances come only from bind, because the constructor is private, so every field refers to a
 * view found under one root.
 */
public final class ActivityStoreBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts it to RelativeLayout, so the
   * layout's root element must be one.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView backgroudShow2;

  @NonNull
  public final ImageView btBack;

  @NonNull
  public final RelativeLayout btnForever;

  @NonNull
  public final TextView btnLearnMore;

  @NonNull
  public final LinearLayout btnMonthly;

  @NonNull
  public final RelativeLayout btnYearly;

  /**
   * Like the other custom view fields, this one is filled through a cast of the findViewById
   * result, so bind throws ClassCastException if the layout puts a different view class under that
   * id.
   */
  @NonNull
  public final ChristmasGiftView christmasGift;

  @NonNull
  public final ImageView ivOk;

  @NonNull
  public final ImageView pro2;

  @NonNull
  public final ImageView pro3;

  @NonNull
  public final ImageView pro4;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Refers to the same object as root, because bind passes the top-level view for both parameters;
   * it exists so the root can be read as a public field.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlMessage1;

  @NonNull
  public final RelativeLayout rlMostory;

  @NonNull
  public final RelativeLayout rlMostoryPro;

  @NonNull
  public final RelativeLayout rlPro;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvForeverPro;

  @NonNull
  public final TextView tvHottset;

  @NonNull
  public final ScrollTextView tvMessage;

  @NonNull
  public final TextView tvMonthPro;

  @NonNull
  public final TextView tvYearPro;

  /**
   * rootView and rootView2 are the same view in every call from bind; the first is stored as root
   * and the second as the public rootView field.
   */
  private ActivityStoreBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backgroudShow2,
      @NonNull ImageView btBack, @NonNull RelativeLayout btnForever,
      @NonNull TextView btnLearnMore, @NonNull LinearLayout btnMonthly,
      @NonNull RelativeLayout btnYearly, @NonNull ChristmasGiftView christmasGift,
      @NonNull ImageView ivOk, @NonNull ImageView pro2, @NonNull ImageView pro3,
      @NonNull ImageView pro4, @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rootView2,
      @NonNull RelativeLayout rlMessage1, @NonNull RelativeLayout rlMostory,
      @NonNull RelativeLayout rlMostoryPro, @NonNull RelativeLayout rlPro,
      @NonNull HorizontalScrollView scrollView, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv4, @NonNull TextView tvDiscount, @NonNull TextView tvForeverPro,
      @NonNull TextView tvHottset, @NonNull ScrollTextView tvMessage, @NonNull TextView tvMonthPro,
      @NonNull TextView tvYearPro) {
    this.root = rootView;
    this.backgroudShow2 = backgroudShow2;
    this.btBack = btBack;
    this.btnForever = btnForever;
    this.btnLearnMore = btnLearnMore;
    this.btnMonthly = btnMonthly;
    this.btnYearly = btnYearly;
    this.christmasGift = christmasGift;
    this.ivOk = ivOk;
    this.pro2 = pro2;
    this.pro3 = pro3;
    this.pro4 = pro4;
    this.recyclerView = recyclerView;
    this.rootView = rootView2;
    this.rlMessage1 = rlMessage1;
    this.rlMostory = rlMostory;
    this.rlMostoryPro = rlMostoryPro;
    this.rlPro = rlPro;
    this.scrollView = scrollView;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv4 = tv4;
    this.tvDiscount = tvDiscount;
    this.tvForeverPro = tvForeverPro;
    this.tvHottset = tvHottset;
    this.tvMessage = tvMessage;
    this.tvMonthPro = tvMonthPro;
    this.tvYearPro = tvYearPro;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes are not turned into
    // LayoutParams by a parent, and the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when a parent is given, so the parent is used only to
    // build the root's LayoutParams; attaching is done by hand just below so that the inflated
    // root view, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.activity_store, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each moment, so that once the lookups stop it still names
    // the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control falls
    // through to the throw below. Lookups run in the order shown, so the first missing id is the
    // one reported: if both tv1 and tvYearPro were absent, the message would name tv1.
    missingId: {
      id = R.id.backgroud_show2;
      ImageView backgroudShow2 = (ImageView) rootView.findViewById(id);
      if (backgroudShow2 == null) {
        break missingId;
      }

      id = R.id.bt_back;
      ImageView btBack = (ImageView) rootView.findViewById(id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btn_forever;
      RelativeLayout btnForever = (RelativeLayout) rootView.findViewById(id);
      if (btnForever == null) {
        break missingId;
      }

      id = R.id.btn_learn_more;
      TextView btnLearnMore = (TextView) rootView.findViewById(id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.btn_monthly;
      LinearLayout btnMonthly = (LinearLayout) rootView.findViewById(id);
      if (btnMonthly == null) {
        break missingId;
      }

      id = R.id.btn_yearly;
      RelativeLayout btnYearly = (RelativeLayout) rootView.findViewById(id);
      if (btnYearly == null) {
        break missingId;
      }

      id = R.id.christmas_gift;
      ChristmasGiftView christmasGift = (ChristmasGiftView) rootView.findViewById(id);
      if (christmasGift == null) {
        break missingId;
      }

      id = R.id.iv_ok;
      ImageView ivOk = (ImageView) rootView.findViewById(id);
      if (ivOk == null) {
        break missingId;
      }

      id = R.id.pro2;
      ImageView pro2 = (ImageView) rootView.findViewById(id);
      if (pro2 == null) {
        break missingId;
      }

      id = R.id.pro3;
      ImageView pro3 = (ImageView) rootView.findViewById(id);
      if (pro3 == null) {
        break missingId;
      }

      id = R.id.pro4;
      ImageView pro4 = (ImageView) rootView.findViewById(id);
      if (pro4 == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is not looked up by id; the top-level view itself is cast, which throws
      // ClassCastException rather than reaching the missing-view path if the root is not a
      // RelativeLayout.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.rl_message1;
      RelativeLayout rlMessage1 = (RelativeLayout) rootView.findViewById(id);
      if (rlMessage1 == null) {
        break missingId;
      }

      id = R.id.rl_mostory;
      RelativeLayout rlMostory = (RelativeLayout) rootView.findViewById(id);
      if (rlMostory == null) {
        break missingId;
      }

      id = R.id.rl_mostory_pro;
      RelativeLayout rlMostoryPro = (RelativeLayout) rootView.findViewById(id);
      if (rlMostoryPro == null) {
        break missingId;
      }

      id = R.id.rl_pro;
      RelativeLayout rlPro = (RelativeLayout) rootView.findViewById(id);
      if (rlPro == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = (TextView) rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = (TextView) rootView.findViewById(id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = (TextView) rootView.findViewById(id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_forever_pro;
      TextView tvForeverPro = (TextView) rootView.findViewById(id);
      if (tvForeverPro == null) {
        break missingId;
      }

      id = R.id.tv_hottset;
      TextView tvHottset = (TextView) rootView.findViewById(id);
      if (tvHottset == null) {
        break missingId;
      }

      id = R.id.tv_message;
      ScrollTextView tvMessage = (ScrollTextView) rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_month_pro;
      TextView tvMonthPro = (TextView) rootView.findViewById(id);
      if (tvMonthPro == null) {
        break missingId;
      }

      id = R.id.tv_year_pro;
      TextView tvYearPro = (TextView) rootView.findViewById(id);
      if (tvYearPro == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new ActivityStoreBinding((RelativeLayout) rootView, backgroudShow2, btBack, btnForever,
          btnLearnMore, btnMonthly, btnYearly, christmasGift, ivOk, pro2, pro3, pro4, recyclerView,
          rootView2, rlMessage1, rlMostory, rlMostoryPro, rlPro, scrollView, tv1, tv2, tv4,
          tvDiscount, tvForeverPro, tvHottset, tvMessage, tvMonthPro, tvYearPro);
    }
    // Turns the numeric id that failed into its resource name, in package:type/entry form, so the
    // exception message says which view the layout lacks instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
