/*
 * Developer screen for switching the H5 base URL. On start it shows the value H5UrlConfig
 * currently reports. Each of the five buttons sends one fixed URL through showUrl, which updates
 * the label and stores that URL as H5UrlConfig's custom base. A single onClick serves all buttons
 * and picks the URL from the view id.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torravel.foreign.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.web.H5UrlConfig

class SettingH5UrlActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting_h5_url
    }

    override fun initViews() {
        showCurrentUrl()
        // The activity itself is the listener for all five buttons, so onClick has to tell them
        // apart by view id.
        findViewById<Button>(R.id.api_url).setOnClickListener(this)
        findViewById<Button>(R.id.sit_url).setOnClickListener(this)
        findViewById<Button>(R.id.lqq_url).setOnClickListener(this)
        findViewById<Button>(R.id.lzp_url).setOnClickListener(this)
        findViewById<Button>(R.id.wyf_url).setOnClickListener(this)
    }

    /**
     * Runs once from initViews and shows whatever base URL H5UrlConfig returns at that moment.
     */
    fun showCurrentUrl() {
        val textView = findViewById<TextView>(R.id.test_h5_url)
        val realUrl = H5UrlConfig.getBaseUrl()

        textView.text = realUrl
    }


    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingH5UrlActivity::class.java)
        }
    }


    // shows the chosen base URL and stores it as the custom one
    private fun showUrl(url: String) {
        val textView = this.findViewById<TextView>(R.id.test_h5_url)
        textView.text = url
        H5UrlConfig.setCustomBaseUrl(url)
    }

    /**
     * A null view, or an id that is not among the five, does nothing, so the stored URL stays
     * unchanged. Each URL is stored exactly as written, so some end with a trailing slash and some
     * do not.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.lqq_url -> {
                    showUrl("http://192.168.2.169:8080")
                }
                R.id.lzp_url -> {
                    showUrl("http://192.168.2.163:8080")
                }
                R.id.api_url -> {
                    showUrl("https://oversea-h5.scaleapp.example/")
                }
                R.id.sit_url -> {
                    showUrl("https://preview.scaleapp.example/")
                }
                R.id.wyf_url -> {
                    showUrl("http://192.168.2.227:6060/")
                }
            }
        }
    }
}
