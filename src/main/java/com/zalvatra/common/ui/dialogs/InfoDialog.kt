/*
 * Presents an info panel with social and rate links, and each link switches the same view to an
 * in-place confirmation step before opening its URL in an external app. onCreateView inflates the
 * layout, wires the link rows and caches the panel views that showConfirmDialog later toggles and
 * rewires. The confirmation step randomly picks which colour the message names and which side each
 * colour sits on, so only the matching button opens the link. onCreateDialog and onResume keep the
 * dialog's system UI flags in step with the immersive mode of the hosting BaseFullScreenActivity.
 */
package com.zalvatra.common.ui.dialogs

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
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

class InfoDialog : DialogFragment() {
    /**
     * Primary opens the pending URL and secondary dismisses the dialog; showConfirmDialog creates
     * the only implementation.
     */
    interface OnActionClickListener {
        fun onPrimaryButtonClick()
        fun onSecondaryButtonClick()
    }

    /**
     * These lateinit views are cached in onCreateView and read by hideInfo, showConfirm and
     * showConfirmDialog, so those methods must not run before the view exists or the access
     * throws.
     */
    private lateinit var mInfoHeader: View
    private lateinit var mInfoText: View
    private lateinit var mConfirmHeader: View
    private lateinit var mConfirmButtons: View
    private lateinit var mConfirmMessageTv: TextView
    private lateinit var leftButton: View
    private lateinit var rightButton: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.dialog_info, container, false)

        val closeButton = v.findViewById<View>(R.id.dlg_info_close)
        closeButton.setOnClickListener { dismiss() }

        mInfoHeader = v.findViewById(R.id.dlg_info_actions_root)
        mInfoText = v.findViewById(R.id.dlg_info_text)

        val faceBookButton = v.findViewById<View>(R.id.dlg_info_facebook_root)
        // Each link row switches to the confirmation step with its URL resource id instead of
        // opening the link directly.
        faceBookButton.setOnClickListener { v ->
            showConfirmDialog(R.string.url_facebook)
        }

        val twitterButton = v.findViewById<View>(R.id.dlg_info_twitter_root)
        twitterButton.setOnClickListener { v ->
            showConfirmDialog(R.string.url_twitter)
        }

        val instagramButton = v.findViewById<View>(R.id.dlg_info_instagram_root)
        instagramButton.setOnClickListener { v ->
            showConfirmDialog(R.string.url_instagram)
        }

        val copyrightInfoLabel = v.findViewById<TextView>(R.id.copyrightInfoLabel)
        // Replaces the label text with the stored key UUID and copies the same value to the
        // clipboard as plain text labelled "KeyUUID". Returning true consumes the long press.
        copyrightInfoLabel.setOnLongClickListener {
            val keyUUID = UserPreferences.getKeyUUID(requireContext())
            copyrightInfoLabel.text = keyUUID
            val clipboard: ClipboardManager? = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("KeyUUID", keyUUID)
            clipboard!!.setPrimaryClip(clip)
            true
        }

        val rateus = v.findViewById<View>(R.id.dlg_info_rateus_root)
        rateus.setOnClickListener { v ->
            showConfirmDialog(R.string.url_rateus)
        }

        mConfirmHeader = v.findViewById(R.id.dlg_confirm_header)
        mConfirmButtons = v.findViewById(R.id.dlg_confirm_buttons)
        leftButton = v.findViewById(R.id.dlg_confirm_action_left_btn)
        rightButton = v.findViewById(R.id.dlg_confirm_action_right_btn)
        mConfirmMessageTv = v.findViewById(R.id.dlg_confirm_action_message)

        return v
    }

    // The user has to press the button of the color named in the message to go on
    private fun showConfirmDialog(resId: Int) {
        // hideInfo and showConfirm both hide the info header and text and show the confirmation
        // header and buttons, so the panel switches in place inside the same dialog.
        hideInfo()
        showConfirm()
        val listener: OnActionClickListener = object : OnActionClickListener {
            override fun onPrimaryButtonClick() {
                openUrl(requireContext(), resId)
            }

            override fun onSecondaryButtonClick() {
                dismiss()
            }
        }
        val isOrangeButtonPrimary: Boolean = Random().nextBoolean()
        if (isOrangeButtonPrimary) {
            mConfirmMessageTv.text = getString(R.string.confirm_message, getString(R.string.orange))
        } else {
            mConfirmMessageTv.text = getString(R.string.confirm_message, getString(R.string.blue))
        }

        // When positionLeft is true, blue goes on the left and orange on the right; when it is
        // false, the sides are swapped. For example, with isOrangeButtonPrimary true and
        // positionLeft true, the right (orange) button dismisses and opens the URL, while the left
        // (blue) button only dismisses.
        val positionLeft: Boolean = Random().nextBoolean()
        if (positionLeft) {
            leftButton.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_blue
            )
            rightButton.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_orange
            )
            // Each handler checks the isOrangeButtonPrimary value captured for this round. Calling
            // showConfirmDialog again replaces both backgrounds and both click listeners with a
            // fresh random choice.
            leftButton.setOnClickListener {
                if (isOrangeButtonPrimary) {
                    listener.onSecondaryButtonClick()
                } else {
                    listener.onPrimaryButtonClick()
                    dismiss()
                }
            }

            rightButton.setOnClickListener {
                if (isOrangeButtonPrimary) {
                    dismiss()
                    listener.onPrimaryButtonClick()
                } else {
                    listener.onSecondaryButtonClick()
                }
            }

        } else {
            leftButton.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_orange
            )
            rightButton.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.confirm_action_background_blue
            )
            leftButton.setOnClickListener {
                if (isOrangeButtonPrimary) {
                    dismiss()
                    listener.onPrimaryButtonClick()
                } else {
                    listener.onSecondaryButtonClick()
                }
            }

            rightButton.setOnClickListener {
                if (isOrangeButtonPrimary) {
                    listener.onSecondaryButtonClick()
                } else {
                    dismiss()
                    listener.onPrimaryButtonClick()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.NoMarginsDialogTheme)
        (activity as BaseFullScreenActivity).requestImmersiveMode()

        // The window is shown while it is not focusable, given the activity's system UI
        // visibility, and only then made focusable. This way the dialog takes focus already
        // carrying the same immersive flags as the activity.
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog.show()

        dialog.window!!.decorView.systemUiVisibility =
            requireActivity().window.decorView.systemUiVisibility

        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the activity's system UI visibility and the immersive request each time the
        // fragment resumes, for example after the user returns from an opened link.
        dialog!!.window!!.decorView.systemUiVisibility =
            requireActivity().window.decorView.systemUiVisibility
        (activity as BaseFullScreenActivity).requestImmersiveMode()
    }

    fun openUrl(context: Context, resId: Int) {
        val i = Intent(Intent.ACTION_VIEW)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be an
        // activity.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        i.data = Uri.parse(context.getString(resId))
        try {
            context.startActivity(i)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun hideInfo() {
        mInfoHeader.visibility = View.GONE
        mInfoText.visibility = View.GONE

        mConfirmHeader.visibility = View.VISIBLE
        mConfirmButtons.visibility = View.VISIBLE
    }

    private fun showConfirm() {
        mInfoHeader.visibility = View.GONE
        mInfoText.visibility = View.GONE

        mConfirmHeader.visibility = View.VISIBLE
        mConfirmButtons.visibility = View.VISIBLE
    }

    companion object {
        /**
         * DialogManagerCommon passes this tag to show when it adds this fragment.
         */
        val TAG = "InfoDialog"
        fun newInstance(): InfoDialog {
            return InfoDialog()
        }
    }


}
