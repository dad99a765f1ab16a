/*
 * Shows a full-screen confirmation that asks the user to tap the button of a named color, orange
 * or blue, and reports the choice to a listener. The caller decides which color counts as primary
 * through newInstance, which stores it in the arguments. onCreateView reads it back, writes the
 * message, and then randomly places the two colors on the left and right buttons. Each click
 * handler maps its button's color to onPrimaryButtonClick or onSecondaryButtonClick and then
 * dismisses. onCreateDialog and onResume copy the host activity's system UI visibility onto the
 * dialog window and request immersive mode again.
 */
package com.zalvatra.numbers.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalvatra.numbers.NumbersActivity;
import com.zalvatra.numbers.R;

import java.util.Random;

public class ConfirmActionDialog extends DialogFragment {
    public static final String TAG = ConfirmActionDialog.class.getSimpleName();
    /**
     * Argument key that holds whether orange is the primary color. onCreateView reads it with
     * false as the default, so a missing value makes blue primary.
     */
    private static final String KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT
            = "KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT";
    /**
     * Set only through setOnActionClickListener and not kept in the arguments, so an instance the
     * framework recreates has no listener until one is set again. Until then the buttons only
     * dismiss.
     */
    private OnActionClickListener mOnActionClickListener;

    /**
     * Primary is the button whose color the message names and secondary is the other one,
     * whichever side each lands on.
     */
    public interface OnActionClickListener {
        void onPrimaryButtonClick();

        void onSecondaryButtonClick();
    }

    /**
     * Building the dialog here puts the flag into the arguments, which onCreateView depends on. A
     * dialog made with the bare constructor has no arguments, and getArguments() then returns null
     * there.
     */
    public static ConfirmActionDialog newInstance(boolean isOrangeButtonPrimary) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT, isOrangeButtonPrimary);

        ConfirmActionDialog dialog = new ConfirmActionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerLayout,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment adds the returned view to its dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_confirm_action, containerLayout, false);

        TextView messageTv = view.findViewById(R.id.dlg_confirm_action_message);

        // The close button dismisses without calling either listener method.
        view.findViewById(R.id.dlg_info_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });

        View leftButton = view.findViewById(R.id.dlg_confirm_action_left_btn);
        View rightButton = view.findViewById(R.id.dlg_confirm_action_right_btn);

        // The argument is read once per view creation and captured by the click handlers below as
        // a final local.
        final boolean isOrangeButtonPrimary = getArguments().getBoolean(
                KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT, false);


        // The message names the primary color, which is filled into the confirm_message format
        // string.
        if(isOrangeButtonPrimary) {
            messageTv.setText(getString(R.string.confirm_message, getString(R.string.orange)));
        } else {
            messageTv.setText(getString(R.string.confirm_message, getString(R.string.blue)));
        }

        // Color placement is random and independent of which color is primary. For example, with
        // orange primary and positionLeft true, blue goes on the left and orange on the right. The
        // right button then calls onPrimaryButtonClick and the left one calls
        // onSecondaryButtonClick.
        boolean positionLeft = new Random().nextBoolean();
        if (positionLeft) {
            leftButton.setBackground(
                    ContextCompat.getDrawable(
                            getContext(),
                            R.drawable.confirm_action_background_blue
                    )
            );
            rightButton.setBackground(
                    ContextCompat.getDrawable(
                            getContext(),
                            R.drawable.confirm_action_background_orange
                    )
            );
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if(mOnActionClickListener != null) {
                        // The left button is blue in this branch, so it is primary exactly when
                        // orange is not.
                        if(!isOrangeButtonPrimary) {
                            mOnActionClickListener.onPrimaryButtonClick();
                        } else {
                            mOnActionClickListener.onSecondaryButtonClick();
                        }
                    }
                    // Both buttons close the dialog after the callback, whether or not a listener
                    // is set.
                    dismissAllowingStateLoss();
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if(mOnActionClickListener != null) {
                        if(isOrangeButtonPrimary) {
                            mOnActionClickListener.onPrimaryButtonClick();
                        } else {
                            mOnActionClickListener.onSecondaryButtonClick();
                        }
                    }
                    dismissAllowingStateLoss();
                }
            });
        } else {
            // The colors are swapped here: left is orange, so each button's primary test mirrors
            // the branch above.
            leftButton.setBackground(
                    ContextCompat.getDrawable(
                            getContext(),
                            R.drawable.confirm_action_background_orange
                    )
            );
            rightButton.setBackground(
                    ContextCompat.getDrawable(
                            getContext(),
                            R.drawable.confirm_action_background_blue
                    )
            );
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if(mOnActionClickListener != null) {
                        if(isOrangeButtonPrimary) {
                            mOnActionClickListener.onPrimaryButtonClick();
                        } else {
                            mOnActionClickListener.onSecondaryButtonClick();
                        }
                    }
                    dismissAllowingStateLoss();
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if(mOnActionClickListener != null) {
                        if(!isOrangeButtonPrimary) {
                            mOnActionClickListener.onPrimaryButtonClick();
                        } else {
                            mOnActionClickListener.onSecondaryButtonClick();
                        }
                    }
                    dismissAllowingStateLoss();
                }
            });
        }



        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a NumbersActivity, or the cast throws ClassCastException.
        Dialog dialog =  new Dialog(getContext(),
                R.style.NoMarginsDialogTheme);
        ((NumbersActivity) getActivity()).requestImmersiveMode();
        // The window is shown while not focusable, so showing it does not take focus from the
        // activity before the activity's system UI flags are copied onto the dialog's decor view.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();

        dialog.getWindow().getDecorView()
            .setSystemUiVisibility(getActivity()
            .getWindow().getDecorView().getSystemUiVisibility());
        // Clearing the flag after the copy lets the dialog take focus and key input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the copy on every resume, so the dialog follows the activity's current system UI
        // flags each time it comes back.
        getDialog().getWindow().getDecorView()
                .setSystemUiVisibility(getActivity()
                        .getWindow().getDecorView().getSystemUiVisibility());
        ((NumbersActivity) getActivity()).requestImmersiveMode();

    }
}
