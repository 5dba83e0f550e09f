/*
 * Hosts an array of tab fragments in one container and shows one at a time by hiding the current
 * fragment and adding or showing the chosen one. setFragments must run before any tab is shown,
 * because showTab indexes into fragments and adds into containerId. Each tab change records the
 * index, swaps fragments, restyles the status bar for that tab and saves the index in
 * SettingsStore. Activity results are also passed on to the visible fragment.
 */
package com.torravel.foreign.base.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.BaseMvpFragment;
import com.torravel.foreign.base.view.TabChangeListener;
import com.torravel.foreign.wspscale.DeviceDisconnectBroadcaster;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.ui.util.ThemeColorResolver;
import com.qnniu.masaru.R;
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder;

import java.util.LinkedList;
import java.util.List;

public class TabActivity extends BaseActivity implements TabChangeListener {

    private UserRepository userRepository = new UserRepository();

    protected BaseMvpFragment[] fragments;
    protected BaseMvpFragment currentFragment;
    protected final LinkedList<Fragment> attachedFragments = new LinkedList<Fragment>();

    int containerId;


    /**
     * Removes every fragment the manager holds in one transaction, skipping null entries. It uses
     * commit(), unlike showTab's commitAllowingStateLoss, so calling it after the activity's state
     * is saved throws.
     */
    private void removeAllFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            if (f != null) {
                ft.remove(f);
            }
        }
        ft.commit();
    }

    /**
     * Last index passed to onTabChange, 0 until then; setupStatusBar switches on it.
     */
    int currentTab;

    @Override
    public void onTabChange(int index) {

        // Set before setupStatusBar runs, since that method reads currentTab to pick the style.
        this.currentTab = index;
        showTab(index);
        DebugLog.logDebug("TabActivity","onTabChange:"+index);
        setupStatusBar();
        SettingsStore.getInstance().editConfig().putInt("current_tab_index", index).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {

            // Results are also forwarded to the visible fragment; with no current fragment this
            // forward is skipped.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        attachedFragments.add(fragment);
    }

    public void setFragments(int containerId, BaseMvpFragment[] fragments) {
        this.containerId = containerId;
        showFragments(fragments);
    }

    public synchronized void showFragments(BaseMvpFragment[] fragments) {
        this.fragments = fragments;
        // Cleared so the next showFragment does not try to hide a fragment that is being removed.
        this.currentFragment = null;

        removeAllFragments();
    }

    public void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        showFragment(transaction, index);

        transaction.commitAllowingStateLoss();
    }

    /**
     * The index must lie inside fragments, or an ArrayIndexOutOfBoundsException follows. A
     * fragment with no activity has not been added yet, so it is added; otherwise it is shown.
     * Example: tab 0 adds fragment 0, tab 2 then hides 0 and adds 2, and going back to 0 hides 2
     * and shows 0.
     */
    public void showFragment(FragmentTransaction transaction, int index) {

        BaseMvpFragment fragment = this.fragments[index];
        BaseMvpFragment currentFragment = this.currentFragment;
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.getActivity() == null) {
            transaction.add(this.containerId, fragment);
        } else {
            transaction.show(fragment);
        }
        this.currentFragment = fragment;
    }

    @Override
    public void setupStatusBar() {
        // True when BaseApplication.isFeatureTwo() holds and no local user exists; only the tab 2
        // branch reads it.
        boolean isGuest = BaseApplication.isFeatureTwo() && !userRepository.hasLocalUser();
        // Tabs 1 to 3 send the device disconnect broadcast and set key_is_show_wsp_network_error
        // to true. Tab 0 only sends a local status-bar broadcast and sets no bar style here.
        switch (this.currentTab) {
            case 0:
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_status_bar_color_update"));

                break;
            case 1:
                DeviceDisconnectBroadcaster.instance.sendDisconnectBroadcast(this);
                SettingsStore.getInstance().editConfig().putBoolean("key_is_show_wsp_network_error", true).commit();
                StatusBarBuilder.with(this)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .init();
                break;
            case 2: {
                DeviceDisconnectBroadcaster.instance.sendDisconnectBroadcast(this);
                if (isGuest) {
                    StatusBarBuilder.with(this)
                            .statusBarColor(ThemeColorResolver.INSTANCE.getThemeColorRes(this))
                            .statusBarDarkFont(false)
                            .init();
                } else {
                    StatusBarBuilder.with(this)
                            .statusBarColor(R.color.white)
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                }
                SettingsStore.getInstance().editConfig().putBoolean("key_is_show_wsp_network_error", true).commit();
                break;
            }
            case 3: {
                DeviceDisconnectBroadcaster.instance.sendDisconnectBroadcast(this);
                StatusBarBuilder.with(this)
                        .statusBarColor(ThemeColorResolver.INSTANCE.getThemeColorRes(this))
                        .statusBarDarkFont(false)
                        .init();
                SettingsStore.getInstance().editConfig().putBoolean("key_is_show_wsp_network_error", true).commit();
                break;
            }
            default:
                StatusBarBuilder.with(this)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .init();
                break;
        }

        // Applied after every branch, tab 0 and the default included, on top of the branch's
        // colour settings.
        StatusBarBuilder.with(this)
                .transparent()
                .init();
    }
}
