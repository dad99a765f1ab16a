/*
 * Shows an information panel with link rows and, when a row is tapped, turns the same dialog into
 * a color-matching confirmation before the link opens. onCreateView inflates the layout, wires the
 * close button and the link rows, and caches the views that showConfirmDialog changes later.
 * showConfirmDialog hides the info views, shows the confirm header and buttons, and rearranges the
 * containers. It then picks a random primary color and a random button placement, and binds the
 * buttons so that only the primary one calls openUrl with the row's string resource.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zalvatra.numbers.NumbersActivity;
import com.zalvatra.numbers.R;

import java.util.Random;

public class InfoDialog extends DialogFragment {
    public static final String TAG = InfoDialog.class.getSimpleName();

    /**
     * Info views that are hidden when the confirm step opens.
     */
    private View mInfoHeader;
    private View mInfoText;

    /**
     * Confirm-step views. They are looked up in onCreateView and changed by showConfirmDialog, so
     * they are null until the view has been created.
     */
    private View mConfirmHeader;
    private View mConfirmButtons;
    private View leftButton;
    private View rightButton;
    private TextView mConfirmMessageTv;
    /**
     * Containers that showConfirmDialog rearranges into a vertical stack.
     */
    private LinearLayout linearContainer, topContainer, bottomContainer;

    /**
     * Local callback pair for the confirm step. The primary method opens the chosen URL and the
     * secondary one does nothing.
     */
    public interface OnActionClickListener {
        void onPrimaryButtonClick();

        void onSecondaryButtonClick();
    }

    public static InfoDialog newInstance() {
        return new InfoDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the DialogFragment attaches the returned view to its
        // dialog.
        View view = inflater.inflate(R.layout.dialog_info, container, false);

        // Closes the dialog in both info and confirm mode without opening anything.
        view.findViewById(R.id.dlg_info_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        mInfoHeader = view.findViewById(R.id.dlg_info_actions_root);
        mInfoText = view.findViewById(R.id.dlg_info_text);

        // Each link row passes a string resource id that holds its URL. Nothing opens until the
        // user taps the button of the named color.
        view.findViewById(R.id.dlg_info_youtube_root)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(R.string.url_youtube);
                    }
                });

        view.findViewById(R.id.dlg_info_facebook_root)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(R.string.url_facebook);
                    }
                });

        view.findViewById(R.id.dlg_info_instagram_root)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(R.string.url_instagram);
                    }
                });

        view.findViewById(R.id.dlg_info_rateus_root)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(R.string.url_rateus);
                    }
                });

        view.findViewById(R.id.restore_ic)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        mConfirmHeader = view.findViewById(R.id.dlg_confirm_header);
        mConfirmButtons = view.findViewById(R.id.dlg_confirm_buttons);
        leftButton = view.findViewById(R.id.dlg_confirm_action_left_btn);
        rightButton = view.findViewById(R.id.dlg_confirm_action_right_btn);
        mConfirmMessageTv = view.findViewById(R.id.dlg_confirm_action_message);
        linearContainer = view.findViewById(R.id.linearLayout3);
        topContainer = view.findViewById(R.id.top_linearLayout);
        bottomContainer = view.findViewById(R.id.bottom_linearLayout);

        return view;
    }

    /**
     * Switches the dialog that is already showing into confirm mode rather than opening a second
     * dialog. The url argument is a string resource id that is resolved only when the primary
     * button is tapped. Each call rerolls both random choices and replaces the button listeners.
     */
    private void showConfirmDialog(final int url) {
        hideInfo();
        showConfirm();
        // With the container vertical, both children span the full width. Because their height
        // starts at zero, any layout weight they carry decides their share of the height.
        linearContainer.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams topParams = topContainer.getLayoutParams();
        topParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topParams.height = 0;
        topContainer.setLayoutParams(topParams);

        ViewGroup.LayoutParams bottomParams = bottomContainer.getLayoutParams();
        bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomParams.height = 0;
        bottomContainer.setLayoutParams(bottomParams);

        final OnActionClickListener onActionClickListener = new OnActionClickListener() {
            @Override
            public void onPrimaryButtonClick() {
                openUrl(getContext(), url);
            }

            @Override
            public void onSecondaryButtonClick() {

            }
        };

        // The primary color is random here, unlike ConfirmActionDialog, where the caller chooses
        // it.
        final boolean isOrangeButtonPrimary = new Random().nextBoolean();
        if(isOrangeButtonPrimary) {
            mConfirmMessageTv.setText(getString(R.string.confirm_message, getString(R.string.orange)));
        } else {
            mConfirmMessageTv.setText(getString(R.string.confirm_message, getString(R.string.blue)));
        }


        // Example: with positionLeft false and blue primary, left is orange and right is blue. A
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
                    // Only the primary tap closes the dialog. A secondary tap calls an empty
                    // method, and the confirm step stays on screen for another try.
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
                        // Across the branches, dismiss runs either before or after the URL opens.
                        // Either way, a single primary tap both opens the URL and closes the
                        // dialog.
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
        // so the activity's system UI flags can be copied across before the dialog takes focus.
        Dialog dialog =  new Dialog(getContext(),
                R.style.NoMarginsDialogTheme);
        ((NumbersActivity) getActivity()).requestImmersiveMode();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();

        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(getActivity().getWindow()
                        .getDecorView().getSystemUiVisibility());
        // Clearing the flag after the copy lets the dialog take focus and key input.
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
     * Hands the URL to whatever app handles ACTION_VIEW. If no app handles it, nothing opens.
     * NEW_TASK also allows starting from a non-activity context.
     */
    private void openUrl(Context context, int resId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resId must name a string resource, or getString throws Resources.NotFoundException.
        intent.setData(Uri.parse(context.getString(resId)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is only printed to the log, and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Also shows the confirm views, so this method and showConfirm set the same four visibilities.
     * showConfirmDialog calls both of them in turn.
     */
    private void hideInfo() {
        mInfoHeader.setVisibility(View.GONE);
        mInfoText.setVisibility(View.GONE);
        mConfirmHeader.setVisibility(View.VISIBLE);
        mConfirmButtons.setVisibility(View.VISIBLE);
    }

    private void showConfirm() {
        mInfoHeader.setVisibility(View.GONE);
        mInfoText.setVisibility(View.GONE);
        mConfirmHeader.setVisibility(View.VISIBLE);
        mConfirmButtons.setVisibility(View.VISIBLE);
    }
}
