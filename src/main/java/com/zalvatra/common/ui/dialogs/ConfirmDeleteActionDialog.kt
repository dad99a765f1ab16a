/*
 * Asks the user to confirm a delete in a plain AlertDialog. The positive button calls
 * onPrimaryButtonClick and the negative button calls onSecondaryButtonClick, each then dismissing.
 * It keeps the host's immersive mode the same way ConfirmActionDialog does, so the host must be a
 * BaseFullScreenActivity.
 */
package com.zalvatra.common.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.zalvatra.common.BaseFullScreenActivity
import com.zalvatra.common.R

class ConfirmDeleteActionDialog : DialogFragment() {
	private var mOnActionClickListener: OnActionClickListener? = null
	fun setOnActionClickListener(onActionClickListener: OnActionClickListener) {
		mOnActionClickListener = onActionClickListener
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Both buttons dereference the listener with !!, so setOnActionClickListener must be
		// called before either is pressed, or the click throws.
		val alertDialog =
			AlertDialog.Builder(requireActivity()).setTitle(R.string.dlg_confirm_delete_title)
				.setMessage(R.string.dlg_confirm_delete_message)
				.setNegativeButton(R.string.dlg_confirm_negative_btn) { _, _ ->
					mOnActionClickListener!!.onSecondaryButtonClick()
					dismiss()
				}
				.setPositiveButton(R.string.dlg_confirm_positive_btn) { _, _ ->
					mOnActionClickListener!!.onPrimaryButtonClick()
					dismiss()
				}.create()
		(activity as BaseFullScreenActivity).requestImmersiveMode()
		// The window stays unfocusable while it is shown and given the activity's system UI flags,
		// then is made focusable, so showing it does not undo immersive mode.
		alertDialog.window!!.setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		)
		alertDialog.show()
		alertDialog.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
		alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
		return alertDialog
	}

	override fun onResume() {
		super.onResume()
		(activity as BaseFullScreenActivity).requestImmersiveMode()
		dialog!!.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
	}

	interface OnActionClickListener {
		fun onPrimaryButtonClick()
		fun onSecondaryButtonClick()
	}

	companion object {
		val TAG = "ConfirmDeleteActionDialog"
		fun newInstance(): ConfirmDeleteActionDialog { return ConfirmDeleteActionDialog() }
	}
}
