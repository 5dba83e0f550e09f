package com.torravel.foreign.thirdparty.googlefit

import android.app.Activity
import android.content.Context
import android.content.Intent
import a.f.a.a_2
import b.a.a.b.b.d_2
import b.a.a.b.b.e_2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.auth.api.signin.internal.i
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
     * Built once and shared by the permission check and the permission request.
     */
    private val fitnessOptions: e_2 =
        e_2.b()
            .a(DataType.Z, 1)
            .b()

    /**
     * Same one-hour window as GoogleFitManager, so 10:00 gives 09:00 to 10:00.
     */
    private fun buildDataSet(activity: Activity, weight: Float, timeMillis: Long): DataSet {
        val cal = Calendar.getInstance()
        val now = Date(timeMillis)
        cal.time = now
        val endTime = cal.timeInMillis
        cal.add(Calendar.HOUR_OF_DAY, -1)
        val startTime = cal.timeInMillis

        val weightSource = DataSource.Builder()
                .b(activity)
                .d(DataType.Z)
                .e("weight")
                .f(0)
                .a()
        val weightDataSet = DataSet.m(weightSource)
        val weightDataPoint = weightDataSet.z().o0(startTime, endTime, TimeUnit.MILLISECONDS)
        weightDataPoint.n0(Field.O).V(weight)
        weightDataSet.i(weightDataPoint)
        return weightDataSet
    }

    private fun sendBroadcast(context: Context,action:String){
        a_2.b(context).d(Intent(action))
    }
    /**
     * Does nothing when no account is signed in.
     */
    fun signOut(activity: Activity){
        val signInAccount = GoogleSignIn.c(activity)
        signInAccount?.let {
            d_2.a(activity,it).n()
        }
    }

    fun getLastSignedInAccount(context: Context): GoogleSignInAccount?{
        return GoogleSignIn.c(context)
    }

    fun handleSignInResult(activity: Activity,requestCode: Int,data: Intent?) {
        DebugLog.logGoogleFit("handleSignInResult: $requestCode")
        // 101 comes from startSignIn and 102 from requestFitPermissions, and other codes are
        // ignored. Every failure path broadcasts google_fit_failure. A 102 result runs
        // requestFitPermissions again.
        when (requestCode) {
            101, 102 -> try {
                val signInResult: GoogleSignInResult? = i.a(data)
                if (signInResult!=null){
                    if (signInResult.b()) { // The signed in account is stored in the result.
                        val signInAccount = GoogleSignIn.d(data).l(ApiException::class.java)
                        DebugLog.logGoogleFit("登录成功结果："+signInAccount?.f()+"----"+signInAccount?.z())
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
                DebugLog.logGoogleFit("signInResult:failed code=" + ex.a())
                sendBroadcast(activity, "google_fit_failure")
            }
        }
    }

    fun isGooglePlayAvailable(context: Context): Boolean{
        val googleApiAvailability = GoogleApiAvailability.r()
        val resultCode = googleApiAvailability.i(context)
        return resultCode== ConnectionResult.SUCCESS
    }

    fun startSignIn(activity: Activity){
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.C).b().a()
        // Build a GoogleSignInClient with the options specified by signInOptions.
        val googleSignInClient = GoogleSignIn.b(activity, signInOptions)
        val signInClientIntent = googleSignInClient.n()
        activity.startActivityForResult(signInClientIntent, 101)
    }

    fun requestFitPermissions(activity: Activity){
        val account = GoogleSignIn.a(activity, fitnessOptions)
        // Code 102 must match handleSignInResult. google_fit_success is broadcast only on the
        // branch that skips the request.
        if (!GoogleSignIn.e(account, fitnessOptions)) {
            GoogleSignIn.g(activity, 102, account, fitnessOptions)
        } else sendBroadcast(activity, "google_fit_success")//Google fit 连接授权
    }

    fun uploadWeight(activity: Activity, weight: Float, timeMillis: Long){
        val signInAccount = GoogleSignIn.c(activity)
        // Without an account, sign-in starts and this weight is not uploaded. The caller must
        // upload again later.
        if(signInAccount==null) startSignIn(activity)
        else d_2.b(activity, signInAccount)
                .n(buildDataSet(activity, weight, timeMillis))
                .e(UploadSuccessListener)
                .c(UploadFailureListener)
    }

    /**
     * Upload outcomes are only logged, so callers get no result.
     */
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
