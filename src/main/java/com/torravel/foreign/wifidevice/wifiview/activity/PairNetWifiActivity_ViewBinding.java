/*
 * Connects PairNetWifiActivity to its layout. The constructor finds ten views by id, stores them
 * in the activity's fields and wires the retry button to the activity's onViewClicked. unbind
 * reverses both steps, nulling the fields and removing the click listener, and it throws if it
 * runs a second time.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.wifidevice.wifiview.widget.ProgressWheel;
import com.qnniu.masaru.R;

public class PairNetWifiActivity_ViewBinding
  implements Unbinder
{
  private PairNetWifiActivity target;
  /**
   * The retry button is also kept here, because unbind nulls the activity's field and would
   * otherwise have no way left to remove the listener.
   */
  private View pairNetAgainView;

  public PairNetWifiActivity_ViewBinding(final PairNetWifiActivity target, View source)
  {
    this.target = target;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mWifiStatusTv = Utils.findRequiredViewAsType(source, R.id.wifiStatusTv, "field 'mWifiStatusTv'", TextView.class);
    target.mCurWifiName = Utils.findRequiredViewAsType(source, R.id.curwifiName, "field 'mCurWifiName'", TextView.class);
    target.mResetConnectLy = Utils.findRequiredViewAsType(source, R.id.resetConnectLy, "field 'mResetConnectLy'", LinearLayout.class);
    target.mCheckNow = Utils.findRequiredViewAsType(source, R.id.check_now, "field 'mCheckNow'", TextView.class);
    target.mPairNetFailedHint = Utils.findRequiredViewAsType(source, R.id.pair_net_failed_hint, "field 'mPairNetFailedHint'", LinearLayout.class);
    // The retry button is fetched as a plain View first because it serves two bindings: the field,
    // after a checked cast, and the click listener.
    View view = Utils.findRequiredView(source, R.id.pair_net_again, "field 'mPairNetAgain' and method 'onViewClicked'");
    target.mPairNetAgain = Utils.castView(view, R.id.pair_net_again, "field 'mPairNetAgain'", Button.class);
    this.pairNetAgainView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a single tap cannot
    // start two retries in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progressBarThree, "field 'mProgressWheel'", ProgressWheel.class);
    target.mWifiPairFailIv = Utils.findRequiredViewAsType(source, R.id.wifi_pair_fail_iv, "field 'mWifiPairFailIv'", ImageView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
  }

  @Override
  public void unbind()
  {
    PairNetWifiActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target first makes any later unbind call hit the exception above.
    this.target = null;
    target.mTitleBar = null;
    target.mWifiStatusTv = null;
    target.mCurWifiName = null;
    target.mResetConnectLy = null;
    target.mCheckNow = null;
    target.mPairNetFailedHint = null;
    target.mPairNetAgain = null;
    target.mProgressWheel = null;
    target.mWifiPairFailIv = null;
    target.mProgressText = null;
    // Removing the listener drops the button's path back to the activity through the anonymous
    // listener, which captured target.
    this.pairNetAgainView.setOnClickListener(null);
    this.pairNetAgainView = null;
  }
}
