/*
 * Shows the selectable theme colours in a three-column grid and applies the one the user taps.
 * initViews builds the adapter and asks ThemeColorPresenter to load the colours, which come back
 * through showThemeColors. A tap stores the colour and its position, has the application recompute
 * its contrast colour, repaints this screen through onContentReady and broadcasts
 * "action_themecolor" so other screens can refresh.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;

import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.base.view.OnItemClickListener;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.feedback.presenter.ThemeColorPresenter;
import com.torravel.foreign.measure.view.ThemeColorView;
import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.system.model.ThemeColorModel;
import com.torravel.foreign.system.view.adapter.ThemeColorAdapter;
import com.qnniu.masaru.R;

import java.util.List;

public class ThemeColorActivity extends BaseActivity implements ThemeColorView {
    @BindView(R.id.themeColorRecyclerView)
    RecyclerView themeColorRecyclerView;

    @BindColor(R.color.list_divider_color)
    int divideLineColor;

    ThemeColorPresenter presenter = new ThemeColorPresenter();
    ThemeColorAdapter themeAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, ThemeColorActivity.class);
    }

    @Override
    public void showThemeColors(List<ThemeColorModel> items) {
        themeAdapter.setItems(items);
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setCaptionText(getResources().getString(R.string.ThemeColorViewController_title)).setBackgroundColor(getCurrentThemeColor());
        themeAdapter.setSelectedColor(getCurrentThemeColor());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.system_themecolor_set_fragment;
    }

    @Override
    protected void initViews() {
        Analytics.logEvent(this, "set_theme_color");
        themeColorRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        presenter.setView(this);
        themeAdapter = new ThemeColorAdapter(this);
        themeColorRecyclerView.setAdapter(themeAdapter);
        themeAdapter.setOnItemClickListener(new OnItemClickListener<ThemeColorModel>() {
            @Override
            public void onItemClick(int pos, ThemeColorModel model) {
                // commit writes synchronously, so the new colour is stored before
                // updateContrastColor and the repaint read it.
                SharedPreferences.Editor editor = SettingsStore.getInstance().editPersistent();
                editor.putInt("theme_color", model.color);
                editor.putInt("theme_color_index", pos);
                editor.commit();

                BaseApplication application = (BaseApplication) getApplication();
                application.updateContrastColor();

                onContentReady();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_themecolor"));
            }
        });

        presenter.loadThemeColors();

    }

}
