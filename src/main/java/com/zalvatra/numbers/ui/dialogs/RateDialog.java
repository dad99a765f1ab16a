/*
 * Asks the user to rate the app and records the answer through UserPreferences.setShowRate. For
 * the five-star choice, it goes through the same color-matching confirmation used by InfoDialog
 * before opening the rating URL. onCreateView wires the close, five, later and no buttons, hides
 * the confirm buttons, and fills the shared header with the rating title and text.
 * showConfirmDialog hides the rating buttons, switches the header to the confirm title and color
 * message, and binds randomly colored buttons so that only the primary one calls openUrl.
 * onCreateDialog and onResume keep the window in the activity's system UI state.
 */
package com.zalvatra.numbers.ui.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.zalvatra.numbers.settings.UserPreferences;

import java.util.Random;

public class RateDialog extends DialogFragment {
    public static final String TAG = RateDialog.class.getSimpleName();

    /**
     * The rating choice buttons, hidden once the confirm step opens.
     */
    private View rateBtns;
    /**
     * Confirm-step views, set in onCreateView. The header is shared between the rating prompt and
     * the confirm step, and only its texts change.
     */
    private View mConfirmHeader;
    private View mConfirmButtons;
    private View leftButton;
    private View rightButton;
    private TextView mConfirmMessageTv;
    private TextView mConfirmMessageTitle;

    /**
     * Local callback pair for the confirm step. The primary method opens the URL and the secondary
     * one does nothing.
     */
    public interface OnActionClickListener {
        void onPrimaryButtonClick();

        void onSecondaryButtonClick();
    }

    public static RateDialog newInstance() {
        return new RateDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_rate, container, false);

        view.findViewById(R.id.dlg_info_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Closing passes 30, a different value from the 15 that the later button
                        // stores.
                        UserPreferences.setShowRate(getActivity(), 30);
                    }
                });

        rateBtns = view.findViewById(R.id.rate_btns);

        view.findViewById(R.id.btn_five)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The five-star path stores no setShowRate value. It only opens the
                        // confirm step.
                        showConfirmDialog(R.string.url_rateus);
                    }
                });

        view.findViewById(R.id.btn_later)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPreferences.setShowRate(getActivity(), 15);
                        dismiss();
                    }
                });

        view.findViewById(R.id.btn_no)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes Integer.MAX_VALUE, the largest int, where close and later pass 30
                        // and 15.
                        UserPreferences.setShowRate(getActivity(), Integer.MAX_VALUE);
                        dismiss();
                    }
                });

        mConfirmHeader = view.findViewById(R.id.dlg_confirm_header);
        mConfirmButtons = view.findViewById(R.id.dlg_confirm_buttons);
        // The confirm buttons start hidden, so only the rating buttons are shown until five is
        // tapped.
        mConfirmButtons.setVisibility(View.GONE);
        leftButton = view.findViewById(R.id.dlg_confirm_action_left_btn);
        rightButton = view.findViewById(R.id.dlg_confirm_action_right_btn);
        mConfirmMessageTv = view.findViewById(R.id.dlg_confirm_action_message);
        mConfirmMessageTitle = view.findViewById(R.id.dlg_confirm_action_title);

        // The header first shows the rating prompt. showConfirmDialog later replaces both texts.
        mConfirmMessageTitle.setText(R.string.rate_title);
        mConfirmMessageTv.setText(R.string.rate_text);

        return view;
    }

    /**
     * url is a string resource id that is resolved only when the primary button is tapped. Each
     * call rerolls the colors and replaces the button listeners.
     */
    private void showConfirmDialog(final int url) {
        hideInfo();
        showConfirm();


        final OnActionClickListener onActionClickListener = new OnActionClickListener() {
            @Override
            public void onPrimaryButtonClick() {
                openUrl(getContext(), url);
            }

            @Override
            public void onSecondaryButtonClick() {

            }
        };

        // The primary color is chosen at random and named in the message.
        final boolean isOrangeButtonPrimary = new Random().nextBoolean();
        if(isOrangeButtonPrimary) {
            mConfirmMessageTv.setText(getString(R.string.confirm_message, getString(R.string.orange)));
        } else {
            mConfirmMessageTv.setText(getString(R.string.confirm_message, getString(R.string.blue)));
        }

        // Replaces the rating title set in onCreateView, so the header now belongs to the confirm
        // step.
        mConfirmMessageTitle.setText(R.string.confirm_title);


        // Example: with positionLeft true and orange primary, left is blue and right is orange. A
        // right tap dismisses and opens the URL, while a left tap calls the empty secondary
        // method.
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
                public void onClick(View v) {
                    // Only the primary tap closes the dialog. A secondary tap leaves the confirm
                    // step open for another try.
                    if(!isOrangeButtonPrimary) {
                        onActionClickListener.onPrimaryButtonClick();
                        dismiss();

                    } else {
                        onActionClickListener.onSecondaryButtonClick();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isOrangeButtonPrimary) {
                        dismiss();
                        onActionClickListener.onPrimaryButtonClick();

                    } else {
                        onActionClickListener.onSecondaryButtonClick();
                    }
                }
            });
        } else {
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
                public void onClick(View v) {
                    if(isOrangeButtonPrimary) {
                        dismiss();
                        onActionClickListener.onPrimaryButtonClick();

                    } else {
                        onActionClickListener.onSecondaryButtonClick();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isOrangeButtonPrimary) {
                        dismiss();
                        onActionClickListener.onPrimaryButtonClick();

                    } else {
                        onActionClickListener.onSecondaryButtonClick();
                    }
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a NumbersActivity, or the cast throws. The window is shown unfocusable
        // so the activity's system UI flags can be copied across before the dialog takes focus,
        // and the flag is cleared afterwards.
        Dialog dialog =  new Dialog(getContext(),
                R.style.NoMarginsDialogTheme);
        ((NumbersActivity) getActivity()).requestImmersiveMode();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();

        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(getActivity().getWindow()
                        .getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the activity's flags again on every resume and asks for immersive mode.
        getDialog().getWindow().getDecorView()
                .setSystemUiVisibility(getActivity()
                        .getWindow().getDecorView().getSystemUiVisibility());
        ((NumbersActivity) getActivity()).requestImmersiveMode();
    }

    /**
     * If no app handles ACTION_VIEW for this URL, nothing opens.
     */
    private void openUrl(Context context, int resId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resId must name a string resource, or getString throws. If no app handles ACTION_VIEW,
        // the exception is only printed.
        intent.setData(Uri.parse(context.getString(resId)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the rating buttons and shows the confirm views. showConfirm then sets the same two
     * confirm views visible again.
     */
    private void hideInfo() {
        rateBtns.setVisibility(View.GONE);
        mConfirmHeader.setVisibility(View.VISIBLE);
        mConfirmButtons.setVisibility(View.VISIBLE);
    }

    private void showConfirm() {
        mConfirmHeader.setVisibility(View.VISIBLE);
        mConfirmButtons.setVisibility(View.VISIBLE);
    }
}
