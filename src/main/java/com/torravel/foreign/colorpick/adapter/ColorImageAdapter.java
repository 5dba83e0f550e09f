/*
 * Feeds a RecyclerView with one ImageView per drawable resource id, drawing the item at
 * selectedPosition with its non-white pixels recolored to tintColor. onBindViewHolder stores each
 * item's position in its view's tag. The holder's click handler reads that tag, records it as
 * selectedPosition and passes it to the registered listener. setOnImageSelectListener returns the
 * adapter so it can be chained after the constructor.
 */
package com.torravel.foreign.colorpick.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.other.image.ImageUtils;

public class ColorImageAdapter extends RecyclerView.Adapter<ColorImageAdapter.ImageViewHolder> {
    /**
     * Color passed to ImageUtils.replaceColorPixExceptWhite when building the selected item's
     * bitmap.
     */
    int tintColor;
    /**
     * Index of the highlighted item; it starts at the first image and changes only through item
     * clicks in this class.
     */
    int selectedPosition = 0;
    OnImageSelectListener listener;
    int[] resIds;

    public ColorImageAdapter(int[] drawables) {
        this.resIds = drawables;
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    public ColorImageAdapter setOnImageSelectListener(OnImageSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Bitmap normalBitmap = BitmapFactory.decodeResource(holder.imageView.getResources(), resIds[position]);
        Bitmap selectedBitmap = ImageUtils.replaceColorPixExceptWhite(normalBitmap, tintColor);
        holder.imageView.setImageBitmap(selectedPosition == position ? selectedBitmap : normalBitmap);
        // The tag carries the bound position to the click handler in ImageViewHolder, and it is
        // refreshed on every bind because holders are reused for other positions.
        holder.imageView.setTag(position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        return new ImageViewHolder(imageView);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position from the tag written at bind time, not one captured when
                    // the holder was created, since the same holder may now show a different item.
                    selectedPosition = (int) v.getTag();
                    listener.onImageSelected(selectedPosition);
                }
            });
        }
    }

    public interface OnImageSelectListener {
        void onImageSelected(int position);
    }
}
