/*
 * Shows the user's past feedback entries in a vertical list with 8dp spacing. FeedbackPresenter
 * loads them and hands the result to showFeedbacks, which fills FeedBackAdapter. Tapping an entry
 * opens FeedbackDetailActivity for that item.
 */
package com.torravel.foreign.system.view.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.base.view.OnItemClickListener;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.recycler.decoration.OffsetDecoration;
import com.torravel.foreign.feedback.presenter.FeedbackPresenter;
import com.torravel.foreign.measure.view.FeedbackView;
import com.torravel.foreign.system.model.FeedBackModel;
import com.torravel.foreign.system.view.adapter.FeedBackAdapter;
import com.torravel.foreign.user.view.activity.FeedbackDetailActivity;
import com.qnniu.masaru.R;

import java.util.List;

public class FeedBackListActivity extends BaseActivity implements FeedbackView {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    FeedBackAdapter feedBackAdapter;

    FeedbackPresenter feedBackPresenter;
    @Override
    protected int getLayoutResId() {
        return R.layout.feed_back_list_activity;
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setCaptionText(getString(R.string.feedback_record)).setBackgroundColor(getCurrentThemeColor());
    }

    @Override
    protected void initViews() {
        feedBackPresenter=new FeedbackPresenter();
        feedBackPresenter.setView(this);
        // The loaded list is delivered through showFeedbacks into feedBackAdapter, which is
        // created a few lines below.
        feedBackPresenter.loadFeedbacks(null);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // Spacing between entries is 8dp, converted to pixels for this screen.
        recycleView.addItemDecoration(new OffsetDecoration(DensityUtils.dpToPx(8)));

        feedBackAdapter=new FeedBackAdapter(this);
        recycleView.setAdapter(feedBackAdapter);
        feedBackAdapter.setOnItemClickListener(new OnItemClickListener<FeedBackModel>() {
            @Override
            public void onItemClick(int position, FeedBackModel item) {
               // The tapped FeedBackModel is passed to the detail screen's intent factory.
               startActivity(FeedbackDetailActivity.Companion.createIntent(FeedBackListActivity.this, item));
            }
        });
    }

    @Override
    public void showFeedbacks(List<FeedBackModel> items) {
        // Hands the whole loaded list to the adapter in one call.
        feedBackAdapter.setItems(items);
    }

    @Override
    public void clearFeedbacks() {

    }
}
