/*
 * Shows and hides the app's dialog fragments through a FragmentManager that may be null; when it
 * is null, each method returns and does nothing. The info, rate and confirm-delete methods look up
 * the fragment registered under ConfirmActionDialog.TAG and create their dialog only when that
 * fragment has no visible dialog. The confirm method uses a looser test, and the download method
 * shows its dialog without any check. The hide methods dismiss a dialog only while it is showing,
 * and listeners are attached to new instances before show is called.
 */
package com.zalvatra.common.ui.dialogs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zalvatra.common.expansion.DownloaderClient

object DialogManagerCommon {

    fun showInfoDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) return
        val dialog = fragmentManager
            .findFragmentByTag(ConfirmActionDialog.TAG) as? DialogFragment
        // The elvis fallback treats three cases alike as not showing: no fragment under the tag, a
        // fragment that is not a DialogFragment, and a fragment whose Dialog has not been created
        // yet.
        val isDialogShowing = dialog?.dialog?.isShowing ?: false
        if (!isDialogShowing)
            InfoDialog.newInstance().show(fragmentManager, InfoDialog.TAG)
    }

    fun showRateDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) return
        val dialog = fragmentManager
            .findFragmentByTag(ConfirmActionDialog.TAG) as? DialogFragment
        val isDialogShowing = dialog?.dialog?.isShowing ?: false
        if (!isDialogShowing)
            RateDialog.newInstance().show(fragmentManager, RateDialog.TAG)
    }

    fun showConfirmDeleteDialog(
        fragmentManager: FragmentManager?,
        onActionClickListener: ConfirmDeleteActionDialog.OnActionClickListener
    ) {
        if (fragmentManager == null) return
        val dialog = fragmentManager
            .findFragmentByTag(ConfirmActionDialog.TAG) as? DialogFragment
        val isDialogShowing = dialog?.dialog?.isShowing ?: false
        if (!isDialogShowing) {
            val d = ConfirmDeleteActionDialog.newInstance()
            // The listener is set on the new instance before show, so it is already attached when
            // the dialog first appears.
            d.setOnActionClickListener(onActionClickListener)
            d.show(fragmentManager, ConfirmDeleteActionDialog.TAG)
        }
    }

    fun showDownloadDialog(fragmentManager: FragmentManager?, downloaderClient: DownloaderClient?) {
        // Both arguments must be non-null, and no tag lookup is made, so every call adds another
        // DownloadDialog.
        if (fragmentManager == null || downloaderClient == null)  return
        val d = DownloadDialog.newInstance(downloaderClient)
        d.show(fragmentManager, DownloadDialog.TAG)
    }

    fun hideConfirmDeleteDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) return
        val dialog = fragmentManager
            .findFragmentByTag(ConfirmDeleteActionDialog.TAG) as? DialogFragment
        if (dialog?.dialog?.isShowing ?: false) dialog?.dismiss()
    }

    fun showConfirmDialog(fragmentManager: FragmentManager?, onActionClickListener: ConfirmActionDialog.OnActionClickListener, isOrangeButtonPrimary:Boolean) {
        if (fragmentManager == null) return
        val dialog = fragmentManager
            .findFragmentByTag(ConfirmActionDialog.TAG) as? DialogFragment
        val isDialogShowing = dialog?.dialog?.isShowing ?: false
        // A new dialog is created unless the existing one is visible, resumed and not being
        // removed. For example, an instance that is still found by tag while its removal is
        // pending does not block a fresh one.
        if (!isDialogShowing || dialog?.isResumed != true || dialog?.isRemoving == true) {
            val d = ConfirmActionDialog.newInstance(isOrangeButtonPrimary)
            d.setOnActionClickListener(onActionClickListener)
            d.show(fragmentManager, ConfirmActionDialog.TAG)
        }
    }

    fun hideConfirmDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null) return
        val dialog = fragmentManager
            .findFragmentByTag(ConfirmActionDialog.TAG) as? DialogFragment
        val isDialogShowing = dialog?.dialog?.isShowing ?: false
        if (isDialogShowing) dialog?.dismiss()
    }
}
