/*
 * Hosts two child pages in one container, a weight page (index 0) and a girth page (index 1), and
 * switches between them through two tab TextViews. The selected index lives in curPageIndex and is
 * also stored under "main_page_type" in SettingsStore. Tab clicks and local broadcasts both update
 * it, then call showFragment to hide, show or create the child and updateTabBackgrounds to restyle
 * the tabs. createView must run first: it binds the views, fills tabs, registers the receiver,
 * restores the saved page and, on first entry, chains two guide overlays.
 */
package com.torravel.foreign.addmeasure

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.girth.chart.GirthMeasureFragment
import com.torravel.foreign.guideview.GuideTabMask
import com.torravel.foreign.guideview.GuideView
import com.torravel.foreign.guideview.GuideViewBuilder
import com.torravel.foreign.dataops.ComparePresenter
import com.torravel.foreign.dataops.CompareView
import com.torravel.foreign.measure.view.UiContract
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.drawables.ShapeDrawables
import com.qnniu.masaru.R
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.textColor

class MeasureTypeFragment : BaseMvpFragment<ComparePresenter, CompareView>(), CompareView {
    /**
     * Kept weight page; null until first shown, and null again after detachChildFragments.
     */
    private var mScaleMeasureFragment: NewMeasureFragment? = null
    /**
     * Kept girth page; same lifecycle as mScaleMeasureFragment.
     */
    private var mGirthMeasureFragment: GirthMeasureFragment? = null
    /**
     * Assigned in createView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentContainer: FrameLayout
    lateinit var weightTv: TextView
    lateinit var circumferenceTv: TextView
    /**
     * Order matters: index 0 is weightTv and index 1 is circumferenceTv, matching the page indices
     * that updateTabBackgrounds compares with curPageIndex.
     */
    private val tabs = ArrayList<TextView>()
    /**
     * 0 selects the weight page and 1 the girth page; any other value hides both pages and gives
     * every tab the unselected style.
     */
    var curPageIndex = 0
        private set
    /**
     * One instance, so the object registered in setupListeners is the same one unregistered in
     * onDestroyView.
     */
    private val updateReceiver = UpdateReceiver()

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_type_measure, null)
        fragmentContainer = view.findViewById(R.id.fragmentContainer)
        weightTv = view.findViewById(R.id.weight_tv)
        circumferenceTv = view.findViewById(R.id.circumference_tv)
        // 初始化切换按钮
        tabs.add(weightTv)
        tabs.add(circumferenceTv)
        // setupListeners must run after tabs is filled, because it calls updateTabBackgrounds,
        // which iterates tabs.
        setupTabs()
        setupListeners()

        return view
    }

    override fun onHiddenFromUser() {
        DebugLog.logDebug("MeasureTypeFragment", "onHidden--------")
        // Sent before the base class handles hiding; onVisibleToUser uses the reverse order.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("measure_type_fragment_view_hide"))
        super.onHiddenFromUser()

    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        DebugLog.logDebug("MeasureTypeFragment", "onShow--------")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("measure_type_fragment_view_show"))
    }

    private fun setupTabs() {
    }

    private fun setupListeners() {
        // UpdateReceiver.onReceive decides what each of these five actions does.
        val broadcastFilter = IntentFilter()
        broadcastFilter.addAction("key_main_page_type_update")
        broadcastFilter.addAction("broadcast_uer_update")
        broadcastFilter.addAction("action_themecolor")
        broadcastFilter.addAction("action_height_unit")
        broadcastFilter.addAction("action_user_list_update")
        // The receiver is registered for this view and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.updateReceiver, broadcastFilter)

        // Defaults to 0, the weight page, when no value has been stored.
        val curPageIndex = SettingsStore.getInstance().getIntFrom("main_page_type", 0, true)
        this.curPageIndex = curPageIndex

        // The guard reads the stored value rather than curPageIndex, so clicking the tab that is
        // already stored as selected does nothing.
        this.weightTv.setOnClickListener {
            if (SettingsStore.getInstance().getIntFrom("main_page_type", 0, true) == 0) {
                return@setOnClickListener
            }
            this.setSelectedIndex(0)

            SettingsStore.getInstance().editPersistent().putInt("main_page_type", 0).commit()
            // Tab switches animate; the initial display below does not.
            this.showFragment(this.curPageIndex, true)
            this.updateTabBackgrounds(this.curPageIndex)
        }

        this.circumferenceTv.setOnClickListener {
            if (SettingsStore.getInstance().getIntFrom("main_page_type", 0, true) == 1) {
                return@setOnClickListener
            }
            this.setSelectedIndex(1)

            SettingsStore.getInstance().editPersistent().putInt("main_page_type", 1).commit()
            this.showFragment(this.curPageIndex, true)
            this.updateTabBackgrounds(this.curPageIndex)
        }
        // The local curPageIndex shadows the field but holds the same value here.
        this.showFragment(curPageIndex, false)
        this.updateTabBackgrounds(curPageIndex)
        // The flag is cleared before the guide is posted, so the guide runs at most once even if
        // the user never finishes it.
        if (FeatureFlags.isGuideEnabled()) {
            if (SettingsStore.getInstance().getBooleanFrom("key_is_first_enter_weight_measure_fragment", true, true)) {
                SettingsStore.getInstance().editPersistent().putBoolean("key_is_first_enter_weight_measure_fragment", false).apply()
                // Posted so showGuide runs from the message queue after createView returns, not
                // during view creation.
                weightTv.post {
                    // Padding values go to setTargetPadding in array order: 16dp at indices 0 and
                    // 2 here, and at 1 and 3 for the circumference guide.
                    this.showGuide(
                            this.weightTv, R.drawable.weight_mask, R.string.to_measure_weight,
                            intArrayOf(DensityUtils.dpToPx(16f), 0, DensityUtils.dpToPx(16f), 0),
                            -24, -14, 16,
                            object: GuideViewBuilder.GuideListener {
                                override fun onShowed() {
                                }

                                // Dismissing the weight guide opens the second guide on the
                                // circumference tab.
                                override fun onDismiss() {
                                    this@MeasureTypeFragment.showGuide(
                                            this@MeasureTypeFragment.circumferenceTv,
                                            R.drawable.girth_mask, R.string.to_measure_circum,
                                            intArrayOf(0, DensityUtils.dpToPx(16f), 0, DensityUtils.dpToPx(16f)), 24, -14, 48,
                                            object: GuideViewBuilder.GuideListener {
                                                override fun onShowed() {
                                                }

                                                override fun onDismiss() {
                                                    // End of the chain: another screen is told it may
                                                    // show its scale guide.
                                                    LocalBroadcastManager.getInstance(this@MeasureTypeFragment.context).sendBroadcast(Intent("broadcast_show_scale_guide"))
                                                }
                                            })
                                }
                            })
                }
            }
        }
    }

    /**
     * Only sets the field; callers must follow it with showFragment and updateTabBackgrounds.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.curPageIndex = selectedIndex
    }

    /**
     * Builds one transaction: it sets the animation flag on both page classes, hides every kept
     * page, then shows the kept page for curPageIndex or adds a new one. commitAllowingStateLoss
     * lets the commit proceed even after the state has been saved.
     */
    private fun showFragment(curPageIndex: Int, isAnimator: Boolean) {
        val transaction: FragmentTransaction
        transaction = this.childFragmentManager.beginTransaction()
        // Both page classes get the same flag, whichever page is shown.
        if (isAnimator) {
            GirthMeasureFragment.setAnimated(true)
            NewMeasureFragment.setAnimated(true)
            // Custom animations apply to operations added after this call, so it must come before
            // hideFragments and show/add.
            transaction.setCustomAnimations(R.anim.activity_gonext_enter_anim, R.anim.activity_gonext_exit_anim)
        } else {
            GirthMeasureFragment.setAnimated(false)
            NewMeasureFragment.setAnimated(false)
        }

        // Hiding both first leaves only the target visible. Example: both kept, index 1 gives
        // hide(scale), hide(girth), show(girth), so only the girth page shows.
        hideFragments(transaction, isAnimator)

        when (curPageIndex) {
            // A kept instance for which show returns non-null ends the transaction here. If the
            // result is null, the code falls through and builds a replacement.
            0 -> if (mScaleMeasureFragment != null) {
                DebugLog.logDebug("MeasureTypeFragment", "mScaleMeasureFragment不为空")
                if (transaction.show(mScaleMeasureFragment!!) != null) {
                    transaction.commitAllowingStateLoss()
                    return
                }
            }

            1 -> if (mGirthMeasureFragment != null) {
                DebugLog.logDebug("MeasureTypeFragment", "mGirthMeasureFragment不为空")
                if (transaction.show(mGirthMeasureFragment!!) != null) {
                    transaction.commitAllowingStateLoss()
                    return
                }
            }
            else -> {
            }
        }
        // Reached when no kept instance exists for the index. A new page is stored in the field
        // and added with a tag. Any other index adds nothing, so only the hides are committed.
        when (curPageIndex) {
            0 -> {
                mScaleMeasureFragment = NewMeasureFragment.newInstance()
                DebugLog.logDebug("MeasureTypeFragment", "mScaleMeasureFragment为空")
                transaction.add(R.id.fragmentContainer, mScaleMeasureFragment!!, "NewMeasureFragment")
            }

            1 -> {
                mGirthMeasureFragment = GirthMeasureFragment.newInstance()
                DebugLog.logDebug("MeasureTypeFragment", "mGirthMeasureFragment为空")
                transaction.add(R.id.fragmentContainer, mGirthMeasureFragment!!, "GirthMeasureFragment")
            }

            else -> {
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * marginPadding needs at least four elements, or indexing it throws
     * ArrayIndexOutOfBoundsException. The three margins and the two resource ids go to
     * GuideTabMask.
     */
    fun showGuide(anchorView: View, backgroundResId: Int, iconResId: Int, marginPadding: IntArray,
                   titleTopMargin: Int, endMargin: Int, startMargin: Int, listener: GuideViewBuilder.GuideListener?
    ) {
        val guideViewBuilder = GuideViewBuilder()
        guideViewBuilder
                .setTargetView(anchorView)
                .setAlpha(150)
                .setTargetPadding(marginPadding[0], marginPadding[1],
                        marginPadding[2], marginPadding[3]).setHighlightStyle(0)

        guideViewBuilder.setGuideListener(listener)
        // The holder lets GuideDismissListener be built before the GuideView exists; its element
        // is filled in after createGuide.
        val guideViewRef = Ref.ObjectRef<GuideView>()
        guideViewRef.element = null //防止空指针
        // The listener keeps the holder rather than a view, so it dismisses whatever the holder
        // contains at click time.
        val guideDismissListener = GuideDismissListener(guideViewRef)
        //GuideView显示形状
        val guideMask = GuideTabMask(backgroundResId, iconResId, guideDismissListener,
                titleTopMargin, endMargin, startMargin)
        guideViewBuilder.addComponent(guideMask)

        // Assigned before show, so a click on the mask can reach the view.
        guideViewRef.element = guideViewBuilder.createGuide()
        guideViewRef.element!!.show(activity)
    }

    override fun onDestroyView() {
        // Pairs with the registration in setupListeners, one register per createView and one
        // unregister per destroyed view.
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.updateReceiver)

        super.onDestroyView()

    }

    /**
     * Hides every kept page that is non-null and leaves the transaction uncommitted; the caller
     * commits it.
     */
    private fun hideFragments(fragmentTransaction: FragmentTransaction, isAnimator: Boolean) {
        DebugLog.logDebug("MeasureTypeFragment", "hideFragments----------")
        if (mScaleMeasureFragment != null) {
            fragmentTransaction.hide(mScaleMeasureFragment!!)
        }
        if (mGirthMeasureFragment != null) {
            fragmentTransaction.hide(mGirthMeasureFragment!!)
        }
    }

    /**
     * showPageIndex picks one of two colour schemes, and curPageIndex picks which tab gets the
     * selected style; callers pass curPageIndex, so the two agree. -1 is opaque white as an ARGB
     * int. RTL swaps which two of the four radius arguments get 16dp.
     */
    private fun updateTabBackgrounds(showPageIndex: Int) {
        val settingsStore = SettingsStore.getInstance()
        val lang = settingsStore.getStringFrom("sp_key_language", "", true)
        // 阿拉伯语时圆角方向左右镜像
        val isRtl = lang == UiContract.LanguageType.ARABIC_TRAD_TYPE.code || lang == "ar"
        // Weight page: the unselected tab has currentThemeColor as the first colour and white text
        // at alpha 0.7; the selected tab is white with theme-coloured text.
        if (showPageIndex == 0) {
            for (i in this.tabs.indices) {
                val tabView = this.tabs[i]
                if (i != this.curPageIndex) {
                    if (isRtl) {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(currentThemeColor, -1, DensityUtils.dpToPx(16f).toFloat(), 0.0f, 0.0f, DensityUtils.dpToPx(16f).toFloat()))
                    } else {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(currentThemeColor, -1, 0.0f, DensityUtils.dpToPx(16f).toFloat(), DensityUtils.dpToPx(16f).toFloat(), 0.0f))
                    }
                    tabView.textColor = -1
                    tabView.setAlpha(0.7f)
                } else {
                    if (isRtl) {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(-1, -1, 0.0f, DensityUtils.dpToPx(16f).toFloat(), DensityUtils.dpToPx(16f).toFloat(), 0.0f))
                    } else {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(-1, -1, DensityUtils.dpToPx(16f).toFloat(), 0.0f, 0.0f, DensityUtils.dpToPx(16f).toFloat()))
                    }
                    tabView.textColor = currentThemeColor
                    tabView.setAlpha(1.0f)
                }
            }
        } else {
            // Girth page, colours inverted. Example, LTR with index 1: tabs[0] gets (-1, theme,
            // 16dp, 0, 0, 16dp) and theme text at 0.7; tabs[1] gets (theme, theme, 0, 16dp, 16dp,
            // 0) and white text.
            for (i in this.tabs.indices) {
                val tabView = this.tabs[i]
                if (i != this.curPageIndex) {
                    if (isRtl) {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(-1, currentThemeColor, 0.0f, DensityUtils.dpToPx(16f).toFloat(), DensityUtils.dpToPx(16f).toFloat(), 0.0f))
                    } else {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(-1, currentThemeColor, DensityUtils.dpToPx(16f).toFloat(), 0.0f, 0.0f, DensityUtils.dpToPx(16f).toFloat()))
                    }
                    tabView.textColor = currentThemeColor
                    tabView.setAlpha(0.7f)
                } else {
                    if (isRtl) {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(currentThemeColor, currentThemeColor, DensityUtils.dpToPx(16f).toFloat(), 0.0f, 0.0f, DensityUtils.dpToPx(16f).toFloat()))

                    } else {
                        tabView.setBackground(ShapeDrawables.strokedCornerRadiiDrawable(currentThemeColor, currentThemeColor, 0.0f, DensityUtils.dpToPx(16f).toFloat(), DensityUtils.dpToPx(16f).toFloat(), 0.0f))
                    }
                    tabView.textColor = -1
                    tabView.setAlpha(1.0f)
                }
            }
        }
    }

    /**
     * The fields are cleared first so the next showFragment builds fresh pages instead of reusing
     * detached ones. Every current child is removed in a single transaction.
     */
    private fun detachChildFragments() {
        this.mGirthMeasureFragment = null
        this.mScaleMeasureFragment = null
        // Null entries in the list are skipped one by one.
        val childFragments = this.childFragmentManager.fragments
        if (childFragments != null) {
            val transaction = this.childFragmentManager.beginTransaction()

            for (fragment in childFragments) {
                if (fragment != null) {
                    transaction.remove(fragment)
                }
            }
            // Committed before any later showFragment transaction, and pending transactions run in
            // commit order, so the removals happen first.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Created on first access, with this fragment as its view.
     */
    override val presenter by lazy { ComparePresenter(this) }

    /**
     * An inner class, so it can call the fragment's private methods.
     */
    private inner class UpdateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val pageIndex: Int
            if (action != null) {
                when (action) {
                    "key_main_page_type_update" -> {
                        pageIndex = SettingsStore.getInstance().getIntFrom("main_page_type", 0, true)
                        setSelectedIndex(pageIndex)
                        val animUpdate = intent.getBooleanExtra("main_page_type_animation", false)
                        showFragment(curPageIndex, animUpdate)
                        updateTabBackgrounds(curPageIndex)
                    }
                    "action_height_unit", "action_user_list_update", "broadcast_uer_update", "action_themecolor" -> {
                        pageIndex = SettingsStore.getInstance().getIntFrom("main_page_type", 0, true)
                        setSelectedIndex(pageIndex)
                        this@MeasureTypeFragment.detachChildFragments()
                        this@MeasureTypeFragment.updateTabBackgrounds(curPageIndex)
                        this@MeasureTypeFragment.showFragment(curPageIndex, false)
                    }
                }

            }
        }
    }

    /**
     * Click handler for the guide mask. It reads the GuideView through the shared holder that
     * showGuide fills in.
     */
    private class GuideDismissListener : View.OnClickListener {
        private var guideView: Ref.ObjectRef<GuideView>

        constructor(guideView: Ref.ObjectRef<GuideView>) {
            this.guideView = guideView
        }

        override fun onClick(v: View) {
            // Does nothing while the holder is still empty.
            guideView.element?.dismiss()
        }

    }

    companion object {

        /**
         * Takes no arguments; all setup happens later in createView.
         */
        fun newInstance(): MeasureTypeFragment {
            return MeasureTypeFragment()
        }
    }
}
