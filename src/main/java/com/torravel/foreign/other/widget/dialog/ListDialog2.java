/*
 * Shows a dialog whose content is a vertical list of strings. Tapping a row passes the item to an
 * OnItemClickListener, and then the dialog closes. setupContent builds the RecyclerView and its
 * adapter, and ListDialogBuilder then loads the strings and listener into that adapter. That
 * content must therefore exist before create uses it. Rows are plain centred TextViews made in
 * code.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.base.adapter.BaseAdapter;
import com.torravel.foreign.base.view.OnItemClickListener;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager;
import com.torravel.foreign.recycler.decoration.DividerDecoration;
import com.qnniu.masaru.R;

import java.util.Arrays;

/**
 * 描述:列表对话框
 */

public class ListDialog2 extends BaseCustomDialog {
    private ListAdapter adapter;

    public ListDialog2(Context context) {
        super(context);
    }

    @Override
    protected void setupContent(FrameLayout custom) {

        RecyclerView recyclerView=new RecyclerView(getContext());
        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(getContext()));
        // Rows are separated by light grey dividers.
        recyclerView.addItemDecoration(new DividerDecoration.Builder().setColor(getContext().getResources().getColor(R.color.color_gray_e0e0e0)).build());
        recyclerView.setMinimumWidth(custom.getMinimumWidth());
        // The adapter is created here, and the builder reaches it as soon as the constructor
        // returns.
        adapter=new ListAdapter();
        recyclerView.setAdapter(adapter);

        custom.addView(recyclerView);
    }

    public static class ListDialogBuilder extends BaseDialog.BaseDialogBuilder<ListDialog2> {
        private String[] items;
        private OnItemClickListener<String> listener;

        @Override
        public ListDialog2 create() {
            prepare();
            ListDialog2 listDialog=new ListDialog2(context);
            // items must be set first, because Arrays.asList on a null array throws. The list is
            // backed by the builder's array, so later writes to that array show through.
            listDialog.adapter.setItems(Arrays.asList(items));
            listDialog.adapter.setOnItemClickListener(listener);
            apply(listDialog);
            return listDialog;
        }

        public ListDialogBuilder setOnItemClickListener(OnItemClickListener<String> listener) {
            this.listener = listener;
            return this;
        }

        public ListDialogBuilder setItems(String[] items) {
            this.items = items;
            return this;
        }
    }

    class ListAdapter extends BaseAdapter<String, ListAdapter.ListViewHolder> {

        @Override
        protected void bindViewHolder(ListViewHolder holder, String item) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(item);
        }

        @Override
        protected ListViewHolder createViewHolder(View itemView) {
            return new ListViewHolder(itemView);
        }

        @Override
        protected int getItemLayoutId() {
            // No layout resource is used, because onCreateViewHolder below builds each row in
            // code.
            return 0;
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            // Each row is a fixed 250dp by 35dp box, whatever the length of its text.
            textView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dpToPx(250), DensityUtils.dpToPx(35)));
            // The adapter itself receives row clicks; see onClick.
            textView.setOnClickListener(this);
            textView.setTextSize(15);
            return createViewHolder(textView);
        }

        @Override
        public void onClick(View v) {
            // The base click handling runs first and the dialog then closes, so every row tap
            // dismisses it.
            super.onClick(v);
            ListDialog2.this.dismiss();

        }

        class ListViewHolder extends BaseAdapter.ViewHolder {

            public ListViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
