/*
 * Shows a dialog offering a download: its yes button calls download on a DownloaderClient and then
 * closes, while the close and no buttons only close it. The client is either handed in through
 * newInstance or, when the system recreates the fragment without it, rebuilt in onCreateView from
 * the activity class stored in the arguments. A second, confirm layout inside the same view stays
 * hidden until showConfirmDialog swaps it in, names a random colour in its message and opens a URL
 * from a string resource only when the button of that colour is tapped. The dialog window copies
 * the activity's system UI visibility when it is created and again on every resume.
 */
package com.zalvatra.common.ui.dialogs;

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

import com.zalvatra.common.R;
import com.zalvatra.common.expansion.DownloaderClient;

import java.util.Random;

public class DownloadDialog extends DialogFragment {

    public static final String TAG = "DownloadDialog";
    private static final String CLASS_NAME = "className";

    /**
     * Row holding the yes and no buttons; it is hidden when the confirm layout replaces it.
     */
    private View btns;
    private View leftButton;
    private View rightButton;
    private TextView mConfirmMessageTitle;
    private TextView mConfirmMessageTv;
    private View mConfirmHeader;
    private View mConfirmButtons;
    /**
     * Fields are not restored when the system recreates the fragment, so this is null on such an
     * instance until onCreateView rebuilds it, and getDownloaderClient returns null before that.
     */
    private DownloaderClient downloaderClient;

    /**
     * The client's activity class is also kept in the fragment's arguments, so an instance that
     * the system recreates (after a rotation) builds the same client on its new activity.
     */
    public static DownloadDialog newInstance(DownloaderClient downloaderClient) {
        DownloadDialog dialog = new DownloadDialog();
        dialog.setDownloaderClient(downloaderClient);
        Bundle args = new Bundle();
        // onCreateView reads this key back and casts it to Class<?>, so the value stored here must
        // be the client's class.
        args.putSerializable(CLASS_NAME, downloaderClient.getClassName());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_download, container, false);
        // A recreated fragment reaches here with no client; it is rebuilt from the current
        // activity and the stored class, and requireArguments throws if the fragment was made
        // without newInstance.
        if (downloaderClient == null) {
            downloaderClient = new DownloaderClient(requireActivity(),
                    (Class<?>) requireArguments().getSerializable(CLASS_NAME));
        }

        v.findViewById(R.id.dlg_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btns = v.findViewById(R.id.btns);
        v.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts before the dialog closes.
                downloaderClient.download();
                dismiss();
            }
        });
        v.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        mConfirmHeader = v.findViewById(R.id.dlg_confirm_header);
        mConfirmButtons = v.findViewById(R.id.dlg_confirm_buttons);
        // Only the info buttons show at first; hideInfo later makes the confirm header and buttons
        // visible.
        mConfirmButtons.setVisibility(View.GONE);
        leftButton = v.findViewById(R.id.dlg_confirm_action_left_btn);
        rightButton = v.findViewById(R.id.dlg_confirm_action_right_btn);
        mConfirmMessageTv = v.findViewById(R.id.dlg_confirm_action_message);
        mConfirmMessageTitle = v.findViewById(R.id.dlg_confirm_action_title);

        mConfirmMessageTv.setText(R.string.download_text);
        mConfirmMessageTitle.setText(" ");
        return v;
    }

    /**
     * Two independent coin flips pick which colour is correct (named in the message) and which
     * side the blue button sits on, so the correct button's position varies. For example, with
     * orange correct and blue on the left, the right button dismisses and opens the URL at resId,
     * while the left one calls the empty secondary action and leaves the dialog open.
     */
    private void showConfirmDialog(final int resId) {

        hideInfo();
        showConfirm();

        final OnActionClickListener onActionClickListener = new OnActionClickListener() {
            @Override
            public void onPrimaryButtonClick() {
                openUrl(getContext(), resId);
            }

            @Override
            public void onSecondaryButtonClick() {
            }
        };
        final boolean isOrangeButtonPrimary = new Random().nextBoolean();

        if (isOrangeButtonPrimary) {
            mConfirmMessageTv.setText(getString(R.string.confirm_message, getString(R.string.orange)));
        } else {
            mConfirmMessageTv.setText(getString(R.string.confirm_message, getString(R.string.blue)));
        }
        mConfirmMessageTitle.setText("");

        boolean isLeftButtonBlue = new Random().nextBoolean();
        if (isLeftButtonBlue) {
            leftButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.confirm_action_background_blue));
            rightButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.confirm_action_background_orange));

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isOrangeButtonPrimary) {
                        onActionClickListener.onPrimaryButtonClick();
                        dismiss();
                    } else {
                        onActionClickListener.onSecondaryButtonClick();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOrangeButtonPrimary) {
                        dismiss();
                        onActionClickListener.onPrimaryButtonClick();
                    } else {
                        onActionClickListener.onSecondaryButtonClick();
                    }
                }
            });
        } else {
            leftButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.confirm_action_background_orange));
            rightButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.confirm_action_background_blue));
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOrangeButtonPrimary) {
                        dismiss();
                        onActionClickListener.onPrimaryButtonClick();
                    } else {
                        onActionClickListener.onSecondaryButtonClick();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isOrangeButtonPrimary) {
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
        // The window is marked not focusable before show so the activity's system UI visibility
        // flags can be copied onto it before it takes focus, and clearing the flag afterwards lets
        // it receive input; showing a focusable dialog over a full-screen activity can otherwise
        // bring the system bars back.
        Dialog dialog = new Dialog(getContext(), R.style.NoMarginsDialogTheme);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copied again on each resume so the dialog keeps matching the activity's current flags
        // after returning from elsewhere.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
    }

    private void openUrl(Context context, int resId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when the context is not an Activity. The string at resId must parse as a URI, and
        // nothing opens when no app handles it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(context.getString(resId)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches from the info buttons to the confirm layout; it already makes the confirm header
     * and buttons visible, as showConfirm also does.
     */
    private void hideInfo() {
        btns.setVisibility(View.GONE);
        mConfirmHeader.setVisibility(View.VISIBLE);
        mConfirmButtons.setVisibility(View.VISIBLE);

    }

    private void showConfirm() {
        mConfirmHeader.setVisibility(View.VISIBLE);
        mConfirmButtons.setVisibility(View.VISIBLE);
    }

    public void setDownloaderClient(DownloaderClient downloaderClient) {
        this.downloaderClient = downloaderClient;
    }

    public DownloaderClient getDownloaderClient() {
        return downloaderClient;
    }

    public interface OnActionClickListener {
        void onPrimaryButtonClick();

        void onSecondaryButtonClick();
    }
}
