/*
 * Connects the app to Google Fit through Google Sign-In and writes weight readings to the Fit
 * history. startSignIn launches sign-in with request code 101, and the activity result is expected
 * to be passed to handleSignInResult. On success that calls requestFitPermissions, which either
 * asks for weight write access with request code 102 (handled by the same method) or broadcasts
 * "google_fit_success". Each failure branch in handleSignInResult broadcasts "google_fit_failure".
 * uploadWeight needs a signed-in account and otherwise restarts sign-in.
 */
package com.torravel.foreign.thirdparty.googlefit

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.torravel.foreign.domain.debug.DebugLog
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object GoogleFitAuth {
    /**
     * Requests write access to TYPE_WEIGHT only, and requestFitPermissions uses these same options
     * both to get the account and to check and request permissions.
     */
    private val fitnessOptions: FitnessOptions =
        FitnessOptions.builder()
            .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
            .build()

    /**
     * Builds one weight data point covering the hour that ends at timeMillis. For example, 10:00
     * gives 09:00 to 10:00, and 00:30 gives 23:30 of the previous day to 00:30, because
     * Calendar.add carries the hour into the date.
     */
    private fun buildDataSet(activity: Activity, weight: Float, timeMillis: Long): DataSet {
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
     * Sends the bare action with no extras, to receivers registered in this process only.
     */
    private fun sendBroadcast(context: Context,action:String){
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action))
    }
    /**
     * With an account, it only calls disableFit and does not wait on the returned task; with no
     * account nothing happens.
     */
    fun signOut(activity: Activity){
        val signInAccount = GoogleSignIn.getLastSignedInAccount(activity)
        signInAccount?.let {
            Fitness.getConfigClient(activity,it).disableFit()
        }
    }

    fun getLastSignedInAccount(context: Context): GoogleSignInAccount?{
        return GoogleSignIn.getLastSignedInAccount(context)
    }

    /**
     * Request codes 101 and 102 share one path, and any other code is ignored without a broadcast.
     * A null Intent gives a null result and counts as a failure.
     */
    fun handleSignInResult(activity: Activity,requestCode: Int,data: Intent?) {
        DebugLog.logGoogleFit("handleSignInResult: $requestCode")
        when (requestCode) {
            101, 102 -> try {
                val signInResult: GoogleSignInResult? = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
                if (signInResult!=null){
                    if (signInResult.isSuccess) { // The signed in account is stored in the result.
                        // getResult throws ApiException when the sign-in task failed, and the
                        // catch turns that into the failure broadcast.
                        val signInAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                        DebugLog.logGoogleFit("登录成功结果："+signInAccount?.email+"----"+signInAccount?.id)
                        // Success is not broadcast here. requestFitPermissions decides whether it
                        // is reported now or after the permission screen returns.
                        requestFitPermissions(activity)
                    } else {
                        DebugLog.logGoogleFit("登录返回的result显示不成功")
                        sendBroadcast(activity, "google_fit_failure")
                    }
                }else{
                    DebugLog.logGoogleFit("onActivityResult回调的result为null")
                    sendBroadcast(activity, "google_fit_failure")
                }
            } catch (ex: ApiException) {
                DebugLog.logGoogleFit("signInResult:failed code=" + ex.statusCode)
                sendBroadcast(activity, "google_fit_failure")
            }
        }
    }

    fun isGooglePlayAvailable(context: Context): Boolean{
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return resultCode== ConnectionResult.SUCCESS
    }

    fun startSignIn(activity: Activity){
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        // Build a GoogleSignInClient with the options specified by signInOptions.
        val googleSignInClient = GoogleSignIn.getClient(activity, signInOptions)
        val signInClientIntent = googleSignInClient.signInIntent
        // The result returns to the activity with request code 101, which handleSignInResult
        // accepts.
        activity.startActivityForResult(signInClientIntent, 101)
    }

    fun requestFitPermissions(activity: Activity){
        // hasPermissions decides between prompting with request code 102 and broadcasting success
        // straight away.
        val account = GoogleSignIn.getAccountForExtension(activity, fitnessOptions)
        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            GoogleSignIn.requestPermissions(activity, 102, account, fitnessOptions)
        } else sendBroadcast(activity, "google_fit_success")//Google fit 连接授权
    }

    /**
     * With no signed-in account, sign-in starts and this weight is never inserted, so the caller
     * must upload again afterwards. Otherwise the outcome is only logged by the two listener
     * objects, and the caller gets nothing back.
     */
    fun uploadWeight(activity: Activity, weight: Float, timeMillis: Long){
        val signInAccount = GoogleSignIn.getLastSignedInAccount(activity)
        if(signInAccount==null) startSignIn(activity)
        else Fitness.getHistoryClient(activity, signInAccount)
                .insertData(buildDataSet(activity, weight, timeMillis))
                .addOnSuccessListener(UploadSuccessListener)
                .addOnFailureListener(UploadFailureListener)
    }

    object UploadSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {
            DebugLog.logBle("NewGoogleFit", "数据上传成功")
        }
    }

    object UploadFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            DebugLog.logBle("NewGoogleFit", "数据上传失败: $e")
        }
    }

}
