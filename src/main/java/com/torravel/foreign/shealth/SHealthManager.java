/*
 * Manages the Samsung Health connection for one activity and reports status through
 * ConnectionListener. The constructor creates the HealthDataStore and initializes the SDK but does
 * not connect. The call order is setPermissionKeys, then setListener, which starts connectService
 * only when keys are present. The listener must be set before any store callback, because the
 * callbacks call it without a null check. On connect, granted permissions report true and pass the
 * local device to dataCallback. Missing permissions trigger a request, whose denial shows a retry
 * dialog. disconnect sets a flag that stops both automatic reconnection and permission requests.
 */
package com.torravel.foreign.shealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class SHealthManager {


  /**
   * Stays null if the constructor received a null activity, since initSHealth is then never run.
   */
  public HealthDataStore connection;
  private Set<HealthPermissionManager.PermissionKey> permissions;
  protected SHealthDataSource dataCallback;
  private Activity activity;
  /**
   * The activity is also kept in the strong activity field, and all dialogs and SDK calls use that
   * field.
   */
  private WeakReference<Activity> activityRef;
  /**
   * Set by disconnect and cleared by setListener. While true, onDisconnected does not reconnect
   * and onConnected does not ask for permissions.
   */
  private boolean disconnecting;
  private ConnectionListener listener;
  private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionCallback = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
    @Override
    public void onResult(HealthPermissionManager.PermissionResult result) {
      Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
      // Any denied key shows the retry dialog; only a fully granted result reports true. This path
      // does not pass a device to dataCallback, so SHealthWeightWriter then looks up the local
      // device itself.
      if (resultMap.values().contains(Boolean.FALSE)) {
        showPermissionAcquiredDialog();
      } else {
        listener.onStatusChanged(true);
      }
    }

  };

  public SHealthManager(Activity activity) {
    activityRef = new WeakReference<>(activity);
    this.activity = activityRef.get();
    // get() on a reference created one line earlier returns null only when the passed activity
    // itself was null.
    if (this.activity == null) {
      return;
    }
    initSHealth(this.activity);
  }

  private void connectHealthService() {
    connection = new HealthDataStore(activity, new HealthDataStore.ConnectionListener() {
      @Override
      public void onConnectionFailed(HealthConnectionErrorResult error) {
        DebugLog.logBle("SHealth", "error:"+error.getErrorCode());
        showConnectionError(error);
        listener.onStatusChanged(false);
      }

      @Override
      public void onDisconnected() {
        DebugLog.logBle("SHealth", "onDisconnected()");
        listener.onStatusChanged(false);
        // Reconnects automatically unless the activity is finishing or disconnect was called.
        if (activity.isFinishing() || disconnecting) {
          return;
        }
        DebugLog.logBle("SHealth", "onDisconnected:重连");
        connection.connectService();
      }

      @Override
      public void onConnected() {
        Log.d("SHealth","onConnected" + hasPermissions());
        if (hasPermissions()) {
          HealthDevice localDevice = new HealthDeviceManager(connection).getLocalDevice();
          // Permission has already been granted
          if (dataCallback != null) {
            dataCallback.setDevice(localDevice);
          }
          DebugLog.logBle("SHealth", "三星健康权限申请成功");
          listener.onStatusChanged(true);
        } else {
          DebugLog.logBle("SHealth", "三星健康权限申请失败");
          // Request to get permissions
          if (disconnecting) {
            return;
          }
          requestPermissions();
        }
      }

    });
  }

  private void initSHealth(Activity activity) {
    //初始化
    HealthDataService sdk = new HealthDataService();
    // The store is created before sdk.initialize, but connecting waits until setListener. If
    // initialize throws, the error is only logged and the store is still kept.
    connectHealthService();
    try {
      sdk.initialize(activity);
    } catch (Exception e) {
      e.printStackTrace();
      DebugLog.logBle("SHealth", "initSHealth 失败", e);
    }

  }


  private boolean hasPermissions() {
    HealthPermissionManager permissionManager = new HealthPermissionManager(connection);
    try {
      // Check whether the permissions that this application needs are acquired
      Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = permissionManager.isPermissionAcquired(permissions);
      // Granted means that no requested key maps to FALSE. Any exception during the check is
      // logged and counts as not granted.
      return !resultMap.values().contains(Boolean.FALSE);
    } catch (Exception e) {
      DebugLog.logBle("SHealth", "Permission request fails.", e);
    }

    return false;
  }

  private void showConnectionError(final HealthConnectionErrorResult error) {
    if (activity.isFinishing()) {
      return;
    }
    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
    if (error.hasResolution()) {
      // Resolvable errors with codes 2, 4, 6 and 9 get specific message resources. Any other
      // resolvable code gets the generic message.
      switch (error.getErrorCode()) {
        case 2:
          alert.setMessage(R.string.msg_req_install);
          break;
        case 4:
          alert.setMessage(R.string.msg_req_upgrade);
          break;
        case 6:
          alert.setMessage(R.string.msg_req_enable);
          break;
        case 9:
          alert.setMessage(R.string.msg_req_agree);
          break;
        default:
          alert.setMessage(R.string.msg_req_available);
          break;
      }
    } else {
      alert.setMessage(R.string.msg_conn_not_available);
    }

    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (error.hasResolution()) {
          try {
            error.resolve(activity);
          } catch (Exception ex) {
            DebugLog.logBle("SHealth", ex.getLocalizedMessage());
            ex.printStackTrace();
          }
        } else {
          DebugLog.logBle("SHealth", "连接三星错误，需要重新进行初始化");
          ToastUtil.showToast(activity, activity.getString(R.string.connect_shealth_error));
        }
      }
    });
    // A resolvable error turns off the saved sHealth_switch setting at once with commit and adds a
    // Cancel button. A non-resolvable error leaves the setting alone.
    if (error.hasResolution()) {
      SettingsStore.getInstance().editConfig()
              .putBoolean("sHealth_switch", false)
              .commit();
      alert.setNegativeButton(R.string.cancel, null);
    }
    alert.show();
  }

  private void showPermissionAcquiredDialog() {

    if (activity.isFinishing()) {
      return;
    }
    new AlertDialog.Builder(activity)
            .setTitle(R.string.notice)
            .setMessage(R.string.msg_perm_acquired)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                requestPermissions();
              }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining permissions disconnects, and because the flag is set, onDisconnected
                // will not try to reconnect.
                disconnect();
              }
            })
            .show();
  }

  public void setListener(ConnectionListener listener) {
    this.listener = listener;
    disconnecting = false;
    // Clearing the flag first lets a manager connect again after disconnect. Without permission
    // keys, nothing connects.
    if (permissions != null && permissions.size() > 0) {
      connection.connectService();
    }
  }

  public void disconnect() {
    disconnecting = true;
    if (connection != null) {
      DebugLog.logBle("SHealth", "disConnectToSHealth");
      connection.disconnectService();
    }
  }


  public void requestPermissions() {
    HealthPermissionManager permissionManager = new HealthPermissionManager(connection);
    try {
      // Show user permission UI for allowing user to change options
      permissionManager.requestPermissions(permissions, activity).setResultListener(permissionCallback);
    } catch (Exception e) {

      // If the request cannot be shown, the user sees an error toast and the switch is turned off
      // with apply, which writes in the background.
      ToastUtil.showToast(this.activity, activity.getString(R.string.connect_shealth_error));
      SettingsStore.getInstance().editConfig()
              .putBoolean("sHealth_switch", false)
              .apply();
      DebugLog.logBle("SHealth", "Permission setting fails.", e);
    }
  }

  /**
   * Must come before setListener; setListener only connects when this set is non-empty.
   */
  public void setPermissionKeys(Set<HealthPermissionManager.PermissionKey> permissions) {
    this.permissions = permissions;
  }

  public void setDataCallback(SHealthDataSource dataCallback) {
    this.dataCallback = dataCallback;
  }

  public interface ConnectionListener {
    void onStatusChanged(boolean isConnected);
  }
}
