/*
 * Shows one or two full-screen pages of mask overlay data in sequence, advancing on each tap and
 * closing after the last page. initViews reads either a single list from key_mask_datas or a
 * first-page and second-page list. pageIndex tracks the next page to show and is shared by
 * addPageView and onClick.
 */
package com.torravel.foreign.main.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.model.MaskDataModel;
import com.torravel.foreign.main.widget.MaskView;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.List;

public class MaskActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rootView)
    ViewGroup rootView;
    //首页数据
    List<MaskDataModel> firstPageData;
    //次页数据
    List<MaskDataModel> secondPageData;
    //页数据组
    List<List<MaskDataModel>> pageGroups;
    //下一个要显示的页面下标
    int pageIndex = 0;
    //是否需要清除操作
    boolean needErasure;
    @Override
    protected void initViews() {
        // When key_mask_datas is present, only that single page is used and the first-page and
        // second-page extras are ignored.
        needErasure = this.getIntent().getBooleanExtra("key_need_erasure" , false);
        ArrayList<MaskDataModel> dataModels = this.getIntent().getParcelableArrayListExtra("key_mask_datas");
        if (dataModels == null){
            pageGroups = new ArrayList<>(2);
            firstPageData = this.getIntent().getParcelableArrayListExtra("key_first_page_data");
            secondPageData = this.getIntent().getParcelableArrayListExtra("key_second_page_data");
            pageGroups.add(firstPageData);
            pageGroups.add(secondPageData);
        }else {
            pageGroups = new ArrayList<>();
            pageGroups.add(dataModels);
        }
        rootView.setOnClickListener(this);
        addPageView(pageGroups.get(pageIndex));
    }

    /**
     * Replaces the content with one MaskView for the list and advances pageIndex. A null list adds
     * nothing and leaves pageIndex unchanged.
     */
    private void addPageView(List<MaskDataModel> dataList){
        if (dataList != null){
            if (rootView.getChildCount() != 0) {
                rootView.removeAllViews();
            }
            MaskView maskView = new MaskView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );
            maskView.setLayoutParams(layoutParams);
            maskView.setMaskData(dataList);
            rootView.addView(maskView,layoutParams);
            pageIndex ++;
        }

    }
    @Override
    protected int getLayoutResId() {
        return R.layout.mask_activity;
    }

    @Override
    public void onClick(View v) {
        // Example: with one list, initViews shows page 0 and sets pageIndex to 1, so the first tap
        // finds 1 not below size 1 and finishes. A null second page also finishes on the first
        // tap.
        if (pageGroups != null && pageGroups.size() != 0 ) {
            if (pageIndex < pageGroups.size() && pageGroups.get(pageIndex) != null) {
                addPageView(pageGroups.get(pageIndex));
            } else {
                finish();
                // Passing zero for both animations closes the overlay without a transition.
                overridePendingTransition(0, 0);
            }
        }

    }
}
