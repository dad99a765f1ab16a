/*
 * Gives typed, non-null references to the two buttons of the dialog_confirm_buttons layout and to
 * its LinearLayout root. inflate builds the layout and hands it to bind. bind finds both buttons
 * by id, throws if either is absent, and then builds the instance through the private constructor.
 */
package com.zalvatra.numbers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.FunFoxStudios.animatedbutton.DelayedAnimatedButton;
import com.zalvatra.numbers.R;

public final class DialogConfirmButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DelayedAnimatedButton dlgConfirmActionLeftBtn;

  @NonNull
  public final DelayedAnimatedButton dlgConfirmActionRightBtn;

  /**
   * Same object as rootView, taken from the root itself in bind rather than by id.
   */
  @NonNull
  public final LinearLayout dlgConfirmButtons;

  private DialogConfirmButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull DelayedAnimatedButton dlgConfirmActionLeftBtn,
      @NonNull DelayedAnimatedButton dlgConfirmActionRightBtn,
      @NonNull LinearLayout dlgConfirmButtons) {
    this.rootView = rootView;
    this.dlgConfirmActionLeftBtn = dlgConfirmActionLeftBtn;
    this.dlgConfirmActionRightBtn = dlgConfirmActionRightBtn;
    this.dlgConfirmButtons = dlgConfirmButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true; the parent only supplies layout params.
    // addView below attaches the view, and with a null parent that call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_confirm_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmButtonsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The left button is checked before the right, so if both are missing the message names the
    // left one.
    missingId: {
      id = R.id.dlg_confirm_action_left_btn;
      DelayedAnimatedButton dlgConfirmActionLeftBtn = ViewBindings.findChildViewById(rootView, id);
      if (dlgConfirmActionLeftBtn == null) {
        break missingId;
      }

      id = R.id.dlg_confirm_action_right_btn;
      DelayedAnimatedButton dlgConfirmActionRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (dlgConfirmActionRightBtn == null) {
        break missingId;
      }

      // Cast without a lookup; this throws ClassCastException if the root is not a LinearLayout.
      LinearLayout dlgConfirmButtons = (LinearLayout) rootView;

      return new DialogConfirmButtonsBinding((LinearLayout) rootView, dlgConfirmActionLeftBtn,
          dlgConfirmActionRightBtn, dlgConfirmButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
