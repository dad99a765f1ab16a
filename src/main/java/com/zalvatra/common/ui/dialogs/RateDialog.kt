/*
 * A rating prompt shown as a full-screen dialog fragment. Its first view offers rate, later and
 * never buttons, and choosing rate swaps in a confirmation step. In that step a random draw makes
 * either orange or blue the color whose button opens the rating link, and the message names that
 * color. A second random draw decides which side each color sits on. Later and never store a value
 * through UserPreferences.setShowRate and close. onCreateDialog and onResume copy the host
 * activity's system UI flags onto the dialog window and cast the host to BaseFullScreenActivity to
 * request immersive mode.
 */
package com.zalvatra.common.ui.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.zalvatra.common.UserPreferences
import java.util.Random

class RateDialog : DialogFragment() {
    /**
     * Container of the first-step buttons; hideInfo hides it once the confirmation step starts.
     */
    private var rateBtns: View? = null

    private var mConfirmHeader: View? = null
    private var mConfirmButtons: View? = null
    private var leftButton: View? = null
    private var rightButton: View? = null
    private var mConfirmMessageTv: TextView? = null
    private var mConfirmMessageTitle: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_rate, container, false)

        view.findViewById<View>(R.id.dlg_info_close).setOnClickListener { dismiss() }
        rateBtns = view.findViewById(R.id.rate_btns)
        view.findViewById<View>(R.id.btn_five).setOnClickListener {
            showConfirmDialog(R.string.url_rateus)
        }
        view.findViewById<View>(R.id.btn_later).setOnClickListener {
            // Later passes 15 and never passes Int.MAX_VALUE to setShowRate; how that value is
            // read is up to UserPreferences.
            UserPreferences.setShowRate(requireContext(), 15)
            dismiss()
        }
        view.findViewById<View>(R.id.btn_no).setOnClickListener {
            UserPreferences.setShowRate(requireContext(), Int.MAX_VALUE)
            dismiss()
        }
        mConfirmHeader = view.findViewById(R.id.dlg_confirm_header)
        mConfirmButtons = view.findViewById(R.id.dlg_confirm_buttons)
        // The confirmation buttons start hidden and appear only after rate is picked.
        mConfirmButtons!!.visibility = View.GONE
        leftButton = view.findViewById(R.id.dlg_confirm_action_left_btn)
        rightButton = view.findViewById(R.id.dlg_confirm_action_right_btn)
        mConfirmMessageTv = view.findViewById(R.id.dlg_confirm_action_message)
        mConfirmMessageTitle = view.findViewById(R.id.dlg_confirm_action_title)
        // Title and text open with the rating prompt; showConfirmDialog overwrites both.
        mConfirmMessageTitle!!.setText(R.string.rate_title)
        mConfirmMessageTv!!.setText(R.string.rate_text)

        return view
    }

    /**
     * Switches to the confirmation step and wires both colored buttons; resId names the string
     * resource holding the link that the primary choice opens.
     */
    private fun showConfirmDialog(resId: Int) {
        hideInfo()
        showConfirm()

        val listener = object : OnActionClickListener {
            override fun onPrimaryButtonClick() {
                openUrl(requireContext(), resId)
                dismiss()
            }

            override fun onSecondaryButtonClick() {
                dismiss()
            }
        }

        // For example, true makes the message name orange, and whichever button is drawn orange
        // opens the link while the blue one only closes.
        val isOrangeButtonPrimary = Random().nextBoolean()


        if (isOrangeButtonPrimary) {
            mConfirmMessageTv!!.text = getString(R.string.confirm_message, getString(R.string.orange))
        } else {
            mConfirmMessageTv!!.text = getString(R.string.confirm_message, getString(R.string.blue))
        }

        mConfirmMessageTitle!!.setText(R.string.confirm_title)


        // Independent of the first draw, so there are four layouts: true puts blue left and orange
        // right, false the reverse.
        val isBlueOnTheLeft = Random().nextBoolean()
                if (isBlueOnTheLeft) {
            leftButton!!.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_blue
            )
            rightButton!!.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_orange
            )
            // Left is blue in this branch, so it opens the link only when orange is not primary.
            leftButton!!.setOnClickListener {
                if (!isOrangeButtonPrimary) {
                    listener.onPrimaryButtonClick()
                    dismiss()
                } else {
                    listener.onSecondaryButtonClick()
                }
            }
            rightButton!!.setOnClickListener {
                if (isOrangeButtonPrimary) {
                    dismiss()
                    listener.onPrimaryButtonClick()
                } else {
                    listener.onSecondaryButtonClick()
                }
            }
        } else {
            leftButton!!.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_orange
            )
            rightButton!!.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_blue
            )
            // Left is orange in this branch, so it opens the link only when orange is primary.
            leftButton!!.setOnClickListener {
                if (isOrangeButtonPrimary) {
                    dismiss()
                    listener.onPrimaryButtonClick()
                } else {
                    listener.onSecondaryButtonClick()
                }
            }
            rightButton!!.setOnClickListener {
                if (!isOrangeButtonPrimary) {
                    dismiss()
                    listener.onPrimaryButtonClick()
                } else {
                    listener.onSecondaryButtonClick()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.NoMarginsDialogTheme)
        (activity as BaseFullScreenActivity).requestImmersiveMode()
        // The window is shown while not focusable, the activity's system UI flags are copied onto
        // it, and only then is focus allowed again.
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        dialog.show()
        dialog.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Copies the flags again on every resume, not just when the dialog is created.
        dialog!!.window!!.decorView.systemUiVisibility = requireActivity().window.decorView.systemUiVisibility
        (activity as BaseFullScreenActivity).requestImmersiveMode()
    }

    /**
     * Opens the URI held in the string resource with ACTION_VIEW in a new task; if no app can
     * handle it, the exception is printed and nothing else happens.
     */
    fun openUrl(context: Context, resId: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse(context.getString(resId))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the first step and shows the confirmation header and buttons.
     */
    private fun hideInfo() {
        rateBtns!!.visibility = View.GONE
        mConfirmHeader!!.visibility = View.VISIBLE
        mConfirmButtons!!.visibility = View.VISIBLE
    }

    private fun showConfirm() {
        mConfirmHeader!!.visibility = View.VISIBLE
        mConfirmButtons!!.visibility = View.VISIBLE
    }

    /**
     * In showConfirmDialog, primary opens the link and closes, and secondary only closes.
     */
    interface OnActionClickListener {
        fun onPrimaryButtonClick()
        fun onSecondaryButtonClick()
    }

    companion object {
        val TAG = "RateDialog"
        fun newInstance(): RateDialog {
            return RateDialog()
        }
    }
}
