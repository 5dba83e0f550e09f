/*
 * Shows a bottom dialog whose content is a list of strings, one centered 40dp row each, with the
 * usual buttons below. The builder passes items2 to the list and items to the buttons; a row click
 * runs the adapter's click handling and then closes the dialog.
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

public class ListDialog extends BottomDialog {


    /**
     * Assigned in setupContent during the base constructor; having no initializer, the assignment
     * is not overwritten when this class's fields are initialized.
     */
    private ListAdapter adapter;

    public ListDialog(Context context) {
        super(context);
    }

    public static class ListDialogBuilder extends BaseDialogBuilder<ListDialog> {


        private OnItemClickListener<String> callback;
        private String[] items2;

        @Override
        public ListDialog create() {
            // items2 must be set before create, since Arrays.asList throws on a null array.
            prepare();
            ListDialog dialog = new ListDialog(context);
            dialog.adapter.setItems(Arrays.asList(items2));
            dialog.adapter.setOnItemClickListener(callback);
            // apply runs after the adapter is filled and installs the buttons, listener and cancel
            // flags.
            apply(dialog);
            return dialog;
        }

        public ListDialogBuilder setCallback(OnItemClickListener<String> callback) {
            this.callback = callback;
            return this;
        }

        public ListDialogBuilder setItems2(String[] items) {
            this.items2 = items;
            return this;
        }
    }


    @Override
    protected void setupContent(FrameLayout contentLayout) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // The decoration's size is passed to the layout manager as its divider height so both use
        // the same value.
        DividerDecoration decoration = new DividerDecoration.Builder()
                .setShowLast(false)
                .setColor(getContext().getResources().getColor(R.color.color_gray_e0e0e0))
                .build();
        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(getContext()).setDividerHeight(decoration.getSize()));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setMinimumWidth(contentLayout.getMinimumWidth());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter = new ListAdapter());
        contentLayout.addView(recyclerView);
    }

    class ListAdapter extends BaseAdapter<String, ListAdapter.ListViewHolder> {

        @Override
        protected ListViewHolder createViewHolder(View contentView) {
            return new ListViewHolder(contentView);
        }

        /**
         * The cast holds because onCreateViewHolder always makes the row view a TextView.
         */
        @Override
        protected void bindViewHolder(ListViewHolder holder, String data) {
            ((TextView) holder.itemView).setText(data);
        }

        /**
         * Rows are built in code rather than inflated, and the adapter itself is each row's click
         * listener.
         */
        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(40)));
            textView.setOnClickListener(this);
            textView.setTextSize(15);
            return createViewHolder(textView);
        }

        /**
         * As an inner class the adapter can dismiss the outer dialog, which it does after the base
         * handling for every row click.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            dismiss();
        }

        @Override
        protected int getItemLayoutId() {
            return 0;
        }

        class ListViewHolder extends ViewHolder {


            public ListViewHolder(View contentView) {
                super(contentView);
            }


        }
    }
}
