/*
 * Lists theme color swatches and marks the one equal to the selected color. Each holder owns a
 * rounded GradientDrawable that bindViewHolder recolors with the row's color. setSelectedColor
 * stores the choice and asks for a full refresh so every row is bound again.
 */
package com.torravel.foreign.system.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.base.adapter.BaseAdapter;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.system.model.ThemeColorModel;
import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

/**
 * 颜色设置Adapter
 */

public class ThemeColorAdapter extends BaseAdapter<ThemeColorModel, ThemeColorAdapter.ThemeColorViewHolder> {

    private Context context;
    /**
     * Compared against each model's color. It is 0 until setSelectedColor is called, so no row is
     * checked unless a model's color is 0.
     */
    private int selectedColor;

    public ThemeColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected ThemeColorViewHolder createViewHolder(View v) {
        return new ThemeColorViewHolder(v);
    }

    @Override
    protected void bindViewHolder(ThemeColorViewHolder holder, ThemeColorModel itemModel) {
        // The drawable is reused per holder, so the color must be set on each bind to avoid
        // showing a recycled row's old swatch.
        holder.cornerBackground.setColor(itemModel.color);
        holder.colorShowIv.setImageDrawable(holder.cornerBackground);
        //选中的颜色
        if (itemModel.color == selectedColor) {
            Bitmap bitmap = ImageUtils.replaceColorPix(context, R.drawable.system_persinalize_themecolor_cricle_red, selectedColor);
            holder.checkboxIv.setImageBitmap(bitmap);
            holder.checkboxIv.setVisibility(View.VISIBLE);
        } else {
            holder.checkboxIv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so construction and selection can be chained; rows that share the same color
     * all show the check.
     */
    public ThemeColorAdapter setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
        return this;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.system_theme_color_set_item;
    }

    public class ThemeColorViewHolder extends BaseAdapter.ViewHolder {
        @BindView(R.id.colorShowIv)
        ImageView colorShowIv;
        @BindView(R.id.checkboxIv)
        ImageView checkboxIv;
        GradientDrawable cornerBackground;

        public ThemeColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            cornerBackground = new GradientDrawable();
            cornerBackground.setCornerRadius(DensityUtils.dpToPx(5.0F));
        }
    }
}
