/*
 * Draws solid divider bars over a RecyclerView's children, with settings copied in by the nested
 * Builder. onDrawOver picks a pass by orientation: HORIZONTAL, the Builder default, draws a bar of
 * thickness size under each child across the parent's width; any other value draws a bar of
 * thickness size to the right of each child down the parent's height. startOffset and endOffset
 * inset each bar from the parent's padding at its two ends, and isLastItem lets the bar after the
 * adapter's final item be dropped.
 */
package com.torravel.foreign.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.util.display.DensityUtils;

/**
 * Description : RecyclerView item划分间距
 */
public class DividerDecoration  extends  RecyclerView.ItemDecoration{
  /**
   * Values for setOrientation; onDrawOver tests only for HORIZONTAL, so any other int selects the
   * vertical-bar pass.
   */
  public static  int VERTICAL=0;
  public static  int HORIZONTAL=1;
  /**
   * Bar thickness in pixels; the Builder replaces 0 with 1 dp.
   */
  private int size;
  private int color;
  /**
   * Pixels trimmed from the start and end of every bar, added to the parent's padding.
   */
  private int startOffset;
  private  int endOffset;
  private int orientation;
  /**
   * Used only by the horizontal pass, which skips child index 0, the first attached view; after
   * scrolling that need not be adapter position 0.
   */
  private  boolean skipFirst;
  /**
   * When true, isLastItem always reports false, so the final item also gets a bar.
   */
  private  boolean showLast;


  /**
   * Each bar starts at the child's right edge plus its right margin; e.g. right 300 px, margin 8
   * and size 2 draw from x 308 to 310, from top to bottom.
   */
  private  void drawVertical(Canvas canvas, RecyclerView parent,Paint paint){
    int top=parent.getPaddingTop()+startOffset;
    int bottom=parent.getHeight()-parent.getPaddingBottom()-endOffset;
    int childCount=parent.getChildCount();
    for(int i=0;i<childCount;i++){
      View child=parent.getChildAt(i);
      if(isLastItem(parent,child)){
        continue;
      }
      RecyclerView.LayoutParams params=(RecyclerView.LayoutParams) child.getLayoutParams();
      int  left=child.getRight()+params.rightMargin;
      int  right=left+size;
      canvas.drawRect(left,top,right,bottom,paint);

    }
  }

  /**
   * 是否为最后一个item
   */
  private  boolean isLastItem(RecyclerView parent,View view){
    if(showLast){
      return  false;
    }
    // Compares the adapter position with itemCount − 1: with 10 items only the child at position 9
    // matches.
    return  parent.getChildAdapterPosition(view)==parent.getAdapter().getItemCount()-1;
  }


  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // A new Paint with only the colour set is made on each draw pass.
    Paint paint=new Paint();
    paint.setColor(color);
    if(orientation==HORIZONTAL){
      drawHorizontal(c,parent,paint);
    }else{
      drawVertical(c,parent,paint);
    }

  }


  /**
   * Bars span the parent's inner width minus the offsets and sit under the child's bottom plus
   * bottom margin; e.g. bottom 200, margin 0 and size 3 give y 200 to 203.
   */
  public void drawHorizontal(Canvas canvas, RecyclerView parent,Paint paint){
    int left=parent.getPaddingLeft()+startOffset;
    int right=parent.getWidth()-parent.getPaddingRight()-endOffset;
    int childCount=parent.getChildCount();
    for(int i=0;i<childCount;i++){
      if(skipFirst&&i==0){
        continue;
      }
      View child = parent.getChildAt(i);
      if(isLastItem(parent,child)){
        continue;
      }

      RecyclerView.LayoutParams params=(RecyclerView.LayoutParams) child.getLayoutParams();
      int top=child.getBottom()+params.bottomMargin;
      int bottom=top+size;
      canvas.drawRect(left,top,right,bottom,paint);
    }
  }




  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
if(isLastItem(parent,view)){
return;
}
  }

  public  int getSize() {
    return size;
  }


  /**
   * Defaults are HORIZONTAL, showLast true, skipFirst false, offsets 0 and colour 0, which Android
   * reads as fully transparent.
   */
  public static class Builder{
  private int size;
  private int color;
  private int startOffset;
  private int endOffset;
  private int orientation = DividerDecoration.HORIZONTAL;
  private boolean showLast=true;
  private boolean skipFirst=false;

  public Builder() {
  }

  public Builder setColor(int color) {
    this.color = color;
    return this;
  }

  /**
   * Called by build, so a size never set, or set to 0, becomes 1 dp in pixels via DensityUtils; a
   * negative size is kept as is.
   */
  void ensureSize(){
    if(size==0){
      size =  DensityUtils.dpToPx(1.0F);
    }
  }

  public Builder setShowLast(boolean showLast) {
    this.showLast = showLast;
    return  this;
  }

  public Builder setEndOffset(int endOffset) {
    this.endOffset = endOffset;
    return this;
  }

public  Builder setSkipFirst(boolean skipFirst){
  this.skipFirst=skipFirst;
  return this;
}

  /**
   * height and color are aliases that forward to setSize and setColor.
   */
  public Builder height(int size) {
    return setSize(size);
  }

  public Builder color(int color) {
    return setColor(color);
  }

  public Builder setSize(int size) {
    this.size = size;
    return this;
  }

  public Builder setOrientation(int orientation) {
    this.orientation = orientation;
    return  this;
  }

  public Builder setStartOffset(int startOffset) {
    this.startOffset = startOffset;
    return this;
  }


  /**
   * Each call makes a fresh decoration, so one Builder can produce several with different settings
   * between calls.
   */
  public DividerDecoration build(){
    ensureSize();
    DividerDecoration decoration = new DividerDecoration();
    decoration.color = color;
    decoration.size = size;
    decoration.startOffset=startOffset;
    decoration.endOffset=endOffset;
    decoration.orientation=orientation;
    decoration.showLast=showLast;
    decoration.skipFirst=skipFirst;
    return decoration;
    }
  }
}
