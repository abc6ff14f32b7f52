package com.britetix.sport.core.ui.ext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling row of tab titles for a ViewPager. The tabs live in tabStrip, which is
 * the only child and is stretched to at least the viewport width.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private int tabLayoutRes;
    private int tabTitleId;

    private int tabTextColor = 0xFF000000;

    public void setTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    private final int scrollOffset;

    final TabStrip tabStrip;

    private boolean distributeEvenly;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Left margin kept visible when scrolling to a tab other than the first. For example, 24dp
        // at density 2.0 is 48 px.
        scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * @return true if tabView has width available for all of its tabs
     */
    private boolean tabsFitWidth() {
        // Counts titles that fit in an equal share of the screen width. The result is true only
        // when every title fits, and an empty adapter gives false. Titles are measured on a
        // throwaway TextView styled like the default tab, so a custom tab layout does not change
        // the result.
        int tabsThatFit = 0;
        PagerAdapter adapter = viewPager.getAdapter();
        int tabCount = adapter.getCount();
        if(0==tabCount){
            return false;
        }

        float LEFT_RIGHT_PADDING_DP = 12;
        int paddingPx = (int) (LEFT_RIGHT_PADDING_DP * getResources().getDisplayMetrics().density);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");

        for (int i = 0; i < tabCount; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            String title = pageTitle != null ? pageTitle.toString() : "";

            Rect rect = new Rect();
            TextView textView = new TextView(this.getContext());
            textView.setText(title);
            textView.setTypeface(typeface);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setLines(1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                textView.setAllCaps(true);
            }
            textView.getPaint().getTextBounds(title, 0, title.length(), rect);


            // Text width plus 12dp padding on each side. At density 3.0 with a 1080 px wide screen
            // and 4 tabs, each tab gets 270 px, so text up to 270 - 36 - 36 = 198 px fits.
            int tabWidth = rect.width() + paddingPx + paddingPx;

            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int width = metrics.widthPixels;
            // Integer division rounds the share down.
            if (tabWidth <= width / tabCount) {
                tabsThatFit++;
            }
        }

        return tabsThatFit == tabCount;

    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener(this);

        boolean distributeEvenly = this.distributeEvenly;
        // Even distribution is used only when all titles fit. Otherwise tabs keep their natural
        // widths and the strip scrolls.
        if (!tabsFitWidth() && this.distributeEvenly) {
            distributeEvenly = false;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabTitle = null;
            View tabView = null;
            if (tabLayoutRes != 0) {
                // Inflated against tabStrip without attaching, so the view gets layout params of
                // the parent's type; it is added at the end of the loop.
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabStrip, false);
                tabTitle = (TextView) tabView.findViewById(tabTitleId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // Either tabTitleId must resolve to a TextView or the tab view itself must be one,
            // because tabTitle is dereferenced unconditionally below.
            if (tabTitle == null && TextView.class.isInstance(tabView)) {
                tabTitle = (TextView) tabView;
            }

            if (distributeEvenly) {
                // Relies on the tab view already carrying LinearLayout.LayoutParams, as the
                // default tab view does.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 splits the strip equally among all tabs.
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitle.setLines(1);
            CharSequence title = adapter.getPageTitle(i);
            // A null page title leaves whatever text the tab layout already has.
            if (title != null) {
                tabTitle.setText(title);
            }

            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }

    protected TextView createDefaultTabView(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        TextView textView = new TextView(context);
        textView.setTypeface(typeface);
        textView.setTextColor(tabTextColor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        }


        float DEFAULT_LEFT_RIGHT_PADDING_DP = 12;
        int paddingPx = (int) (DEFAULT_LEFT_RIGHT_PADDING_DP * getResources().getDisplayMetrics().density);
        textView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        return textView;
    }

    /**
     * Clears first so rebuilding after an adapter change does not append a second set of tabs.
     */
    public void refreshTabs() {
        tabStrip.removeAllViews();
        populateTabStrip();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restores the scroll position to the pager's current page once the view can scroll.
        // Without a pager nothing is done.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p/>
     * If you only require simple colors of the indicator and divider, you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}.
     *
     * @param tabColorizer the {@link TabColorizer} to use.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the divider between tabView. This allows more
     * than one
     * color to be used for the tab indicator to show transition between colors.
     *
     * @param colors Colors to use for the dividers. If more than one is provided
     *               then the
     *               colors will be used in turn to draw the tab indicator.
     */
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link com.britetix.sport.core.ui.ext.SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Sets the colors to be used for tab indicators.
     *
     * @param colors Colors to use for the tab indicators. If more than one is provided
     *               then the
     *               colors will be used in turn to draw the tab indicators.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager} associated with this layout.
     *
     * @param view the ViewPager associated with this layout
     */
    public void setViewPager(ViewPager view) {
        // Cleared even when the new pager is null, so detaching leaves an empty strip.
        tabStrip.removeAllViews();

        viewPager = view;
        if (view != null) {
            // Installs this layout's own listener on the pager, replacing whatever listener was
            // set there directly.
            view.setOnPageChangeListener(new TabPageChangeListener(this));
            populateTabStrip();
        }
    }

    /**
     * Scrolls so that the tab at tabIndex, shifted right by positionOffset pixels, sits
     * scrollOffset from the left edge. An index outside the current tabs is ignored.
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((0 == tabStripChildCount) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedTitle = tabStrip.getChildAt(tabIndex);
        if (selectedTitle != null) {
            // Only the first tab at rest scrolls to 0. With a tab left edge of 400, offset 0 and
            // scrollOffset 48, the target is scrollTo(352).
            int extraOffset = (tabIndex > 0 || positionOffset > 0) ? scrollOffset : 0;

            int x = selectedTitle.getLeft() + positionOffset;

            scrollTo(x - extraOffset, 0);
        }

    }
}
