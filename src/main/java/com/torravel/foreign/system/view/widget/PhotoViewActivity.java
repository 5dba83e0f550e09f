/*
 * Shows a swipeable, full-screen pager of images from URLs passed in an Intent. createIntent packs
 * the URL list, one AnimationRect per thumbnail view and the start index; initViews reads these
 * back, strips "-thumb" from each URL and wires the ViewPager, whose adapter builds one
 * ImageViewerFragment per page and caches it in fragmentCache by position. On back, the cached
 * fragment for the current page can run an exit animation while the black backdrop fades out, and
 * the activity finishes when that fade ends. createBackgroundAnimator and ensureBackground let
 * other code fade in or restore the same black backdrop.
 */
package com.torravel.foreign.system.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.widget.base.CheckableListView;

import butterknife.BindView;

import com.torravel.foreign.system.view.widget.gallery.AnimationRect;
import com.torravel.foreign.system.view.widget.gallery.GalleryPageTransformer;
import com.torravel.foreign.system.view.widget.gallery.ImageViewerFragment;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoViewActivity extends CheckableListView {

  @BindView(android.R.id.content) View background;
  @BindView(R.id.pager) ViewPager pager;
  @BindView(R.id.position) TextView positionTv;
  ArrayList<AnimationRect> rects;
  ColorDrawable backgroundDrawable;
  Map<Integer, ImageViewerFragment> fragmentCache = new HashMap<>();
  boolean fragmentCreated = false;
  List<String> urls;
  int startIndex;
  public int shareType;
  public long dataId;
  boolean showFlag = false;


  /**
   * Rects are added in the order of views, and the adapter reads them by page position, so views
   * must line up with urlList; with 3 URLs and 3 views, page 2 uses the third view's rect. The
   * share type, data id and show flag are not set here, so initViews reads them as 0, 0 and false.
   */
  public static Intent createIntent(Context context, List<String> urlList, List<ImageView> views,
                                    int curPosition) {
    ArrayList<AnimationRect> rects = new ArrayList<>();
    for (ImageView view : views) {
      rects.add(AnimationRect.create(view));
    }
    Intent intent = new Intent(context, PhotoViewActivity.class)
        .putStringArrayListExtra("key_url_array", new ArrayList<>(urlList))
        .putExtra("key_rect_list", rects)
        .putExtra("key_index", curPosition);
    return intent;
  }

  @Override
  public void onBackPressed() {
    // Null when the current page was never cached, which falls through to the plain back handling.
    ImageViewerFragment fragment = fragmentCache.get(pager.getCurrentItem());
    if (fragment != null && fragment.canAnimateClose()) {
      // The new drawable is kept in the field so each update can reinstall it; with one target
      // value the fade runs from the drawable's current alpha (255 when new) down to 0.
      ObjectAnimator animator =
          ObjectAnimator.ofInt((backgroundDrawable = new ColorDrawable(Color.BLACK)), "alpha", 0);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          if (background != null) {
            background.setBackground(backgroundDrawable);
          }
        }
      });
      animator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

          // Finishing here, only after the fade ends, keeps the exit animation visible; the
          // pending transition is overridden right after.
          PhotoViewActivity.super.finish();
          overridePendingTransition(-1, -1);
        }
      });
      fragment.exitWithAnimation(animator);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void initViews() {
    // The Intent must carry extras, since they are read without a null check.
    Bundle extras = getIntent().getExtras();
    List<String> urlList = extras.getStringArrayList("key_url_array");
    shareType = extras.getInt("key_share_type");
    dataId = extras.getLong("data_id");
    showFlag = extras.getBoolean("key_show_flag", false);
    // Two input modes: a URL list with a start index, or a single URL under "key_single_url", in
    // which case startIndex stays 0. Every URL must be non-null for the replace below.
    if (urlList != null) {
      startIndex = extras.getInt("key_index");
    } else {
      urlList = Collections.singletonList(extras.getString("key_single_url", null));
    }
    urls = new ArrayList<>();
    for (String url : urlList) {
      // Every occurrence of "-thumb" is removed, so "a-thumb.jpg" becomes "a.jpg".
      urls.add(url.replace("-thumb", ""));
    }
    // Null in single-URL mode, in which case the adapter passes a null rect to each fragment.
    rects = getIntent().getParcelableArrayListExtra("key_rect_list");
    pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {
      }

      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The counter is 1-based: page 0 shows "1".
        positionTv.setText(String.valueOf(position + 1));
      }
    });
    pager.setCurrentItem(startIndex);
    pager.setOffscreenPageLimit(1);
    pager.setPageTransformer(true, new GalleryPageTransformer());

    TextView sum = findViewById(R.id.sum);
    // With one image the whole "position / sum" counter is hidden.
    if (urls.size() == 1) {
      positionTv.setVisibility(View.GONE);
      sum.setVisibility(View.GONE);
      findViewById(R.id.indexDivider).setVisibility(View.GONE);
    } else {
      positionTv.setText(String.valueOf(startIndex + 1));
      sum.setText(String.valueOf(urls.size()));
    }
  }

  private class PhotoPagerAdapter extends FragmentPagerAdapter {

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public int getCount() {
      return urls.size();
    }

    /**
     * Caches whatever fragment the pager makes current, including one the FragmentManager
     * reattached without calling getItem, so onBackPressed can find it; the cast assumes every
     * page is an ImageViewerFragment.
     */
    @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      if (object instanceof Fragment) {
        fragmentCache.put(position, (ImageViewerFragment) object);
      }
    }

    /**
     * The cache is checked first so a page is not rebuilt; when rects is present it needs an entry
     * for every position.
     */
    @Override public Fragment getItem(int position) {
      ImageViewerFragment fragment = fragmentCache.get(position);
      if (fragment == null) {
        // Third argument is true only when this is the start page and no fragment has yet been
        // built.
        fragment = ImageViewerFragment.newInstance(urls.get(position),
            rects == null ? null : rects.get(position),
            startIndex == position && !fragmentCreated, showFlag);
        fragmentCreated = true;
        fragmentCache.put(position, fragment);
      }
      return fragment;
    }
  }

  /**
   * Installs an opaque black backdrop and returns an unstarted animator from alpha 0 to 255; the
   * caller must start it. Each update reinstalls the drawable on the content view.
   */
  public ObjectAnimator createBackgroundAnimator() {
    backgroundDrawable = new ColorDrawable(Color.BLACK);
    background.setBackground(backgroundDrawable);
    ObjectAnimator oa =  ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0x0, 0xff);
    oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        if (background != null) {
          background.setBackground(backgroundDrawable);
        }
      }
    });
    return oa;
  }

  /**
   * Sets opaque black only when the content view has no background yet, without any animation.
   */
  public void ensureBackground(){
    if (background.getBackground() == null) {
      backgroundDrawable = new ColorDrawable(Color.BLACK);
      background.setBackground(backgroundDrawable);
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.show_big_image;
  }
}
