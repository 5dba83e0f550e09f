/*
 * Builds a modal dialog with an optional title, an optional message and up to two buttons, all
 * from one inflated layout. Builder collects texts, colors and listeners. create() then constructs
 * a QnDialog, whose init inflates the layout, hides every part and sizes the box, and passes along
 * only the parts whose text is non-empty. applyVisibility runs last: from the has* flags that
 * create() recomputed, it shows those parts and picks background drawables for the one-button,
 * two-button and no-button layouts. Every visible button dismisses the dialog when clicked.
 */
package com.yolanda.health.qnbaselibrary.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yolanda.health.qnbaselibrary.R

/**
 * The constructor is private, so instances come only from Builder.create(); Builder is nested and
 * reaches the private views directly.
 */
class QnDialog private constructor(private val context: Context) {

    private lateinit var dialog: Dialog

    private lateinit var bgLayout: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var negativeButton: Button
    private lateinit var positiveButton: Button
    private lateinit var lineView: ImageView

    private val display: Display

    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // display must be assigned before initViews(), which reads its width to size the box.
        display = windowManager.defaultDisplay
        initViews()
    }

    /**
     * A color of -1 keeps the color from the layout. Opaque white as an Int also equals -1, so it
     * cannot be applied this way.
     */
    private fun setTitle(title: String, color: Int) {
        titleView.text = title
        if (color != -1) {
            titleView.setTextColor(color)
        }
    }

    private fun setMessage(msg: String, color: Int) {
        messageView.text = msg
        if (color != -1) {
            messageView.setTextColor(color)
        }
    }

    private fun setCancelable(cancel: Boolean) {
        dialog.setCancelable(cancel)
    }

    /**
     * The wrapper runs the caller's listener, if there is one, and then dismisses, so a listener
     * cannot keep the dialog open.
     */
    private fun setPositiveButton(text: String, color: Int, click: View.OnClickListener?) {
        if (color != -1) {
            positiveButton.setTextColor(color)
        }
        positiveButton.text = text
        positiveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (click != null) {
                    click.onClick(v)
                }
                dismiss()
            }
        })
    }

    /**
     * Works like the positive button: the listener runs first, then the dialog is dismissed.
     */
    private fun setNegativeButton(text: String, color: Int, click: View.OnClickListener?) {
        if (color != -1) {
            negativeButton.setTextColor(color)
        }
        negativeButton.text = text
        negativeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (click != null) {
                    click.onClick(v)
                }
                dismiss()
            }
        })
    }

    private fun initViews() {
        // Inflated with no parent; each view is looked up once here and reused for the dialog's
        // lifetime.
        val view = LayoutInflater.from(context).inflate(R.layout.qn_dialog, null)
        bgLayout = view.findViewById(R.id.qn_dialog_bg_ll) as LinearLayout
        titleView = view.findViewById(R.id.qn_dialog_title_tv) as TextView
        messageView = view.findViewById(R.id.qn_dialog_msg_tv) as TextView
        negativeButton = view.findViewById(R.id.qn_dialog_neg_btn) as Button
        positiveButton = view.findViewById(R.id.qn_dialog_pos_btn) as Button
        lineView = view.findViewById(R.id.qn_dialog_line_iv) as ImageView

        // Everything starts hidden, so only the parts that applyVisibility turns on appear.
        hideAllViews()

        dialog = Dialog(context, R.style.QNDialogStyle)
        dialog.setContentView(view)

        // The box is 80% of the display width, and its height follows the content; on a
        // 1080-pixel-wide display, (1080 * 0.8).toInt() gives 864 pixels.
        bgLayout.layoutParams = FrameLayout.LayoutParams(
                (display.width * 0.8).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A null argument leaves the message text unchanged, and no message color is applied to
     * spanned text.
     */
    private fun setSpannedMessage(messageTxt: SpannableStringBuilder?) {

        if (messageTxt != null) {
            messageView.text = messageTxt
        }
    }

    private fun hideAllViews(): QnDialog {
        titleView.visibility = View.GONE
        messageView.visibility = View.GONE
        negativeButton.visibility = View.GONE
        positiveButton.visibility = View.GONE
        lineView.visibility = View.GONE
        return this
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Attached to the fallback button that applyVisibility shows when neither button has text.
     */
    private class DismissOnClickListener(private val dialog: QnDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            this.dialog.dismiss()
        }
    }

    class Builder(private val context: Context) {

        /**
         * Texts stay empty unless a setter fills them, and create() shows a part only when its
         * text is non-empty.
         */
        private var title: String = ""
        private var message: String = ""
        private var positiveText: String = ""
        private var negativeText2: String = ""
        /**
         * A spanned message; when it is non-null, create() uses it instead of message and
         * messageColor.
         */
        private var negativeText: SpannableStringBuilder? = null
        /**
         * create() overwrites these flags from the texts, so the values the setters assign do not
         * decide visibility.
         */
        private var hasTitle: Boolean = false
        private var hasMessage: Boolean = false
        private var hasPositive: Boolean = false
        private var hasNegative: Boolean = false

        /**
         * -1 means no color; the String-based button setters keep -1 when given an empty color
         * string.
         */
        private var titleColor: Int = -1
        private var messageColor: Int = -1

        private var cancelable: Boolean = true

        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null

        private var positiveColor: Int = -1
        private var negativeColor: Int = -1

        fun setTitle(title: String, color: Int): QnDialog.Builder {
            hasTitle = true
            this.title = title
            this.titleColor = color
            return this
        }

        fun setMessage(msg: String, color: Int): QnDialog.Builder {
            hasMessage = true
            this.message = msg
            this.messageColor = color
            return this
        }

        /**
         * color goes through Color.parseColor, for example "#FF8800". An empty string keeps the
         * layout color, and an unparseable string throws IllegalArgumentException. Empty text
         * keeps the button hidden even when a listener is given.
         */
        fun setPositiveButton(text: String, color: String, click: View.OnClickListener?): QnDialog.Builder {
            this.positiveText = text
            this.positiveListener = click
            if (color != "") {
                this.positiveColor = Color.parseColor(color)
            }
            return this
        }

        /**
         * The color is parsed the same way as the positive color.
         */
        fun setNegativeButton(text: String, color: String, click: View.OnClickListener?): QnDialog.Builder {
            this.negativeText2 = text
            this.negativeListener = click
            if (color != "") {
                this.negativeColor = Color.parseColor(color)
            }
            return this
        }

        /**
         * Each part is applied only when its text is non-empty, and the matching flag records the
         * outcome for applyVisibility.
         */
        fun create(): QnDialog {
            val dialog = QnDialog(context)
            if (TextUtils.isEmpty(title)) {
                hasTitle = false
            } else {
                hasTitle = true
                dialog.setTitle(title, titleColor)
            }
            // A message counts as present if either the plain text or the spanned text exists; the
            // spanned text wins when both exist.
            if (TextUtils.isEmpty(message) && negativeText == null) {
                hasMessage = false
            } else {
                hasMessage = true
                if (negativeText != null) {
                    dialog.setSpannedMessage(negativeText)
                } else {
                    dialog.setMessage(message, messageColor)
                }
            }
            dialog.setCancelable(cancelable)
            if (TextUtils.isEmpty(positiveText)) {
                hasPositive = false
            } else {
                hasPositive = true
                dialog.setPositiveButton(positiveText, positiveColor, positiveListener)
            }
            if (TextUtils.isEmpty(negativeText2)) {
                hasNegative = false
            } else {
                hasNegative = true
                dialog.setNegativeButton(negativeText2, negativeColor, negativeListener)
            }
            // Must come after all the setters, because it reads the flags they leave behind.
            applyVisibility(dialog)

            return dialog
        }

        private fun applyVisibility(dialog: QnDialog) {
            // With neither a title nor a message, the title view is still shown, with empty text.
            if (!hasTitle && !hasMessage) {
                dialog.titleView.setText("")
                dialog.titleView.visibility = View.VISIBLE
            }
            if (hasTitle) {
                dialog.titleView.visibility = View.VISIBLE
            }
            if (hasMessage) {
                dialog.messageView.visibility = View.VISIBLE
            }
            // With no button text, the positive button is shown blank with the single-button
            // background and only dismisses, so the dialog still has a control that closes it.
            if (!hasPositive && !hasNegative) {
                dialog.positiveButton.setText("")
                dialog.positiveButton.visibility = View.VISIBLE
                dialog.positiveButton.setBackgroundResource(R.drawable.qn_dialog_selector)
                dialog.positiveButton.setOnClickListener(DismissOnClickListener(dialog))
            }
            // Two buttons get the left and right backgrounds with the divider line between them;
            // the negative button takes the left background.
            if (hasPositive && hasNegative) {
                dialog.positiveButton.visibility = View.VISIBLE
                dialog.positiveButton.setBackgroundResource(R.drawable.qn_dialog_right_selector)
                dialog.negativeButton.visibility = View.VISIBLE
                dialog.negativeButton.setBackgroundResource(R.drawable.qn_dialog_left_selector)
                dialog.lineView.visibility = View.VISIBLE
            }
            // A single button uses the single-button background, whichever of the two it is.
            if (hasPositive && !hasNegative) {
                dialog.positiveButton.visibility = View.VISIBLE
                dialog.positiveButton.setBackgroundResource(R.drawable.qn_dialog_selector)
            }
            if (!hasPositive && hasNegative) {
                dialog.negativeButton.visibility = View.VISIBLE
                dialog.negativeButton.setBackgroundResource(R.drawable.qn_dialog_selector)
            }
        }
    }

    companion object {

    }
}
