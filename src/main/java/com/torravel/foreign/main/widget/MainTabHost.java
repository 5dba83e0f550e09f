/*
 * Builds a bottom tab bar of three or four tabs from an inflated layout and tracks which tab is
 * selected. The constructor chooses the tab set once. The product tab is kept only when
 * BaseApplication.isDefaultOff() is true and the product tab is not hidden; otherwise its
 * container is set to GONE. Each container's tag holds its index, so onClick and setCurrentTab
 * both end in selectTab, which notifies the TabChangeListener and then repaints through
 * updateTabIcons. The selected icon is recoloured with checkedTextColor and cached until
 * setCheckedTextColor recycles it, and setTabChangeListener must be called before any tab is
 * selected.
 */
package com.torravel.foreign.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.view.TabChangeListener;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.other.image.ImageUtils;
import com.qnniu.masaru.R;

/**
 * Description:主tab控件，包括测量、图表、个人中心
 */
public class MainTabHost extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.measureIv)
    ImageView measureIv;
    @BindView(R.id.measureTv)
    TextView measureTv;
    @BindView(R.id.measureRly)
    RelativeLayout measureRly;
    @BindView(R.id.serviceIv)
    ImageView serviceIv;
    @BindView(R.id.serviceTv)
    TextView serviceTv;
    @BindView(R.id.serviceRly)
    RelativeLayout serviceRly;
    @BindView(R.id.productIv)
    ImageView productIv;
    @BindView(R.id.productTv)
    TextView productTv;
    @BindView(R.id.productRly)
    RelativeLayout productRly;
    @BindView(R.id.userIv)
    ImageView userIv;
    @BindView(R.id.userTv)
    TextView userTv;
    @BindView(R.id.userRly)
    RelativeLayout userRly;
    @BindView(R.id.mineRedDot)
    ImageView mineRedDot;
    SettingsStore spHelper;
    private UserRepository userRepository;
    /**
     * Parallel arrays indexed by tab position, built together in the constructor with the same
     * length of three or four.
     */
    private ImageView[] tabIconViews;
    private TextView[] tabTextViews;
    private ViewGroup[] tabContainers;
    /**
     * These arrays are static, so every MainTabHost shares them, and each constructor replaces
     * both icon arrays to match the tab set it chose.
     */
    private static int[] tabIcons = new int[]{R.drawable.tab_measure, R.drawable.tab_chart, R.drawable.tab_product, R.drawable.tab_user};
    private static int[] tabCheckedIcons = new int[]{
            R.drawable.tab_measure_checked,
            R.drawable.tab_chart_checked,
            R.drawable.tab_product_checked,
            R.drawable.tab_user_checked};

    /**
     * Index of the selected tab in the parallel arrays, 0 until selectTab changes it.
     */
    private int curTabIndex;
    /**
     * One slot per tab, filled lazily by updateTabIcons with the recoloured selected icon.
     */
    private Bitmap[] checkedBitmaps;
    private TabChangeListener tabChangeListener;
    /**
     * Stays 0 until setCheckedTextColor is called, and is also used to recolour the selected icon.
     */
    private int checkedTextColor;

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        userRepository = new UserRepository();
        // Paints across the view's width and height: a white fill from 1dp down and a grey line
        // over the top 0.5dp, which leaves the strip between 0.5dp and 1dp undrawn.
        setBackground(new Drawable() {
            Paint paint = new Paint();

            @Override
            public void draw(Canvas canvas) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(0, DensityUtils.dpToPx(1), getWidth(), getHeight(), paint);
                paint.setColor(0xffb4b4b4);
                canvas.drawRect(0, 0, getWidth(), DensityUtils.dpToPx(0.5f), paint);
            }


            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.main_tabhost, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        // Binding must follow inflation so the @BindView fields are set before the arrays below
        // read them.
        ButterKnife.bind(this, viewRoot);
        // Example: isFeatureTwo() true with no local user makes this true, so the else branch
        // builds three tabs even when isDefaultOff() is true.
        boolean isProductTabHide = BaseApplication.isFeatureTwo() && !userRepository.hasLocalUser();//为true时隐藏产品tab
        if (BaseApplication.isDefaultOff() && !isProductTabHide) {
            tabIcons = new int[]{R.drawable.tab_measure, R.drawable.tab_chart, R.drawable.tab_product, R.drawable.tab_user};
            tabCheckedIcons = new int[]{
                    R.drawable.tab_measure_checked,
                    R.drawable.tab_chart_checked,
                    R.drawable.tab_product_checked,
                    R.drawable.tab_user_checked};
            tabIconViews = new ImageView[]{
                    measureIv, serviceIv, productIv, userIv};
            tabTextViews = new TextView[]{
                    measureTv, serviceTv, productTv, userTv};
            tabContainers = new ViewGroup[]{
                    measureRly, serviceRly, productRly, userRly};
        } else {
            productRly.setVisibility(View.GONE);
            //没有产品tab
            tabIcons = new int[]{R.drawable.tab_measure, R.drawable.tab_chart, R.drawable.tab_user};
            tabCheckedIcons = new int[]{
                    R.drawable.tab_measure_checked,
                    R.drawable.tab_chart_checked,
                    R.drawable.tab_user_checked};
            tabIconViews = new ImageView[]{
                    measureIv, serviceIv, userIv};
            tabTextViews = new TextView[]{
                    measureTv, serviceTv, userTv};
            tabContainers = new ViewGroup[]{
                    measureRly, serviceRly, userRly};
        }
        // The tag is the array index, so with three tabs the user container gets tag 2, which
        // matches its slot in every array.
        for (int i = 0; i < tabContainers.length; i++) {
            tabContainers[i].setTag(i);
            tabContainers[i].setOnClickListener(this);
        }
        checkedBitmaps = new Bitmap[tabContainers.length];
    }

    /**
     * Recycles and nulls every cached bitmap so the next updateTabIcons decodes and recolours the
     * selected icon again.
     */
    private void recycleCheckedBitmaps() {
        for (int i = 0; i < checkedBitmaps.length; i++) {
            if (checkedBitmaps[i] != null) {
                checkedBitmaps[i].recycle();
                checkedBitmaps[i] = null;
            }
        }
    }

    /**
     * Walks every tab. The selected one gets checkedTextColor and its cached recoloured icon, and
     * the rest get the default font colour and plain icon. A curTabIndex at or above the tab count
     * leaves every tab unselected.
     */
    private void updateTabIcons() {
        for (int i = 0; i < tabIconViews.length; i++) {
            if (i < tabTextViews.length &&
                    i < tabIconViews.length &&
                    i < tabIcons.length) {
                if (i != curTabIndex) {
                    tabTextViews[i].setTextColor(getResources().getColor(R.color.tab_font_color));
                    tabIconViews[i].setImageResource(tabIcons[i]);
                } else {
                    tabTextViews[i].setTextColor(checkedTextColor);
                    // Decodes and recolours only on a cache miss, and the bitmap is reused until
                    // recycleCheckedBitmaps clears it.
                    if (checkedBitmaps[i] == null) {
                        Bitmap checkedBitmap = BitmapFactory.decodeResource(getResources(), tabCheckedIcons[i]);
                        checkedBitmap = ImageUtils.replaceColorPixExceptWhite(checkedBitmap, checkedTextColor);
                        checkedBitmaps[i] = checkedBitmap;
                    }
                    tabIconViews[i].setImageBitmap(checkedBitmaps[i]);
                }
            }
        }
    }

    /**
     * Logs the previous index, stores the new one, tells the listener, then repaints. The listener
     * must be set or this throws NullPointerException.
     */
    private void selectTab(int position) {
        DebugLog.logDebug("MainTabHost", "onClickTab--curTabIndex:" + curTabIndex);
        curTabIndex = position;
        tabChangeListener.onTabSelected(position);
        //切换tabIcon
        updateTabIcons();
    }

    /**
     * Sets all four labels from string resources, including the product label even when that tab
     * is hidden.
     */
    public void refreshTabTexts() {
        measureTv.setText(getResources().getString(R.string.TabBar_measuring));
        serviceTv.setText(getResources().getString(R.string.TabBar_charts));
        userTv.setText(getResources().getString(R.string.TabBar_profile));
        productTv.setText(getResources().getString(R.string.tabbar_product));
    }

    /**
     * Recycling first makes updateTabIcons rebuild the selected icon in the new colour instead of
     * reusing the old bitmap.
     */
    public void setCheckedTextColor(int checkedTextColor) {
        this.checkedTextColor = checkedTextColor;
        //回收bitmap的缓存
        recycleCheckedBitmaps();
        updateTabIcons();
    }

    public MainTabHost setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
        return this;
    }

    public int getCurTabIndex() {
        return curTabIndex;
    }

    @Override
    public void onClick(View v) {
        // Reads the tag set in the constructor, so clicking the tab that is already selected does
        // nothing.
        Integer position = (Integer) v.getTag();
        if (position != curTabIndex) {
            selectTab(position);
        }

    }

    /**
     * Unlike a click, this notifies the listener even when position is already selected.
     */
    public void setCurrentTab(int position) {
        selectTab(position);
    }


    public void setMineRedDot(boolean show) {
        mineRedDot.setVisibility(show? VISIBLE : GONE);
    }

    public void setSpHelper(SettingsStore spHelper) {
        this.spHelper = spHelper;
    }
}
