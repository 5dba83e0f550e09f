/*
 * Writes one Samsung Health weight record. Every SHealthDataForInsert entry in the list goes into
 * a single HealthData object, its value parsed according to the type code. The record is tagged
 * with the source device's uuid and inserted through the inherited resolver. The callback gets the
 * insert status together with the original list, so the caller can tell which data was sent.
 */
package com.torravel.foreign.shealth;

import com.torravel.foreign.domain.debug.DebugLog;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.List;

public class SHealthWeightWriter extends SHealthDataSource {

  public SHealthWeightWriter(HealthDataStore connection, ResultCallback callback) {
    super(connection, callback);
  }

  public void insertWeights(final List<SHealthDataForInsert> measuredDatas) {
    HealthDataResolver.InsertRequest request =
        new HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.health.weight").build();

    HealthData weight = new HealthData();

    // Falls back to the local device when SHealthManager has not yet set one, for example when
    // permissions were granted through the request dialog.
    if (device == null) {
      device = new HealthDeviceManager(connection).getLocalDevice();
    }

    weight.setSourceDevice(device.getUuid());

    for (SHealthDataForInsert forInsert : measuredDatas) {
      // A value that does not parse throws NumberFormatException here, outside the try below, so
      // the exception reaches the caller and no callback is made.
      switch (forInsert.getType()) {
        case 0:
          weight.putString(forInsert.getKey(), forInsert.getValue());
          break;
        case 1:
          weight.putLong(forInsert.getKey(), Long.parseLong(forInsert.getValue()));
          break;
        case 2:
          weight.putInt(forInsert.getKey(), Integer.parseInt(forInsert.getValue()));
          break;
        case 3:
          // getBytes uses the platform default charset, which is UTF-8 on Android.
          weight.putBlob(forInsert.getKey(), forInsert.getValue().getBytes());
          break;
        case 4:
          float value = Float.parseFloat(forInsert.getValue());
          // body_fat is stored only when greater than 0 and at most 75, with the key compared
          // case-insensitively. For example, 22.5 is kept, while 0 or 80 is left out without
          // notice.
          if (forInsert.getKey().equalsIgnoreCase("body_fat")) {
            if ((0.0f) < value && value <= 75) {
              weight.putFloat(forInsert.getKey(), value);
            }
          } else {
            weight.putFloat(forInsert.getKey(), value);
          }
          break;
        case 5:
          weight.putDouble(forInsert.getKey(), Double.parseDouble(forInsert.getValue()));
          break;
        default:
          weight.putString(forInsert.getKey(), forInsert.getValue());
          break;
      }

    }

    request.addHealthData(weight);
    try {
      // The status arrives asynchronously and is passed to the callback unchanged.
      resolver.insert(request).setResultListener(new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
        @Override
        public void onResult(HealthResultHolder.BaseResult result) {
          int resultCode = result.getStatus();
          DebugLog.logBle("WeightUtil", "WeightUtil--insert:"+resultCode);
          callback.onResult(resultCode,measuredDatas);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      DebugLog.logBle("sHealth--sync--fail:"+ e.getLocalizedMessage());
      // If insert throws straight away, the fixed code 4 is reported with the same list, so the
      // caller gets one callback in both cases.
      callback.onResult(4,measuredDatas);
    }

  }
}
