/*
 * Shows six tabs as a grid of icons in a RecyclerView above a line view that underlines the chosen
 * tab. When an icon is selected, the adapter callback moves the underline, records curIndex,
 * notifies the listener and refreshes the grid. The icon count, the grid span and setSegmentCount
 * all use 6 and must be changed together.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.colorpick.adapter.ColorImageAdapter;
import com.qnniu.masaru.R;

public class ChartTabView extends FrameLayout {
    @BindView(R.id.bottomLineView)
    ChartTabsBottomLineView bottomLineView;
    @BindView(R.id.indexImageRly)
    RecyclerView indexImageRly;
    ColorImageAdapter adapter;
    /**
     * Called with the new index on every icon selection.
     */
    OnIndexChangeListener listener;
    /**
     * Starts at 0, matching ChartTabsBottomLineView's default selected index.
     */
    int curIndex=0;

    public ChartTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        ButterKnife.bind(this, inflater.inflate(R.layout.chart_tab_view, this, true));
        // A span of 6 puts all six icons in one row.
        indexImageRly.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new ColorImageAdapter(new int[]{R.drawable.chart_tabs_1_weight, R.drawable.chart_tabs_2_bmi, R.drawable.chart_tabs_3_bodyfat,
                R.drawable.chart_tabs_4_water, R.drawable.chart_tabs_5_muscle, R.drawable.chart_tabs_6_bmr});
        indexImageRly.setAdapter(adapter);
        adapter.setOnImageSelectListener(new ColorImageAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelected(int index) {
                bottomLineView.setSelectedIndex(index);
                curIndex=index;
                listener.onIndexChanged(index);
                // A full refresh makes the grid rebind every item after the selection changes.
                adapter.notifyDataSetChanged();

            }
        });
        bottomLineView.setSegmentCount(6);
    }

    public interface OnIndexChangeListener {
        void onIndexChanged(int index);
    }

    public ColorImageAdapter getAdapter() {
        return adapter;
    }

    public int getCurIndex() {
        return curIndex;
    }
}
