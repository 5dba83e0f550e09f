/*
 * Shows a full-width dialog anchored to the bottom of the screen. It lists option titles, each
 * with an optional color, plus one extra row taken from headerItem. onCreate() inflates the
 * layout, fills the extra row, attaches ItemAdapter to the RecyclerView and sets up the window.
 * Tapping a list row reports its position to the listener, tapping the extra row reports -1, and
 * either tap then closes the dialog.
 */
package com.torravel.foreign.system.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager;
import com.torravel.foreign.recycler.decoration.DividerDecoration;
import com.qnniu.masaru.R;

import java.util.List;

/**
 * H5的选择弹窗相关类
 */
public class OptionDialog extends Dialog {
    private RecyclerView recyclerView;
    private RelativeLayout indexThreeLayout;
    private TextView indexThreeText;

    /**
     * With no listener set, taps on any row do nothing and the dialog stays open.
     */
    private OnItemSelectedListener selectionListener;

    /**
     * The list is not copied: the list passed in is read directly on each bind and item count.
     */
    private List<OptionItem> items;
    private ItemAdapter adapter;
    /**
     * Must not be null, because onCreate() reads its title and color.
     */
    private OptionItem headerItem;

    public OptionDialog(Context context, List<OptionItem> items, OptionItem headerItem) {
        super(context);
        this.items = items;
        this.headerItem = headerItem;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public void setSelectionListener(OnItemSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_h5, null);
        setContentView(view);

        recyclerView = view.findViewById(R.id.recyclerView);
        indexThreeLayout = view.findViewById(R.id.index_three_rl);
        indexThreeText = view.findViewById(R.id.index_three_tv);
        indexThreeText.setText(headerItem.getTitle());
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so color
        // values must be in a form it accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(headerItem.getColor()))
            indexThreeText.setTextColor(Color.parseColor(headerItem.getColor()));

        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration.Builder().color(getContext().getResources().getColor(R.color.color_gray_eeeeee))
                .build());

        indexThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    // -1 stands for the extra row, set apart from list positions, which start at
                    // 0.
                    selectionListener.onItemSelected(-1);
                    dismiss();
                }
            }
        });

        //对dialog的设置,底部显示，宽度填充屏幕
        Window window = this.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Removing the window background leaves only the layout's own background visible around
        // the content.
        window.setBackgroundDrawable(null);
    }

    // 用于展示的内容项
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        /**
         * Taken before any color is set, so a recycled row can be put back to the layout's color.
         */
        private ColorStateList defaultTextColors;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.index_one_tv);
            defaultTextColors = titleView.getTextColors();
        }

    }

    private class ItemAdapter extends RecyclerView.Adapter<OptionDialog.ItemViewHolder> {
        @Override
        public OptionDialog.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_h5, parent, false);
            return new OptionDialog.ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OptionDialog.ItemViewHolder holder, final int position) {
            OptionItem item = items.get(position);
            holder.titleView.setText(item.getTitle());
            // Sets the given color, or restores the layout's default color when none is given.
            if (!TextUtils.isEmpty(item.getColor()))
                holder.titleView.setTextColor(Color.parseColor(item.getColor()));
            else
                holder.titleView.setTextColor(holder.defaultTextColors);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        // position is fixed when the row is bound, and a click reports that value.
                        selectionListener.onItemSelected(position);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
