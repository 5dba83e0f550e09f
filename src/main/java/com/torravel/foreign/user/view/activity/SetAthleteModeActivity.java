/*
 * Shows a switch for athlete mode, sets it from the launch intent and reports each toggle to a
 * shared listener. newIntent packs the starting state and a from flag as boolean extras.
 * onContentReady themes the switch, reads the from flag and sets up the title bar with a back
 * button that finishes the screen. initViews sets the switch state, attaches the change listener
 * and fills in the two description lines.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import app.widget.base.CheckableListView;
import com.torravel.foreign.callback2.NotificationListener;
import com.torravel.foreign.callback2.NotificationListenerHolder;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.torravel.foreign.titlebar.TitleBar;
import com.qnniu.masaru.R;

public class SetAthleteModeActivity extends CheckableListView {
    public static String ATHLETE_EXTRA = "ISATHLETE";
    public static String FROM_EXTRA = "FROM";
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.athleteSb)
    XSwitchButton athleteSb;
    @BindView(R.id.desc1)
    TextView desc1;
    @BindView(R.id.desc2)
    TextView desc2;

    /**
     * Tracks the switch: it starts from the ATHLETE_EXTRA extra, defaulting to false, and follows
     * every toggle.
     */
    private boolean athleteMode = false;
    private boolean fromFlag = false;

    public static Intent newIntent(Context context, boolean isAthlete, boolean from) {
        return new Intent(context, SetAthleteModeActivity.class).putExtra(FROM_EXTRA, from).putExtra(ATHLETE_EXTRA, isAthlete);
    }

    @Override
    protected void onContentReady() {
        athleteSb.setThemeColor(getCurrentThemeColor());

        fromFlag = getIntent().getBooleanExtra(FROM_EXTRA, false);
        mTitleBar.setCaptionText(getResources().getString(R.string.athlete_modle));
        mTitleBar.getBackBtn().setImageResource(R.mipmap.title_bar_logo_back_gray);
        mTitleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        athleteMode = getIntent().getBooleanExtra(ATHLETE_EXTRA, false);
        // The listener is fetched once here, so a listener registered with the holder later is not
        // seen by this switch; when it is null, toggles only update athleteMode.
        final NotificationListener listener = NotificationListenerHolder.INSTANCE.getListener();
        athleteSb.setChecked(athleteMode);
        athleteSb.setOnCheckedChangeListener(new XSwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(XSwitchButton xSwitchButton, boolean nowIsChecked) {
                athleteMode = nowIsChecked;
                if (listener != null)
                    listener.onStateChanged(athleteMode);
            }

        });
        desc1.setText("· " + getResources().getString(R.string.athlete_modle_desc));
        // Both lines start with a middle-dot bullet; the second is built by
        // StringUtils.formatTwoResources from two string resources.
        desc2.setText("· " + StringUtils.formatTwoResources(this, R.string.only_useful_body_fat, R.string.app_name));

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_athlete_mode;
    }
}
