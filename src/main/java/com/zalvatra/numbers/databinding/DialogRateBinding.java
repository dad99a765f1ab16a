/*
 * Gives typed, non-null references to the nine child views of the dialog_rate layout and to its
 * RelativeLayout root. These include three AnimatedButton instances and the rate_btns container.
 * Both inflate overloads pass the layout root to bind, which checks each child id in field order
 * and throws on the first one absent. Otherwise it builds the instance through the private
 * constructor, so no field of a returned instance is null.
 */
package com.zalvatra.numbers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.FunFoxStudios.animatedbutton.AnimatedButton;
import com.zalvatra.numbers.R;

public final class DialogRateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedButton btnFive;

  @NonNull
  public final AnimatedButton btnLater;

  @NonNull
  public final AnimatedButton btnNo;

  @NonNull
  public final ImageView dlgInfoClose;

  @NonNull
  public final LinearLayout dlgInfoHeaderRoot;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Found by id under the root, so this is a separate child view from rootView even though both
   * are RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rateBtns;

  private DialogRateBinding(@NonNull RelativeLayout rootView, @NonNull AnimatedButton btnFive,
      @NonNull AnimatedButton btnLater, @NonNull AnimatedButton btnNo,
      @NonNull ImageView dlgInfoClose, @NonNull LinearLayout dlgInfoHeaderRoot,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout linearLayout3, @NonNull RelativeLayout rateBtns) {
    this.rootView = rootView;
    this.btnFive = btnFive;
    this.btnLater = btnLater;
    this.btnNo = btnNo;
    this.dlgInfoClose = dlgInfoClose;
    this.dlgInfoHeaderRoot = dlgInfoHeaderRoot;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.linearLayout3 = linearLayout3;
    this.rateBtns = rateBtns;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params. The view is attached by addView
    // below, so bind always receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each check sets id first, so an early exit leaves the id of the absent view. For example, if
    // btn_later and rate_btns were both missing, only btn_later would be reported, as it is
    // checked second.
    missingId: {
      id = R.id.btn_five;
      AnimatedButton btnFive = ViewBindings.findChildViewById(rootView, id);
      if (btnFive == null) {
        break missingId;
      }

      id = R.id.btn_later;
      AnimatedButton btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_no;
      AnimatedButton btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.dlg_info_close;
      ImageView dlgInfoClose = ViewBindings.findChildViewById(rootView, id);
      if (dlgInfoClose == null) {
        break missingId;
      }

      id = R.id.dlg_info_header_root;
      LinearLayout dlgInfoHeaderRoot = ViewBindings.findChildViewById(rootView, id);
      if (dlgInfoHeaderRoot == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.rate_btns;
      RelativeLayout rateBtns = ViewBindings.findChildViewById(rootView, id);
      if (rateBtns == null) {
        break missingId;
      }

      // The root cast comes after all nine lookups, so a root of the wrong type throws
      // ClassCastException only once every child was found.
      return new DialogRateBinding((RelativeLayout) rootView, btnFive, btnLater, btnNo,
          dlgInfoClose, dlgInfoHeaderRoot, imageView, linearLayout, linearLayout3, rateBtns);
    }
    // getResourceName converts the kept int id into a package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
