/*
 * Manages one shared GoogleApiClient for the Fitness history API and, once connected, can insert
 * one weight reading. buildClient or connect must run first, since they set the lateinit activity
 * that buildDataSet and the handler-less sendResult read. The blocking connect runs on an
 * AsyncTask. Outcomes reach the caller through sendResult, either as Handler messages 1 and -1 or
 * as a local DEAL_GOOGLE_ACTION broadcast. The client, its registered ConnectionCallbacks and the
 * activity are held in this object and are overwritten by later calls.
 */
package com.torravel.foreign.thirdparty.googlefit

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object GoogleFitManager {
    /**
     * Null until buildClient runs, and set back to null only by disconnect, and only when the
     * client was connected.
     */
    private var fitnessClient: GoogleApiClient? = null
    /**
     * The callbacks currently registered on fitnessClient. connect swaps them so that only the
     * latest request's handler, weight and canInsert react to onConnected.
     */
    private var connectionCallbacks: ConnectionCallbacks? = null
    /**
     * Set by buildClient and connect; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: FragmentActivity
    fun getClient(): GoogleApiClient? {
        return fitnessClient
    }

    /**
     * Runs on ConnectTask's worker thread. sendResult is called in the final branch, success is
     * reported by onConnected, and the hasResolution() branch only logs.
     */
    private fun connectSync(handler: Handler?, weight: Float) {
        // Waits at most 15 seconds. A null client gives a null result, which falls into the final
        // branch and sends nothing.
        val connectionResult = fitnessClient?.blockingConnect(15, TimeUnit.SECONDS)
        if (connectionResult?.isSuccess==true) {
            DebugLog.logDebug("GoogleFit", "connectSync--weight:$weight")
        } else if (connectionResult?.hasResolution()==true) {
            DebugLog.logGoogleFit("GoogleFit", "--connectSync--Google Play services connection failed." + connectionResult)
        } else {
            DebugLog.logGoogleFit("GoogleFit", "--connectSync--Google Play services connection failed." + connectionResult)
            // error code 1 is not reported back
            if (connectionResult != null && connectionResult.errorCode != 1) {
                // Falls back to a fixed message when errorMessage gives null.
                val error = connectionResult.errorMessage ?: "Connection lost.  Reason: Service Disconnected"
                sendResult(false, handler, error)
            }
        }
    }

    /**
     * Uses the same one-hour interval as GoogleFitAuth.buildDataSet, with the point spanning
     * timeMillis minus one hour to timeMillis. It reads the lateinit activity for the package
     * name.
     */
    private fun buildDataSet(weight: Float, timeMillis: Long): DataSet {
        val cal = Calendar.getInstance()
        val now = Date(timeMillis)
        cal.time = now
        val endTime = cal.timeInMillis
        cal.add(Calendar.HOUR_OF_DAY, -1)
        val startTime = cal.timeInMillis

        val weightSource = DataSource.Builder()
                .setAppPackageName(activity)
                .setDataType(DataType.TYPE_WEIGHT)
                .setStreamName("weight")
                .setType(0)
                .build()
        val weightDataSet = DataSet.create(weightSource)
        val weightDataPoint = weightDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        weightDataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight)
        weightDataSet.add(weightDataPoint)
        return weightDataSet
    }

    /**
     * With a handler, only what 1 or -1 is sent and msg is dropped. Without one, an Intent with
     * action DEAL_GOOGLE_ACTION carrying the flag and msg is passed to LocalBroadcastManager.
     */
    fun sendResult(result: Boolean, handler: Handler?, msg: String = "") {
        if (result) {
            if (handler != null) handler.sendEmptyMessage(1)
            else LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("DEAL_GOOGLE_ACTION").putExtra("DEAL_GOOGLE_SWITCH", true).putExtra("DEAL_GOOGLE_MESSAGE", msg))
        } else {
            if (handler != null) handler.sendEmptyMessage(-1)
            else LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("DEAL_GOOGLE_ACTION").putExtra("DEAL_GOOGLE_SWITCH", false).putExtra("DEAL_GOOGLE_MESSAGE", msg))
        }
    }

    /**
     * Replaces any existing client without calling disconnect() on it. connect() then sees a non-null
     * client, so it never loops back into buildClient.
     */
    fun buildClient(activity: FragmentActivity, weight: Float, canInsert: Boolean, handler: Handler?, timeMillis: Long) {
        this.activity = activity
        DebugLog.logDebug("GoogleFit", "buildFitnessClient")
        // The following connect call unregisters this instance and registers a fresh one, so only
        // one set of callbacks stays on the client.
        connectionCallbacks = ConnectionCallbacks(handler, canInsert, weight, timeMillis)
        fitnessClient = GoogleApiClient.Builder(activity)
                .addApi(Fitness.HISTORY_API)
                .addScope(Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addConnectionCallbacks(connectionCallbacks!!)
                .addOnConnectionFailedListener(ConnectionFailedListener(activity, handler))
                .build()
        connect(activity, handler, weight, canInsert, timeMillis)

    }

    /**
     * 客户端已存在但未连接时在后台连接，客户端不存在时先创建
     */
    fun connect(activity: FragmentActivity, handler: Handler?, weight: Float, canInsert: Boolean, timeMillis: Long) {
        this.activity = activity
        DebugLog.logDebug("GoogleFit", "connect--insertData:$canInsert")
        // An existing client with isConnected false reconnects in the background, and a missing client
        // gets built. An existing client with isConnected true is left alone and nothing is reported.
        if (fitnessClient != null && !fitnessClient!!.isConnected) {
            // Unregistering the previous callbacks before registering new ones keeps an older
            // request's weight from being inserted again. It also keeps that request's handler
            // from being notified when this connection completes.
            val newCallbacks = ConnectionCallbacks(handler, canInsert, weight, timeMillis)
            connectionCallbacks?.let { fitnessClient!!.unregisterConnectionCallbacks(it) }
            fitnessClient!!.registerConnectionCallbacks(newCallbacks)
            connectionCallbacks = newCallbacks
            // The connection runs off the calling thread because blockingConnect can wait up to 15
            // seconds.
            ConnectTask(handler, weight).execute()
        } else if (fitnessClient == null) {
            buildClient(activity, weight, canInsert, handler, timeMillis)
        }
    }

    fun disconnect() {
        DebugLog.logDebug("GoogleFit", "disConnect")
        // The client is released and cleared only when isConnected is true. Otherwise connect() reuses it.
        if (fitnessClient?.isConnected == true) {
            fitnessClient?.disconnect()
            fitnessClient = null
        }
    }

    /**
     * 插入数据
     */
    fun insertWeight(weight: Float, timeMillis: Long) {
        val dataSet = buildDataSet(weight, timeMillis)
        DebugLog.logDebug("GoogleFit", "Inserting the dataset in the History API.")
        Fitness.HistoryApi.insertData(fitnessClient, dataSet)
                .setResultCallback(InsertResultCallback(weight))
    }

    class InsertResultCallback(private val weight: Float) : ResultCallback<Status> {
        override fun onResult(status: Status) {
            if (!status.isSuccess) {
                DebugLog.logGoogleFit("GoogleFit", "There was a problem inserting the dataset.weight:${weight}${status}")
                return
            } else {
                DebugLog.logDebug("GoogleFit", "Data insert was successful!--weight:${weight}")
            }
        }
    }

    class ConnectionCallbacks(val handler: Handler?, val canInsert: Boolean, val weight: Float, val timeMillis: Long) : GoogleApiClient.ConnectionCallbacks {
        /**
         * Only CAUSE_NETWORK_LOST is reported as a failure. CAUSE_SERVICE_DISCONNECTED is only
         * logged, and other causes are ignored.
         */
        override fun onConnectionSuspended(cause: Int) {
            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                // If your connection to the sensor gets lost at some point,
                // you'll be able to determine the reason and react to it here.
                sendResult(false, handler,"Connection lost.Cause: Network Lost.")
                DebugLog.logGoogleFit("GoogleFit","Connection lost.Cause: Network Lost.")
            } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                DebugLog.logGoogleFit("GoogleFit","Connection lost.  Reason: Service Disconnected")
            }
        }

        override fun onConnected(bundle: Bundle?) {
            DebugLog.logDebug("GoogleFit","Connected!!!")
            // Success is reported before the insert starts, so it means a connection was made, not
            // that the weight was stored.
            sendResult(true, handler)
            // With canInsert false, a connection only reports success and inserts nothing.
            if (fitnessClient != null&&canInsert) {
                DebugLog.logDebug("GoogleFit","onConnected--weight:$weight")
                insertWeight(weight, timeMillis)
            }
        }
    }

    class ConnectionFailedListener(val activity: FragmentActivity, val handler: Handler?) : GoogleApiClient.OnConnectionFailedListener {
        override fun onConnectionFailed(result: ConnectionResult) {
            DebugLog.logGoogleFit("GoogleFit", "--addOnConnectionFailedListener--Google Play services connection failed." + result)
            // A resolvable failure opens the resolution screen with request code 11 and reports
            // nothing yet. Its outcome comes back to the activity's onActivityResult.
            if (result.hasResolution()) {//resolvable
                if (activity is GoogleFitActivity) activity.noop()
                result.startResolutionForResult(activity, 11)
            } else {
                // An unresolvable failure reports false with errorMessage, or with a fixed text
                // when errorMessage is null.
                val msg = result.errorMessage ?: "Google Play services connection failed."
                sendResult(false, handler,msg)
                DebugLog.logGoogleFit("GoogleFit", "Google Play services connection failed." + result.errorMessage)
            }
        }
    }

    /**
     * Holds only handler and weight. canInsert and timeMillis travel in the ConnectionCallbacks
     * that connect registered.
     */
    private class ConnectTask(private val handler: Handler?, private val weight: Float) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            connectSync(handler, weight)
            return null
        }
    }

    fun checkPlayServices(activity: Activity, finish: Boolean): Boolean {
        val api = GoogleApiAvailability.getInstance()
        var connectionResult = api.isGooglePlayServicesAvailable(activity)
        if (connectionResult != ConnectionResult.SUCCESS) {
            // The dialog with request code 2404 appears only when finish is true and isUserResolvableError accepts
            // the code. false is returned either way.
            if (api.isUserResolvableError(connectionResult) && finish) {
                api.getErrorDialog(activity, connectionResult, 2404).show()
            }
            return false
        }
        return true
    }
}

/**
 * Called by ConnectionFailedListener just before startResolutionForResult, when the activity is a
 * GoogleFitActivity.
 */
private fun GoogleFitActivity.noop() = doNothing()
/**
 * Lets show() be called on the nullable Dialog from getErrorDialog; a null receiver throws
 * NullPointerException through the !!.
 */
private fun android.app.Dialog?.show() = this!!.show()
