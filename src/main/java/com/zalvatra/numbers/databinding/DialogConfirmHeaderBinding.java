/*
 * Gives typed, non-null references to the title and message text views of the
 * dialog_confirm_header layout and to its LinearLayout root. bind, reached directly or through
 * either inflate overload, finds both text views by id and throws if one is absent. It then passes
 * them with the root to the private constructor.
 */
package com.zalvatra.numbers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvatra.numbers.R;

public final class DialogConfirmHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dlgConfirmActionMessage;

  @NonNull
  public final TextView dlgConfirmActionTitle;

  /**
   * Same object as rootView; bind takes it from the root, not by id.
   */
  @NonNull
  public final LinearLayout dlgConfirmHeader;

  private DialogConfirmHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dlgConfirmActionMessage, @NonNull TextView dlgConfirmActionTitle,
      @NonNull LinearLayout dlgConfirmHeader) {
    this.rootView = rootView;
    this.dlgConfirmActionMessage = dlgConfirmActionMessage;
    this.dlgConfirmActionTitle = dlgConfirmActionTitle;
    this.dlgConfirmHeader = dlgConfirmHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching, if asked for, is done by addView below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_confirm_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The message is searched before the title, so when both are absent the exception names the
    // message view.
    missingId: {
      id = R.id.dlg_confirm_action_message;
      TextView dlgConfirmActionMessage = ViewBindings.findChildViewById(rootView, id);
      if (dlgConfirmActionMessage == null) {
        break missingId;
      }

      id = R.id.dlg_confirm_action_title;
      TextView dlgConfirmActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (dlgConfirmActionTitle == null) {
        break missingId;
      }

      LinearLayout dlgConfirmHeader = (LinearLayout) rootView;

      return new DialogConfirmHeaderBinding((LinearLayout) rootView, dlgConfirmActionMessage,
          dlgConfirmActionTitle, dlgConfirmHeader);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
