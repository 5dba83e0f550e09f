/*
 * Hosts the trend screen, where two text tabs switch a shared container between a weight chart
 * child fragment (tab 0) and a girth chart child fragment (tab 1), and a top-bar button opens the
 * current tab's history. createView reads the user and friend flag from the arguments, restores
 * the tab from the "main_page_type" setting, shows that child, then binds the views and their
 * listeners. showTabFragment hides both children and shows or adds the selected one, and
 * updateTabIcons restyles the tab labels to match currentTab. A local broadcast receiver,
 * registered for the view's lifetime, re-tints the theme-dependent images when the theme color
 * changes.
 */
package com.torravel.foreign.chart.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.ui.helper.themeColorBitmap
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.girth.chart.GirthChartFragment
import com.torravel.foreign.measure.history.DataPresenter
import com.torravel.foreign.measure.history.DataView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.textColor

class TrendFragment : BaseMvpFragment<DataPresenter, DataView>(), DataView {
    override val presenter = DataPresenter(this)
    /**
     * Created lazily by showTabFragment and kept afterward, so switching tabs hides and reshows
     * the same instances.
     */
    private var weightFragment: WeightChartFragment? = null
    private var girthFragment: GirthChartFragment? = null

    private var isFriend = false
    /**
     * 0 selects the weight tab and 1 the girth tab; any other value shows no child and highlights
     * no label.
     */
    private var currentTab: Int = 0
    /**
     * Order matters: positions match currentTab values, so weightTv must be added first.
     */
    private val tabViews = ArrayList<TextView>()
    private var userId: Long = 0

    lateinit var weightTv: TextView
    lateinit var circumferenceTv: TextView
    lateinit var rightImage: ImageView
    lateinit var leftImage: ImageView

    /**
     * This is only a default; createView replaces it from the arguments when they are
     * present.
     */
    init {
        userId = UserModelManager.getCurrentUser()?.serverId ?: 0
    }

    private fun detachFragments(transaction: FragmentTransaction) {
        // Hides rather than removes, so a child keeps its state while the other tab is showing.
        weightFragment?.let { transaction.hide(it) }
        girthFragment?.let { transaction.hide(it) }
    }

    private fun setupLeftButton(context: Context) {
        // The back arrow is only shown when viewing a friend's data, and tapping it closes the
        // hosting activity.
        if (isFriend) {
            val pin = leftImage
            pin.setVisibility(View.VISIBLE)
            val backBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.title_bar_logo_back_gray)
            pin.imageBitmap = ImageUtils.replaceColorPix(currentThemeColor, backBitmap)

            pin.setOnClickListener(ButtonClickListener {
                activity?.finish()
            })
        } else {
            leftImage.setVisibility(View.GONE)
        }
    }

    private fun setupRightButton(context: Context) {
        val pin = rightImage
        val pinBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.chart_switch_history_image)
        pin.imageBitmap = ImageUtils.replaceColorPix(currentThemeColor, pinBitmap)

        pin.setOnClickListener(ButtonClickListener {
            onExportClick(context)
        })
    }

    private fun onExportClick(context: Context) {
        if (currentTab == 0) {
            // Only the weight tab checks for stored data first; the girth tab opens its history
            // without a check.
            if (!presenter.hasData(userId)) {
                Toast.makeText(context, context.getString(R.string.no_data_for_now), Toast.LENGTH_SHORT).show()
                return
            }
            weightFragment?.openHistory()
        } else {
            girthFragment?.openHistory()
        }
    }

    private val themeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if ("action_themecolor" == intent.action) {
                refreshTheme()
            }
        }
    }

    fun setCurrentTab(tab: Int) {
        currentTab = tab
    }

    companion object {
        /**
         * createView reads these arguments back under the same keys, so renaming a key
         * must change both places.
         */
        fun newInstance(isFriend: Boolean, userId: Long): TrendFragment {
            val fragment = TrendFragment()
            val args = Bundle()
            args.putBoolean("key_is_friend", isFriend)
            args.putLong("key_user_id", userId)
            fragment.arguments = args
            return fragment
        }
    }

    private fun updateTabIcons() {
        val iconBitmap = context.themeColorBitmap(currentThemeColor, R.drawable.chart_cur_date)
        val iconDrawable = BitmapDrawable(context.resources, iconBitmap)
        // The selected label gets the theme-tinted chart_cur_date icon below its text and the
        // theme color; the others lose their drawables and turn black.
        tabViews.forEachIndexed { index, textView ->
            if (index == currentTab) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, iconDrawable)
                textView.textColor = currentThemeColor
            } else {
                textView.setCompoundDrawablesRelative(null, null, null, null)
                textView.textColor = Color.BLACK
            }

        }
    }

    private fun showTabFragment() {
        // Returns early while detached from an activity, leaving currentTab changed but no child
        // shown or added.
        if (activity == null) return
        val transaction = childFragmentManager.beginTransaction()

        detachFragments(transaction)

        // Reuse the existing fragment when possible, otherwise create and add it
        when (currentTab) {
            0 -> {
                // A null field means the child was never created, so a new one is built and added
                // under its tag.
                if (weightFragment == null || transaction.show(weightFragment!!) == null) {
                    weightFragment = WeightChartFragment.newInstance(isFriend, userId)
                    transaction.add(R.id.trend_container, weightFragment!!, "WeightFragment")
                }
            }
            1 -> {
                if (girthFragment == null || transaction.show(girthFragment!!) == null) {
                    girthFragment = GirthChartFragment.newInstance(isFriend, userId)
                    transaction.add(R.id.trend_container, girthFragment!!, "GirthChartFragment")
                }
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the risk of it being dropped on restore.
        transaction.commitAllowingStateLoss()
    }

    fun refreshTheme() {
        // Needs rightImage and the tab labels bound, which createView does before the receiver is
        // registered in onViewCreated.
        setupRightButton(context)
        updateTabIcons()
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        if (arguments != null) {
            // The getLong default applies only when the key is missing; both it and the else
            // branch require a current user, otherwise the !! throws.
            userId = arguments?.getLong("key_user_id", UserModelManager.getCurrentUser()!!.serverId) ?: 0
            isFriend = arguments?.getBoolean("key_is_friend", false) ?: false
        } else {
            userId = UserModelManager.getCurrentUser()!!.serverId
        }
        val view = inflater.inflate(R.layout.fragment_trend, null)
        // Restores the last chosen tab from settings; showTabFragment can run before the views are
        // bound because it only uses the child fragment manager.
        currentTab = SettingsStore.getInstance().getIntFrom("main_page_type", 0, true)
        showTabFragment()
        weightTv = view.findViewById(R.id.weight_tv)
        circumferenceTv = view.findViewById(R.id.circumference_tv)
        rightImage = view.findViewById(R.id.rightImage)
        leftImage = view.findViewById<ImageView>(R.id.leftImage)

        tabViews.add(weightTv)
        tabViews.add(circumferenceTv)

        weightTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCurrentTab(0)
                showTabFragment()
                updateTabIcons()
            }
        })
        circumferenceTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCurrentTab(1)
                showTabFragment()
                updateTabIcons()
            }
        })
        // These run after the lateinit views are assigned above, since they write to them.
        setupRightButton(context)
        setupLeftButton(context)
        updateTabIcons()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("action_themecolor")
        // Matched by the unregistration in onDestroyView, so refreshTheme only runs while the
        // views exist.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(themeReceiver, filter)
    }

    override fun onDestroyView() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(themeReceiver)
        super.onDestroyView()
    }

    /**
     * Switches to the weight tab and selects the given index in its chart.
     */
    fun updateWeightIndex(index: Int) {
        currentTab = 0
        showTabFragment()
        updateTabIcons()
        // If showTabFragment returned early for lack of an activity and no weight child existed
        // yet, this call does nothing.
        weightFragment?.setDataTypeByIndex(index)
    }
}
