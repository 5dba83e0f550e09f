/*
 * Base class for classes that read or write Samsung Health data. It creates one HealthDataResolver
 * from the store at construction, and subclasses report results through ResultCallback. The source
 * device can be set later with setDevice; SHealthManager does this once permissions are granted.
 */
package com.torravel.foreign.shealth;

import com.dravanex.qnble.utils.BleLogger;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDevice;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class SHealthDataSource {

  protected final HealthDataResolver resolver;
  protected HealthDevice device;
  protected final ResultCallback callback;
  protected HealthDataStore connection;
  /**
   * Computed once when the class loads. It holds midnight UTC of that day, not local midnight, and
   * it does not move forward if the process keeps running past midnight.
   */
  public static final long todayStartMillis = computeTodayStart();

  private static long computeTodayStart() {
    Calendar todayStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    BleLogger.error("SHealthDataUtil", "Today : " + todayStart.getTimeInMillis());
    // Only the time fields are cleared, so the date stays whatever the current UTC date was at
    // load time.
    todayStart.set(Calendar.HOUR_OF_DAY, 0); //for 0AM 0 min 0 sec
    todayStart.set(Calendar.MINUTE, 0);
    todayStart.set(Calendar.SECOND, 0);
    todayStart.set(Calendar.MILLISECOND, 0);
    return todayStart.getTimeInMillis();
  }

  public SHealthDataSource(HealthDataStore connection, ResultCallback callback) {
    resolver = new HealthDataResolver(connection, null);
    this.callback = callback;
    this.connection = connection;
  }

  public void setDevice(HealthDevice device) {
    this.device = device;

  }

  public interface ResultCallback {
    void onResult(int resultCode, List<SHealthDataForInsert> measuredData);
  }
}
