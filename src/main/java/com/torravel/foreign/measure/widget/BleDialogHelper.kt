/*
 * Builds a dialog telling the user that Bluetooth is off, and its button asks the adapter to turn
 * on. A timestamp held in the singleton suppresses a second dialog within 200 ms of one built with
 * autoShow set. The caller is left to show the returned dialog.
 */
package com.torravel.foreign.measure.widget

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.dravanex.qnble.utils.BleUtils
import com.qnniu.masaru.R

object BleDialogHelper {

    /**
     * Time in ms of the last build with autoShow set. It stays 0 until then, so the first call
     * always passes the 200 ms check.
     */
    private var lastShowTime = 0L

    //创建蓝牙关闭提醒的Dialog
    fun buildBleCloseDialog(context: Context, autoShow: Boolean = false): BaseDialog? {
        // Returns null when the device has no Bluetooth adapter (after a toast), and also when
        // called within 200 ms of an autoShow build. For example, autoShow builds at t=1000 and
        // t=1150 give a dialog and then null, while t=1250 gives a dialog again.
        val adapter = BleUtils.getBluetoothAdapter(context)
        if (adapter == null) {
            ToastUtil.showToast(context, R.string.current_device_not_support_bluetooth)
            return null
        }

        DebugLog.logDebug("KotlinFragment", "buildBleCloseDialog----1")
        if ((System.currentTimeMillis() - lastShowTime) > 200) {
            DebugLog.logDebug("KotlinFragment", "buildBleCloseDialog----2")
            if (autoShow) {
                lastShowTime = System.currentTimeMillis()
            }
            return TextDialog.TextDialogBuilder()
                    .setTextResId(R.string.BLEPoweredOff)
                    .setTextIds(R.string.sure)
                    .setContext(context)
                    .setListener(EnableBluetoothListener(adapter))
                    .create()
        } else {
            return null
        }

    }

    private class EnableBluetoothListener(private val adapter: BluetoothAdapter) : BaseDialog.OnButtonClickListener {
        /**
         * Every button position leads to the enable request, because the position is not checked.
         */
        override fun onButtonClick(position: Int) {
            adapter.enable()
        }
    }
}
