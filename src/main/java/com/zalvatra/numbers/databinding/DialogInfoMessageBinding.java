/*
 * Gives typed, non-null references to the LinearLayout root of the dialog_info_message layout and
 * to its restore_ic image, with bind as the single place where both are resolved.
 */
package com.zalvatra.numbers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvatra.numbers.R;

public final class DialogInfoMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, assigned from the root in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout dlgInfoText;

  @NonNull
  public final ImageView restoreIc;

  private DialogInfoMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dlgInfoText, @NonNull ImageView restoreIc) {
    this.rootView = rootView;
    this.dlgInfoText = dlgInfoText;
    this.restoreIc = restoreIc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation; parent only supplies layout params. Attaching below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_info_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before the only lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if restore_ic exists.
      LinearLayout dlgInfoText = (LinearLayout) rootView;
      id = R.id.restore_ic;
      ImageView restoreIc = ViewBindings.findChildViewById(rootView, id);
      if (restoreIc == null) {
        break missingId;
      }

      return new DialogInfoMessageBinding((LinearLayout) rootView, dlgInfoText, restoreIc);
    }
    // Only reached when restore_ic is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
