/*
 * Gives typed, non-null references to the four row containers of the dialog_info_actions layout
 * and to its LinearLayout root. Either inflate overload ends in bind, which casts the root and
 * finds each row by id in a fixed order. It builds the instance only when all four are present and
 * throws otherwise.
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

import com.zalvatra.numbers.R;

public final class DialogInfoActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind fills it from the root instead of an id lookup.
   */
  @NonNull
  public final LinearLayout dlgInfoActionsRoot;

  @NonNull
  public final LinearLayout dlgInfoFacebookRoot;

  @NonNull
  public final LinearLayout dlgInfoInstagramRoot;

  @NonNull
  public final LinearLayout dlgInfoRateusRoot;

  @NonNull
  public final LinearLayout dlgInfoYoutubeRoot;

  private DialogInfoActionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dlgInfoActionsRoot, @NonNull LinearLayout dlgInfoFacebookRoot,
      @NonNull LinearLayout dlgInfoInstagramRoot, @NonNull LinearLayout dlgInfoRateusRoot,
      @NonNull LinearLayout dlgInfoYoutubeRoot) {
    this.rootView = rootView;
    this.dlgInfoActionsRoot = dlgInfoActionsRoot;
    this.dlgInfoFacebookRoot = dlgInfoFacebookRoot;
    this.dlgInfoInstagramRoot = dlgInfoInstagramRoot;
    this.dlgInfoRateusRoot = dlgInfoRateusRoot;
    this.dlgInfoYoutubeRoot = dlgInfoYoutubeRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only shapes the root's layout params. addView below attaches
    // the view when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_info_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoActionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // before any missing id could be reported.
      LinearLayout dlgInfoActionsRoot = (LinearLayout) rootView;

      // Every break below follows an assignment to id, so id is always set when the block is left
      // early. It names the first missing row in the order facebook, instagram, rateus, youtube.
      id = R.id.dlg_info_facebook_root;
      LinearLayout dlgInfoFacebookRoot = ViewBindings.findChildViewById(rootView, id);
      if (dlgInfoFacebookRoot == null) {
        break missingId;
      }

      id = R.id.dlg_info_instagram_root;
      LinearLayout dlgInfoInstagramRoot = ViewBindings.findChildViewById(rootView, id);
      if (dlgInfoInstagramRoot == null) {
        break missingId;
      }

      id = R.id.dlg_info_rateus_root;
      LinearLayout dlgInfoRateusRoot = ViewBindings.findChildViewById(rootView, id);
      if (dlgInfoRateusRoot == null) {
        break missingId;
      }

      id = R.id.dlg_info_youtube_root;
      LinearLayout dlgInfoYoutubeRoot = ViewBindings.findChildViewById(rootView, id);
      if (dlgInfoYoutubeRoot == null) {
        break missingId;
      }

      return new DialogInfoActionsBinding((LinearLayout) rootView, dlgInfoActionsRoot,
          dlgInfoFacebookRoot, dlgInfoInstagramRoot, dlgInfoRateusRoot, dlgInfoYoutubeRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
