/*
 * Shows a consent screen where tapping a row toggles a check icon and switches a confirm button
 * between a theme-coloured clickable state and a grey unclickable one. The check image's selected
 * flag is the only record of consent, and every state change looks views up again through
 * findViewById. Pressing confirm sends the user to registration when the repository has no main
 * user, otherwise to the main screen in a fresh task.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import app.widget.base.CheckableListView
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R

class GdprDescActivity : CheckableListView() {
    /**
     * Created lazily, so the repository is only built on the first confirm press that reaches
     * findMainUser.
     */
    private val userRepository by lazy<UserRepository> {
        UserRepository()
    }

    /**
     * Callers open this screen through the intent built here, which carries no extras.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, GdprDescActivity::class.java)
        }
    }

    // Toggles the consent check; the confirm button is only enabled while it is checked.
    private class CheckToggleListener(private val layout: LinearLayout,
                              private val activity: GdprDescActivity) : View.OnClickListener {
        override fun onClick(v: View?) {

            val gdprCheckIv: ImageView = activity.findViewById(R.id.gdpr_check_iv)
            // Flipping isSelected first means the branch below reads the new state: an unchecked
            // icon becomes selected and takes the themed branch.
            gdprCheckIv.isSelected = !gdprCheckIv.isSelected
            if (gdprCheckIv.isSelected) {

                val bitmap = BitmapFactory.decodeResource(layout.resources, R.drawable.new_check)
                // Tints every non-white pixel of the check icon with currentThemeColor, which also
                // colours the enabled button below.
                val desBitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, activity.currentThemeColor)
                activity.findViewById<ImageView>(R.id.gdpr_check_iv).setImageBitmap(desBitmap)
                activity.findViewById<Button>(R.id.sure_btn).apply {
                    isClickable = true
                    // Uses the same theme colour as the tinted icon, so the icon and button match
                    // while consent is given.
                    background = ShapeDrawables.solidRoundedDrawable(activity.currentThemeColor, 15f)
                }
            } else {
                activity.findViewById<ImageView>(R.id.gdpr_check_iv).setImageResource(R.drawable.new_uncheck)
                activity.findViewById<Button>(R.id.sure_btn).apply {
                    isClickable = false
                    // The grey colour and corner radius repeat those set in onContentReady, so
                    // unchecking restores the initial look.
                    background = ShapeDrawables.solidRoundedDrawable(this@CheckToggleListener.layout.resources.getColor(R.color.color_767676), 15f)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_gdpr_desc
    }

    /**
     * Wires the row listener and the confirm action; the initial icon and grey background are
     * applied separately in onContentReady.
     */
    override fun initViews() {
        titleBar?.let {
            it.backBtn.setImageResource(R.drawable.icon_back_x)
        }

        findViewById<ImageView>(R.id.gdpr_check_iv).apply {
            isSelected = false
        }

        findViewById<LinearLayout>(R.id.gdpr_check_ll).apply {
            // The listener is attached to the whole row, so a tap anywhere on it toggles consent.
            setOnClickListener(CheckToggleListener(this, this@GdprDescActivity))
        }
        findViewById<Button>(R.id.sure_btn).apply {
            isClickable = false
            setOnClickListener {
                // A null main user chooses registration; any stored user goes straight to the main
                // screen.
                if (userRepository.findMainUser() == null) {
                    startIntent(RegisterActivity.newIntentWithUserModel(this@GdprDescActivity, "", "", false, 0))
                } else {
                    startMainActivity()
                }
            }
        }
    }

    override fun onContentReady() {
        super.onContentReady()

        // Resets the icon to unchecked so it agrees with the isSelected = false set in initViews.
        findViewById<ImageView>(R.id.gdpr_check_iv).setImageResource(R.drawable.new_uncheck)
        findViewById<Button>(R.id.sure_btn).apply {
            isClickable = false
            background = ShapeDrawables.solidRoundedDrawable(this@GdprDescActivity.resources.getColor(R.color.color_767676), 15f)
        }
    }

    private fun startMainActivity() {
        val intent = MainActivity.createLoginIntent(context, true)
        // CLEAR_TASK with NEW_TASK removes this consent screen and earlier activities from the
        // back stack, so Back from the main screen does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
