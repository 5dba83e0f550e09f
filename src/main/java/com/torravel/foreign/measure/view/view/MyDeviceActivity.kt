/*
 * Lists the user's devices as swipeable cards, marks the current one and lets the user select or
 * delete a device through MyDevicePresenter. The presenter loads data after initData and pushes it
 * back through showDeviceList, showCurrentDevice and onDeleteFinished, while taps go out through
 * selectDevice and deleteDevice. Deletion uses three pieces of shared state: bind stores each
 * row's position in its SlideItemView tag, onSlideDelete copies it into deleteIndex, and
 * onDeleteFinished removes that index from modelList. showDeviceList must run before any delete,
 * because modelList is lateinit.
 */
package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.FinishAction
import app.base.ui.OnClickAdapter
import app.base.ui.PresenterActivity
import app.ui.helper.font
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.wspscale.DeviceDisconnectBroadcaster
import com.torravel.foreign.ble.presenter.MyDevicePresenter
import com.torravel.foreign.ble.presenter.MyDeviceView
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.device.TorraVelDeviceRepository
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.view.activity.NativeWifiScaleActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.recycler.decoration.OffsetDecoration
import com.torravel.foreign.base.widget.slide.SlideItemView
import com.torravel.foreign.base.widget.slide.SwipeManager
import com.qnniu.masaru.R
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class MyDeviceActivity : PresenterActivity<MyDevicePresenter, MyDeviceView>(), MyDeviceView, SwipeManager.OnSlideListener {

    override val presenter = MyDevicePresenter(this)

    /**
     * One manager is shared by every row so only one row stays slid open; the activity is its
     * listener, which routes delete requests to onSlideDelete.
     */
    val slideManager = SwipeManager().apply {
        setSlideListener(this@MyDeviceActivity)
    }

    private val userRepository: UserRepository by lazy {
        UserRepository()
    }
    private val deviceInfoRepository: TorraVelDeviceRepository by lazy {
        TorraVelDeviceRepository()
    }

    /**
     * Holds the confirmed row's position until the presenter reports success, so it must still
     * match modelList when onDeleteFinished uses it.
     */
    var deleteIndex = 0

    /**
     * Called by slideManager when a slid row's delete is pressed; for example, confirming on the
     * row whose tag is 2 calls presenter.deleteDevice(2, modelList[2]).
     */
    override fun onSlideDelete(slideView: SlideItemView?, clickIndex: Int) {
        TextDialog.TextDialogBuilder()
                .setText(resources.getString(R.string.HistoryViewController_doDelete))
                .setCancelOnTouchOutside(false)
                .setContext(this)
                .setListener(object : BaseDialog.OnButtonClickListener {
                    override fun onButtonClick(which: Int) {
                        // A button value of 1 means the user confirmed the delete.
                        if (which == 1) {
                            //删除数据
                            deleteIndex = slideView?.tag.toString().toInt()

                            // Skips the presenter call when the list is empty.
                            if (modelList.size > 0) {
                                presenter.deleteDevice(deleteIndex, modelList[deleteIndex])
                            }
                        } else {
                            // Any other button closes the open row so it slides back to rest.
                            slideManager.resetOpenItem()
                        }
                    }
                })
                .create().show()
    }

    /**
     * Assigned first in showDeviceList; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var modelList: ArrayList<TorraVelDeviceModel>

    /**
     * Each ItemHolder builds its row view once in createView and refills it in bind as rows are
     * reused.
     */
    val adapter: SingleSectionAdapter<TorraVelDeviceModel> by lazy {
        SingleSectionAdapter<TorraVelDeviceModel> {
            object : ItemHolder<TorraVelDeviceModel>() {
                /**
                 * Last model shown by this holder; bind compares MACs against it to skip reloading
                 * the logo, name and wifi icon.
                 */
                private var device: TorraVelDeviceModel? = null
                lateinit var logoImageView: ImageView
                lateinit var nameTv: TextView
                lateinit var chooseImage: ImageView
                lateinit var wifiImage: ImageView
                lateinit var swipeItemView: SlideItemView
                /**
                 * The wifi icon appears only when visible is true and the device is isDualMode8 or
                 * isDualMode11; device must already be set, as bind does before calling.
                 */
                private fun setWifiVisibility(visible: Boolean) {
                    if (visible) {
                        if (device!!.isDualMode8 || device!!.isDualMode11) {
                            wifiImage.visibility = View.VISIBLE
                        } else {
                            wifiImage.visibility = View.GONE
                        }
                    } else {
                        wifiImage.visibility = View.GONE
                    }
                }

                /**
                 * Builds a 90dp white card with 5dp corners: logo 15dp from the start, name 80dp
                 * from the start, selection mark at the bottom end and wifi icon at the end with a
                 * 25dp margin.
                 */
                override fun createView(context: Context): View {
                    val layout = context.relativeLayout {
                        val drawable = GradientDrawable().apply {
                            cornerRadius = dip(5).toFloat()
                            setColor(Color.WHITE)
                        }
                        background = drawable
                        layoutParams = ViewGroup.LayoutParams(matchParent, dip(90))
                        logoImageView =
                                imageView {
                                    id = nextViewId()
                                    imageResource = R.drawable.device_icon
                                }.lparams(dip(40), dip(40)) {
                                    marginStart = dip(15)
                                    centerVertically()
                                }

                        nameTv = textView {
                            id = nextViewId()
                            font(size = 18F, color = Color.BLACK)
                        }.lparams(wrapContent, wrapContent) {
                            centerVertically()
                            marginStart = dip(80)
                        }

                        chooseImage = imageView {
                            id = nextViewId()
                            imageResource = R.drawable.choose_device_image
                            setBackgroundColor(mAppId)
                        }.lparams(wrapContent, wrapContent) {
                            alignParentBottom()
                            alignParentEnd()
                        }

                        wifiImage = imageView {
                            id = nextViewId()
                            // The icon comes from ImageUtils.replaceColorPix with R.drawable.wifi
                            // and mAppId; the !! makes row creation throw if that returns null.
                            imageBitmap = ImageUtils.replaceColorPix(
                                    context,
                                    R.drawable.wifi, mAppId
                            )!!
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = dip(25)
                            alignParentEnd()
                            centerVertically()
                        }
                    }

                    // The row content is wrapped in a slidable item so it can be swiped to delete
                    swipeItemView = SlideItemView(context)
                    swipeItemView.layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
                    swipeItemView.setContentView(layout)
                    // Every row reports its slides to the one shared manager, which tracks the
                    // open row.
                    swipeItemView.setOnSlideListener(slideManager)
                    swipeItemView.setItemCanSlide(true)
                    return swipeItemView
                }

                /**
                 * Device fields refresh only when the holder gets a different MAC; the selection
                 * mark and tag refresh on every call.
                 */
                override fun bind(data: TorraVelDeviceModel, position: Int) {
                    // Rebinding the same MAC after notifyDataSetChanged leaves the logo and name
                    // as they are; a recycled holder with a new MAC reloads them.
                    if (device == null || device!!.mac != data.mac) {
                        device = data
                        // The logo is loaded only when deviceInfo and its logo are non-null;
                        // otherwise the image view is left unchanged.
                        if (data.deviceInfo != null && device!!.deviceInfo.logo != null) {
                            val uriStr = device!!.deviceInfo.logo
                            ImageUtils.displayImage(
                                    uriStr,
                                    logoImageView,
                                    R.drawable.device_icon
                            )
                        }
                        // Shows the alias, or shortName when the alias is empty.
                        nameTv.text = if (StringUtils.isEmpty(device!!.alias)) device!!.shortName else device!!.alias

                        // With isFeatureTwo, the wifi icon also needs a local user; otherwise only
                        // the dual-mode check decides.
                        if (BaseApplication.isFeatureTwo()) {
                            if (userRepository.hasLocalUser()) {
                                setWifiVisibility(true)
                            } else {
                                setWifiVisibility(false)
                            }
                        } else {
                            setWifiVisibility(true)
                        }
                    }

                    // Matching is by MAC, so another instance of the selected device still gets
                    // the mark; showCurrentDevice's notifyDataSetChanged moves it.
                    chooseImage.visibility = if (selectedModel != null && selectedModel!!.mac == data.mac) View.VISIBLE else View.GONE
                    // onSlideDelete reads this position back to find the row to delete.
                    swipeItemView.setTag(position)
                }

                /**
                 * Selecting goes through the presenter; a dual-mode-11 device with a local user
                 * also opens NativeWifiScaleActivity.
                 */
                override fun handleClick(data: TorraVelDeviceModel, position: Int) {
                    presenter.selectDevice(data)

                    if (data.isDualMode11 && userRepository.hasLocalUser()) {
                        startActivity(
                                NativeWifiScaleActivity.createIntent(
                                        context,
                                        data
                                )
                        )
                    }
                }
            }
        }
    }

    /**
     * Removes the same index the presenter was asked to delete, refreshes the list and closes the
     * slid row.
     */
    override fun onDeleteFinished() {
        modelList.removeAt(deleteIndex)
        adapter.reset(modelList)
        slideManager.resetOpenItem()
    }

    override fun showDeviceList(list: List<TorraVelDeviceModel>) {
        // The presenter must pass an ArrayList, or this cast throws ClassCastException.
        modelList = list as ArrayList<TorraVelDeviceModel>
        adapter.reset(modelList)
    }

    private var selectedModel: TorraVelDeviceModel? = null

    /**
     * A null model hides every selection mark on the next bind.
     */
    override fun showCurrentDevice(model: TorraVelDeviceModel?) {
        selectedModel = model
        adapter.notifyDataSetChanged()
    }

    /**
     * Sends the disconnect broadcast each time the screen resumes, including the return from
     * BindDeviceActivity or NativeWifiScaleActivity.
     */
    override fun onResume() {
        super.onResume()
        DeviceDisconnectBroadcaster.sendDisconnectBroadcast(this)
    }


    /**
     * Starts the presenter, which later calls showDeviceList and showCurrentDevice.
     */
    override fun initData() {
        presenter.onCreate()
    }

    override fun initViews() {
        verticalLayout {
            // The title bar's right icon opens BindDeviceActivity to add a device.
            val bar = ankoView(titleBarFactory, appId) {
                setCaptionText(
                        context.resources.getString(
                                R.string.SystemViewController_mydevice
                        )
                )
                setRightIconRes(R.drawable.measure_add_device)

                setRightClickListener {
                    context.startActivity(
                            BindDeviceActivity.createIntent(context)
                    )
                }
            }
            bar.id = R.id.titleBar
            bar.setTheme(mAppId)
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            // The back button is set to finish the activity only when backBtnFlag is false.
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener(OnClickAdapter(FinishAction(this@MyDeviceActivity)))
            }
            titleBar = bar

            recyclerView {
                backgroundColor = 0xFFF2F2F2.toInt()
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(OffsetDecoration(dip(8)))
                adapter = this@MyDeviceActivity.adapter
                // The shared manager also watches touches across the whole list, not only inside
                // each row.
                addOnItemTouchListener(slideManager)
            }.lparams(matchParent, wrapContent) {
                horizontalMargin = dip(10)
                topMargin = dip(10)
            }
        }
    }

    companion object {
        /**
         * Builds the intent that opens this screen; it needs no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MyDeviceActivity::class.java)
        }
    }
}
