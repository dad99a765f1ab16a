/*
 * Gives typed, non-null references to the views of the activity_main layout. Both inflate
 * overloads end in bind, and bind can also be called on a root that was inflated elsewhere. bind
 * looks up every child id once and throws if any is absent. Only then does it call the private
 * constructor, so a returned instance never holds a null field and its fields never change.
 */
package com.zalvatra.numbers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.FunFoxStudios.animatedbutton.AnimatedButton;
import com.FunFoxStudios.animatedbutton.CheckButton;
import com.zalvatra.numbers.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimatedButton activityMainBtnInfo;

  @NonNull
  public final CheckButton activityMainBtnSound;

  @NonNull
  public final FrameLayout gameFragment;

  @NonNull
  public final ImageView imageMain;

  /**
   * Same object as rootView: bind assigns it from the root itself, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout topLevelRelativeLayout;

  @NonNull
  public final FrameLayout videoFragment;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimatedButton activityMainBtnInfo, @NonNull CheckButton activityMainBtnSound,
      @NonNull FrameLayout gameFragment, @NonNull ImageView imageMain,
      @NonNull RelativeLayout topLevelRelativeLayout, @NonNull FrameLayout videoFragment) {
    this.rootView = rootView;
    this.activityMainBtnInfo = activityMainBtnInfo;
    this.activityMainBtnSound = activityMainBtnSound;
    this.gameFragment = gameFragment;
    this.imageMain = imageMain;
    this.topLevelRelativeLayout = topLevelRelativeLayout;
    this.videoFragment = videoFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and false
    // keeps the view detached. Attaching by hand below means bind always gets the layout's own
    // root, not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so when the block is left early, id names the view
    // that was absent. Only the first missing view in this order is reported.
    missingId: {
      id = R.id.activity_main_btn_info;
      AnimatedButton activityMainBtnInfo = ViewBindings.findChildViewById(rootView, id);
      if (activityMainBtnInfo == null) {
        break missingId;
      }

      id = R.id.activity_main_btn_sound;
      CheckButton activityMainBtnSound = ViewBindings.findChildViewById(rootView, id);
      if (activityMainBtnSound == null) {
        break missingId;
      }

      id = R.id.game_fragment;
      FrameLayout gameFragment = ViewBindings.findChildViewById(rootView, id);
      if (gameFragment == null) {
        break missingId;
      }

      id = R.id.image_main;
      ImageView imageMain = ViewBindings.findChildViewById(rootView, id);
      if (imageMain == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a RelativeLayout fails here
      // with ClassCastException.
      RelativeLayout topLevelRelativeLayout = (RelativeLayout) rootView;

      id = R.id.video_fragment;
      FrameLayout videoFragment = ViewBindings.findChildViewById(rootView, id);
      if (videoFragment == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, activityMainBtnInfo,
          activityMainBtnSound, gameFragment, imageMain, topLevelRelativeLayout, videoFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
