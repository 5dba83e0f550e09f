/*
 * Gives every RecyclerView item a fixed gap below it by setting its bottom offset to the
 * constructor's value, with no top or left space.
 */
package com.torravel.foreign.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description : RecylerView item之间的间隔
 */
public class OffsetDecoration extends RecyclerView.ItemDecoration {//底部间隔

   private  int rightOffset;

   private  int bottomOffset;

  /**
   * The offset is in pixels, as outRect values are.
   */
  public OffsetDecoration(int offset) {
    this.bottomOffset=offset;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(0, 0, rightOffset, bottomOffset);
  }
}
