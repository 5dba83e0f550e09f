/*
 * Builds, in initViews with the Anko layout DSL, a screen with a title bar over two tiles of the
 * same shape: the first tile starts the screen from BindDeviceActivity.createIntent, the second
 * starts NativeWifiSacleActivity, and the title bar's left text closes the screen. Both tiles draw
 * the one shared backgroundDrawable. initData does nothing.
 */
package com.torravel.foreign.measure.view.view

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.RelativeLayout

import app.base.ui.BaseActivity
import app.ui.helper.font

import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.wifidevice.wifiview.activity.NativeWifiSacleActivity
import com.qnniu.masaru.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class AddDeviceActivity: BaseActivity() {


    /**
     * Built on first access inside initViews and then reused, so both tiles hold this same object,
     * and a later change to its color or radius shows on both.
     */
    val backgroundDrawable by lazy {
        val drawable = GradientDrawable()
        // setColor takes an ARGB int, so appId is used here directly as the fill color.
        drawable.setColor(appId)
        drawable.cornerRadius = dip(5).toFloat()
        drawable
    }

    override fun initViews(){
        verticalLayout {
            // The base titleBar builder sets the id, theme color, height and back button itself
            titleBar {
                caption =  getString(R.string.add_device)
                leftText = getString(R.string.cancel)
                // onLeftClick and leftText are the private TitleBar extensions at the end of this
                // file.
                onLeftClick {
                    finish()
                }
            }
            relativeLayout {
                gravity=Gravity.CENTER_VERTICAL
                background=backgroundDrawable
                // In each 120dp tile the image sits 25dp below the top and the text 25dp above the
                // bottom, both centered horizontally.
                imageView(R.drawable.add_device_blue_image) {
                }.lparams{
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin=dip(25)
                }
                textView {
                    text=getString(R.string.add_ble_device)
                    this.font(17f, Color.WHITE)
                }.lparams{
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    bottomMargin=dip(25)
                }
                onClick {
                    context.startActivity(BindDeviceActivity.createIntent(context));
                }
            }.lparams(matchParent,dip(120)){
                topMargin=dip(15)
                // margin sets all four sides, and it runs after topMargin, so each tile ends with
                // 10dp on every side, top included.
                margin=dip(10)
            }
            relativeLayout {
                gravity=Gravity.CENTER_VERTICAL
                background=backgroundDrawable
                imageView(R.drawable.add_device_wifi_image) {
                }.lparams{
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin=dip(25)
                }
                textView {
                    text=getString(R.string.wifi_config)
                    this.font(17f, Color.WHITE)
                }.lparams{
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    bottomMargin=dip(25)
                }
                onClick {
                    startActivity(Intent(this@AddDeviceActivity.context,NativeWifiSacleActivity::class.java))
                }
            }.lparams(matchParent,dip(120)){
                topMargin=dip(15)
                margin=dip(10)
            }
        }
    }

    override fun initData() {

    }

    companion object
}

/** The title bar calls this screen was written with. */
private var TitleBar.leftText: String
    get() = leftTv.text.toString()
    set(value) { setLeftText(value) }
/**
 * Adapts a lambda with no arguments to setLeftClickListener, so the titleBar block can write
 * onLeftClick { }.
 */
private fun TitleBar.onLeftClick(action: () -> Unit) = setLeftClickListener { action() }
