/*
 * Screen callbacks for the tape-measure flow: disconnection and raw status codes, tape data links
 * and measurement results, a girth record built from a measurement, text messages, the tape user,
 * and a prompt shown when Bluetooth is off.
 */
package com.torravel.foreign.girth.goal

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.girth.model.OnGirthModel
import com.dravanex.tape.model.TapeMeasureResult
import com.dravanex.tape.model.TapeUser

interface TapeMeasureView : BasePresenter.PresenterView {

    fun onTapeDisconnected()

    fun showTapeData(url: String?, link: String?)

    fun showTapeResult(result: TapeMeasureResult)

    fun showTapeMessage(message: String)

    fun showGirthResult(girth: OnGirthModel)

    fun showBluetoothOffDialog()

    fun showTapeUser(tapeUser: TapeUser)

    fun onTapeStatus(status: Int)

}
