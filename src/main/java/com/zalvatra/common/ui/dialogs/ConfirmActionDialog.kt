/*
 * Shows a confirmation dialog with an orange and a blue button, placed on random sides each time
 * the view is built, and a message naming the colour the user must press. The newInstance argument
 * decides which colour is primary. The button of that colour calls onPrimaryButtonClick, the other
 * calls onSecondaryButtonClick, and both then dismiss. onCreateDialog and onResume keep the dialog
 * window in the host activity's immersive mode, so the host must be a BaseFullScreenActivity.
 */
package com.zalvatra.common.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.zalvatra.common.BaseFullScreenActivity
import com.zalvatra.common.R

import java.util.Random

class ConfirmActionDialog : DialogFragment() {
    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has no
     * listener until it is set again. Until then, clicks only dismiss.
     */
    private var mOnActionClickListener: OnActionClickListener? = null
    fun setOnActionClickListener(onActionClickListener: OnActionClickListener) {
        mOnActionClickListener = onActionClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView = inflater.inflate(R.layout.dialog_confirm_action, container, false)
        val message = dialogView.findViewById<TextView>(R.id.dlg_confirm_action_message)
        dialogView.findViewById<View>(R.id.dlg_info_close).setOnClickListener {
            dismiss()
        }
        val leftButton = dialogView.findViewById<View>(R.id.dlg_confirm_action_left_btn)
        val rightButton = dialogView.findViewById<View>(R.id.dlg_confirm_action_right_btn)
        // The stored flag is read as whether orange is the primary colour. When the argument is
        // absent it defaults to false, which makes blue primary.
        val isOrangeButtonPrimary = requireArguments().getBoolean(KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT, false)
        if (isOrangeButtonPrimary) {
            message.text = getString(R.string.confirm_message, getString(R.string.orange))
        } else {
            message.text = getString(R.string.confirm_message, getString(R.string.blue))
        }
        // Example: with isOrangeButtonPrimary true and nextBoolean() false, the left button is
        // orange and calls onPrimaryButtonClick.
        if (Random().nextBoolean()) {
            leftButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.confirm_action_background_blue)
            rightButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.confirm_action_background_orange)
            leftButton.setOnClickListener {
                mOnActionClickListener?.let {
                    if (!isOrangeButtonPrimary) {
                        it.onPrimaryButtonClick()
                    } else {
                        it.onSecondaryButtonClick()
                    }
                }
                dismiss()
            }
            rightButton.setOnClickListener {
                mOnActionClickListener?.let {
                    if (isOrangeButtonPrimary) {
                        it.onPrimaryButtonClick()
                    } else {
                        it.onSecondaryButtonClick()
                    }
                }
                dismiss()
            }
        } else {
            // In this branch orange is on the left, so the left button is primary exactly when
            // orange is, and the right button is primary when orange is not.
            leftButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.confirm_action_background_orange)
            rightButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.confirm_action_background_blue)
            leftButton.setOnClickListener {
                mOnActionClickListener?.let {
                    if (isOrangeButtonPrimary) {
                        it.onPrimaryButtonClick()
                    } else {
                        it.onSecondaryButtonClick()
                    }
                }
                dismiss()
            }
            rightButton.setOnClickListener {
                mOnActionClickListener?.let {
                    if (!isOrangeButtonPrimary) {
                        it.onPrimaryButtonClick()
                    } else {
                        it.onSecondaryButtonClick()
                    }
                }
                dismiss()
            }
        }
        return dialogView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.NoMarginsDialogTheme)
        (activity as BaseFullScreenActivity).requestImmersiveMode()
        // The window stays unfocusable while it is shown and given the activity's system UI flags,
        // then is made focusable again. This order keeps the act of showing it from bringing back
        // the immersive activity's system bars.
        dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog.show()
        dialog.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onCreateDialog has made the dialog, so dialog is non-null
        // here.
        dialog!!.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        (activity as BaseFullScreenActivity).requestImmersiveMode()
    }

    interface OnActionClickListener {
        fun onPrimaryButtonClick()
        fun onSecondaryButtonClick()
    }

    companion object {
        val TAG = "ConfirmActionDialog"
        private const val KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT = "KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT"
        /**
         * primaryButtonRight is stored under the key that onCreateView reads as
         * isOrangeButtonPrimary, so true makes orange the primary colour.
         */
        fun newInstance(primaryButtonRight: Boolean): ConfirmActionDialog {
            val args = Bundle()
            args.putBoolean(KEY_BUNDLE_BOOLEAN_PRIMARY_RIGHT, primaryButtonRight)
            val fragment = ConfirmActionDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
