/*
 * Static helpers that show or hide the app's three dialogs by fragment tag while guarding against
 * duplicates. Each show method does nothing when the FragmentManager is null or when a fragment
 * under that dialog's TAG already has a showing Dialog. Otherwise it creates a new instance and
 * shows it under the same TAG, which is what the next lookup finds. hideConfirmDialog uses the
 * same lookup to dismiss.
 */
package com.zalvatra.numbers.ui.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class DialogManager {
    private static final String TAG = "DialogManager";

    public static void showInfoDialog(FragmentManager fragmentManager) {

        if(fragmentManager == null) {
            return;
        }

        // Only a Dialog that is already showing blocks a new one. A fragment that is found but
        // whose Dialog is null or hidden does not stop a second instance from being added.
        DialogFragment dialogFragment = (DialogFragment) fragmentManager
                .findFragmentByTag(InfoDialog.TAG);
        if(dialogFragment != null && dialogFragment.getDialog() != null &&
                dialogFragment.getDialog().isShowing()) {
            return;
        }
        InfoDialog.newInstance()
                .show(fragmentManager, InfoDialog.TAG);
    }

    public static void showConfirmDialog(FragmentManager fragmentManager,
                                         ConfirmActionDialog.OnActionClickListener onActionClickListener,
                                         boolean isOrangeButtonPrimary) {

        if(fragmentManager == null) {
            return;
        }
        DialogFragment dialogFragment = (DialogFragment) fragmentManager
                .findFragmentByTag(ConfirmActionDialog.TAG);
        if(dialogFragment != null && dialogFragment.getDialog() != null &&
                dialogFragment.getDialog().isShowing()) {
            return;
        }
        ConfirmActionDialog confirmActionDialog = ConfirmActionDialog.newInstance(isOrangeButtonPrimary);
        // The listener is set on the new instance before show, so taps on its buttons reach the
        // caller.
        confirmActionDialog.setOnActionClickListener(onActionClickListener);
        confirmActionDialog.show(fragmentManager, ConfirmActionDialog.TAG);

    }

    public static void hideConfirmDialog(FragmentManager fragmentManager) {
       if(fragmentManager == null) {
           return;
       }
       DialogFragment dialogFragment = (DialogFragment)fragmentManager
               .findFragmentByTag(ConfirmActionDialog.TAG);
       // Dismisses only a confirm dialog that is actually showing. In every other case it returns
       // quietly.
       if(dialogFragment == null || dialogFragment.getDialog() == null
           || !dialogFragment.getDialog().isShowing()) {
           return;
       }
       dialogFragment.dismiss();
    }

    public static void showRateDialog(FragmentManager fragmentManager) {

        if(fragmentManager == null) {
            return;
        }

        DialogFragment dialogFragment = (DialogFragment) fragmentManager
                .findFragmentByTag(RateDialog.TAG);
        if(dialogFragment != null && dialogFragment.getDialog() != null &&
                dialogFragment.getDialog().isShowing()) {
            return;
        }
        RateDialog.newInstance()
                .show(fragmentManager, RateDialog.TAG);
    }
}
