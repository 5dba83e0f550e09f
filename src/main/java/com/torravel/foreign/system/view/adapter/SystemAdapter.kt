/*
 * Builds the settings list. Rows backed by SystemModel show an icon, a label and an arrow, and any
 * other item becomes a logout button row. ViewTypeSelector maps each item to view type 0 or 1.
 * SystemItemFactory turns that number into a matching ItemHolder, whose createView builds the view
 * once and whose bind fills it for each item. The voice switch state lives in
 * VoiceDataModel.VOICE_SWITCH in memory and under "voice_switch" in SettingsStore, and both the
 * row setup and VoiceSwitchListener update the two together. Row clicks and the confirmed logout
 * are passed to SystemPresenter.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.helper.style
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.feedback.presenter.SystemPresenter
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.measure.convert.LanguageUtils
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton
import com.torravel.foreign.system.model.SystemModel
import com.torravel.foreign.system.model.VoiceDataModel
import com.qnniu.masaru.R
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.relativeLayout

/**
 * The themeColor constructor value only styles the logout button when it is first built, and each
 * bind restyles it with the theme color read from BaseApplication. showLogout is fixed for the
 * adapter's lifetime, and the list starts empty.
 */
class SystemAdapter(private val themeColor: Int, private val presenter: SystemPresenter, showLogout: Boolean) : BaseListAdapter<Any,Any>(emptyList(), SystemItemFactory(presenter, showLogout,themeColor),ViewTypeSelector) {

    /**
     * Forwards attachment to the ItemHolder wrapped by an ItemViewHolder, if it returns one;
     * holders of any other type are ignored here, as they are on detach below.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ItemViewHolder<*>) {
            val itemHolder = holder.getItemHolder()
            itemHolder?.onAttached()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ItemViewHolder<*>) {
            val itemHolder = holder.getItemHolder()
            itemHolder?.onDetached()
        }
    }

    /**
     * Any data that is not a SystemModel gets view type 1, which the factory serves with a holder
     * typed for String, so the logout row is expected to be backed by a String. The position
     * argument does not affect the result.
     */
    object ViewTypeSelector:((Any, Int)->Int){
        override fun invoke(data: Any, position: Int): Int {
            return getViewType(data,position)
        }
        fun getViewType(data: Any, position: Int):Int{
            return when(data){
                is SystemModel ->0
                else->1
            }
        }
    }



    /**
     * A single instance is shared by every switch row. Each toggle sets the in-memory flag and
     * then stores the same value under "voice_switch", so the two stay equal.
     */
    object VoiceSwitchListener: XSwitchButton.OnCheckedChangeListener{

        override fun onCheckedChanged(button: XSwitchButton?, isChecked: Boolean) {

            VoiceDataModel.VOICE_SWITCH=isChecked;
            val settingsStore = SettingsStore.getInstance()
            settingsStore.editPersistent().putBoolean("voice_switch",isChecked).commit()
        }

    }

    class SystemItemFactory(private val presenter:SystemPresenter,private val showLogout:Boolean,private val themeColor:Int):((Int)->ItemHolder<*>){

        override fun invoke(viewType: Int): ItemHolder<*> {
            return createItem(viewType)
        }
        /**
         * Any viewType other than 0 produces the logout holder, so an unexpected number still
         * yields a view rather than an error.
         */
        fun createItem(viewType:Int):ItemHolder<*>{
            when(viewType){
                0->{
                    return object : ItemHolder<SystemModel>(){
                        lateinit var itemLayout : ViewGroup
                        lateinit var iconIv :ImageView
                        lateinit var nameTv :TextView
                        lateinit var arrowIv :ImageView
                        lateinit var newVersionIv :ImageView
                        lateinit var soundBtn : XSwitchButton
                        override fun createView(context: Context): View {

                            // The layout is inflated without a parent, so the XML root's layout
                            // params are dropped. The explicit params below give the row full
                            // width and a fixed height of 50dp.
                            itemLayout = LayoutInflater.from(
                                context).inflate(R.layout.new_system_item, null)as RelativeLayout
                            val layoutParams = RelativeLayout.LayoutParams(ViewGroup
                                    .LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50f))
                            itemLayout.setLayoutParams(layoutParams)
                            iconIv = itemLayout.findViewById<ImageView>(R.id.iconIv)
                            nameTv = itemLayout.findViewById<TextView>(R.id.nameTv)
                            arrowIv = itemLayout.findViewById<ImageView>(R.id.arrowIv)
                            newVersionIv = itemLayout.findViewById<ImageView>(R.id.newVersionIv)
                            soundBtn = itemLayout.findViewById<XSwitchButton>(R.id.soundBtn)
                            // Reads the stored voice setting, which defaults to on when nothing is
                            // saved. Each time a row view is created, it also refreshes
                            // VoiceDataModel.VOICE_SWITCH.
                            val isOn = SettingsStore.getInstance().getBooleanFrom("voice_switch",true,true)
                            VoiceDataModel.VOICE_SWITCH = isOn
                            soundBtn.setChecked(isOn)

                            // The listener is attached after setChecked, so any change event from
                            // loading the initial state cannot reach it and write back to
                            // SettingsStore.
                            soundBtn.setOnCheckedChangeListener(VoiceSwitchListener)
                            return itemLayout;
                        }

                        override fun bind(data: SystemModel, position: Int) {
                            // The theme color is read on each bind rather than taken from the
                            // factory, so a theme change shows up once the row is bound again.
                            val themecolor = BaseApplication.getThemeColor(context)
                            soundBtn.setThemeColor(themecolor)
                            //根据语言选择相应的箭头样式.
                            if(LanguageUtils.isArabic()) {
                                // Arabic rows reuse the title bar back logo, recolored to the
                                // theme color, in place of the arrow drawable.
                                val imgBitmap = ImageUtils.replaceColorPix(context, R.drawable.title_bar_logo_back,  themecolor);
                                arrowIv.setImageBitmap(imgBitmap);
                            } else {
                                arrowIv.setImageResource(R.drawable.system_item_arrow);
                            }
                            // Only the About row shows the new-version marker, driven by
                            // "key_new_version" with a default of false. This branch sets no
                            // visibility on arrowIv or soundBtn. Every other row shows the arrow
                            // and hides both the switch and the marker.
                            if(data.nameStringRes==R.string.SystemViewController_about){
                                val newVersion = SettingsStore.getInstance().getBooleanFrom("key_new_version", false, true)
                                if(newVersion){
                                    newVersionIv.visibility = View.VISIBLE
                                }else{
                                    newVersionIv.visibility=View.GONE
                                }
                            }else{
                                arrowIv.visibility=View.VISIBLE
                                soundBtn.visibility=View.GONE
                                newVersionIv.visibility=View.GONE
                            }
                            iconIv.setImageResource(data.iconRes)
                            nameTv.setText(context.getString(data.nameStringRes))

                            // The name string resource also serves as the row identifier for the
                            // presenter. The listener is replaced on every bind, so a recycled
                            // view opens the row it currently shows.
                            itemLayout.setOnClickListener { presenter.openItem(data.nameStringRes) }
                        }

                    }
                }
                else ->{
                  return object  :ItemHolder<String>(){
                      lateinit var logoutBtn: Button
                      override fun createView(context: Context): RelativeLayout {
                          return with(context) {
                              relativeLayout {
                                  // Builds an 80dp-high row holding a 310x42dp button, centered
                                  // with a 20dp margin.
                                  layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(80))
                                  logoutBtn = button {
                                      setPadding(0,0,0,0)
                                      setText(context.getString(R.string.MyViewController_logout))
                                      style(themeColor, Color.WHITE)
                                      // A click only opens a confirmation dialog, and
                                      // presenter.logout runs only from the dialog's onOtherButton
                                      // callback.
                                      setOnClickListener(FunctionClickListener {
                                          TextDialog.TextDialogBuilder()
                                                  .setText(context.getString(R.string.MyViewController_doLogOut))
                                                  .setContext(context)
                                                  .setListener(object : BaseDialog.ButtonClickAdapter(){
                                                      override fun onOtherButton() {
                                                           presenter.logout()
                                                      }
                                                  }).create().show()
                                      })
                                  }.lparams(width =dip(310),height = dip(42)){
                                      margin = dip(20)
                                      gravity = Gravity.CENTER
                                  }
                              }
                          }
                      }

                      override fun bind(data: String, position: Int) {
                          // INVISIBLE rather than GONE keeps the 80dp row and the button's space
                          // even when logout is hidden.
                          if(showLogout){
                              logoutBtn.visibility = View.VISIBLE
                          }else{
                              logoutBtn.visibility=View.INVISIBLE
                          }
                          // Replaces the style set in createView with the current theme color from
                          // BaseApplication.
                          val themeColor = BaseApplication.getThemeColor(context)
                          logoutBtn.style(themeColor, Color.WHITE)
                      }

                  }
                }
            }
        }
    }



}
