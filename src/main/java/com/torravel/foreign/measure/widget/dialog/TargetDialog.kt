/*
 * Shows a goal-reached dialog whose text depends on which goals were met and which are still
 * flagged as needed in persistent settings. setGoalsMet picks the message and may run before
 * onCreate, because onCreate copies the stored message into the text view once that view exists.
 * Showing the dialog clears the needed flag for each met goal, so later calls skip those messages.
 */
package com.torravel.foreign.measure.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.torravel.foreign.domain.prefs.SettingsStore
import com.qnniu.masaru.R

/**
 *  目标达成提示弹窗
 */
class TargetDialog(context: Context) : Dialog(context, R.style.targetDialog) {

    private var messageView: TextView? = null
    private var weightGoalMet: Boolean = false
    private var bodyFatGoalMet:Boolean = false

    /**
     * Holds the chosen text until the view exists; it keeps its previous value, initially empty,
     * when no met goal is still needed.
     */
    private var message:String = ""

    fun setGoalsMet(weightGoalMet:Boolean, bodyFatGoalMet:Boolean) : TargetDialog{
        this.weightGoalMet = weightGoalMet
        this.bodyFatGoalMet = bodyFatGoalMet

        val weightGoalNeeded = SettingsStore.getInstance().getBooleanFrom("key_target_need_weight", true, true)
        val bodyFatGoalNeeded = SettingsStore.getInstance().getBooleanFrom("key_target_need_bodyfat", true, true)

        // Later checks override earlier ones: with both goals met and needed the combined text
        // wins, while weight met and body fat unmet gives the weight text.
        if(weightGoalMet && weightGoalNeeded) {
            message = context.getString(R.string.aims_met_weight_goals)
        }
        if(bodyFatGoalMet && bodyFatGoalNeeded) {
            message = context.getString(R.string.aims_met_body_fat_goals)
        }
        if(weightGoalMet && bodyFatGoalMet && weightGoalNeeded && bodyFatGoalNeeded) {
            message = context.getString(R.string.aims_met_goals)
        }

        // The view is null until onCreate, so before that only the field is updated.
        messageView?.text = message

        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_target_dialog)
        setCanceledOnTouchOutside(true)

        val window = window
        window?.let {
            window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)
        }

        messageView = findViewById<TextView>(R.id.target_tv)
        messageView?.text = message

        findViewById<Button>(com.torravel.foreign.R.id.target_confirm_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@TargetDialog.dismiss()
            }

        })
    }

    override fun show() {
        // These writes depend only on the met flags, not on whether the goal was still needed.
        if(weightGoalMet) {
            SettingsStore.getInstance().editPersistent().putBoolean("key_target_need_weight", false).commit()
        }
        if(bodyFatGoalMet) {
            SettingsStore.getInstance().editPersistent().putBoolean("key_target_need_bodyfat", false).commit()
        }

        super.show()
    }


}
