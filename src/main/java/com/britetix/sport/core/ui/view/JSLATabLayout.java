package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.StyleableIds;
import com.britetix.sport.util.Logger;

import java.lang.reflect.Field;

public class JSLATabLayout extends TabLayout {

	private static Field maxTabWidthField;
	private Typeface tabTypeface;
	private ViewPager viewPager;
	private boolean bestFitEnabled;


	/**
	 * This runs once per registration and removes itself first, so it measures the tab widths only
	 * after a layout pass.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			getViewTreeObserver().removeOnGlobalLayoutListener(this);

			if (bestFitEnabled) {
				// Scrollable mode is kept when the tabs' combined width already fills or exceeds
				// the strip. Otherwise the tabs fit, so they are switched to fixed mode.
				if (isFitToWidth()) {
					applyScrollableMode();
				} else {
					applyFixedMode();
				}
			}
		}
	};

	public JSLATabLayout(Context context) {
		super(context);
		readAttributes(context, null, 0, 0);
	}

	private int getChildrenAccumulatedWidths() {
		// This relies on the first child being the tab strip that holds one view per tab.
		ViewGroup parent = (ViewGroup) getChildAt(0);
		int count = parent.getChildCount();
		int accumulatedWidths = 0;

		for (int i = 0; i < count; i++) {
			accumulatedWidths += parent.getChildAt(i).getMeasuredWidth();
		}
		return accumulatedWidths;
	}

	private int getMaxChildrenAccumulatedWidths() {
		ViewGroup parent = (ViewGroup) getChildAt(0);
		return parent.getMeasuredWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
	}

	private void registerLayoutListener() {
		// Removing before adding keeps at most one registration when several tabs are added before
		// a layout pass.
		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	protected void configureTab(TabLayout.Tab tab) {
		setupIcons(tab, viewPager);
		setCustomFont(tab);
		registerLayoutListener();
	}

	protected boolean isFitToWidth() {
		// This is true only in scrollable mode, when the tabs together are at least as wide as the
		// strip's inner width.
		return getTabMode() == MODE_SCROLLABLE && getMaxChildrenAccumulatedWidths() <= getChildrenAccumulatedWidths();
	}

	protected void applyFixedMode() {
		setTabGravity(GRAVITY_FILL);
		setTabMode(MODE_FIXED);
		setTabMaxWidth(0);
	}

	protected void applyScrollableMode() {
		setTabGravity(GRAVITY_FILL);
		setTabMode(MODE_SCROLLABLE);
		setTabMaxWidth(Integer.MAX_VALUE);
	}

	public void setBestFitEnabled(boolean bestFitEnabled) {
		this.bestFitEnabled = bestFitEnabled;

		if (bestFitEnabled) {
			// Best fit always starts from scrollable mode, so the tabs measure at their natural
			// widths before the layout listener picks a mode.
			applyScrollableMode();
		}
	}

	/**
	 * CAUTION: This method relies on the
	 * {@link android.support.design.widget.TabLayout}'s internal
	 * structure. If the internal layout of the TabLayout changes in the
	 * future, this will cause unexpected behavior.
	 * <p/>
	 * <pre>
	 * TabLayout (ViewGroup)
	 * 	TabStrip (ViewGroup)
	 *  	Tab (ViewGroup)
	 *  		TextView
	 *  		ImageView
	 * </pre>
	 *
	 * @param tab    The tab
	 */
	protected void setCustomFont(TabLayout.Tab tab) {

		ViewGroup tabGroup = (ViewGroup) getChildAt(0);

		// The bound uses >= rather than >, but the instanceof check is false for an out-of-range
		// child, so such a tab only logs the warning.
		if (tabGroup.getChildCount() >= tab.getPosition() && tabGroup.getChildAt(tab.getPosition()) instanceof ViewGroup) {
			ViewGroup tabItem = (ViewGroup) tabGroup.getChildAt(tab.getPosition());
			int tabChildrenCount = tabItem.getChildCount();

			for (int j = 0; j < tabChildrenCount; j++) {
				View tabViewChild = tabItem.getChildAt(j);

				if (tabViewChild instanceof TextView) {
					((TextView) tabViewChild).setTypeface(tabTypeface);
					// Turn off all caps.
					((TextView) tabViewChild).setAllCaps(false);
				}
			}
		} else {
			Logger.warn("JSLATabLayout", "TabLayout has changed internal layout structure. Possibly because of a library update");
		}
	}

	/**
	 * The maximum tab width is written by reflection into the field of the same name in TabLayout.
	 * Failures are printed and otherwise ignored, which leaves the width unchanged.
	 */
	protected void setTabMaxWidth(int width) {
		try {
			if (maxTabWidthField == null) {
				maxTabWidthField = TabLayout.class.getDeclaredField("requestedTabMaxWidth");
				maxTabWidthField.setAccessible(true);
			}

			// A value of 0 is written in fixed mode and Integer.MAX_VALUE in scrollable mode.
			maxTabWidthField.set(JSLATabLayout.this, width);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defRes) {
		if (attrs != null) {
			TypedArray tabLayoutTypedArray = context.obtainStyledAttributes(attrs, StyleableIds.JSLATabLayout, defStyle, defRes);
			// Best fit defaults to true when the attribute is absent, but stays false when no
			// attribute set is given.
			bestFitEnabled = tabLayoutTypedArray.getBoolean(0, true);
			tabLayoutTypedArray.recycle();
		}

		tabTypeface = Typeface.create(getResources().getString(R.string.font_default_fontFamily), Typeface.NORMAL);
		// This runs after the typeface is created, so scrollable mode is applied from construction
		// when best fit is on.
		setBestFitEnabled(bestFitEnabled);
	}

	public JSLATabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}

	public JSLATabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr, 0);
	}

	@Override
	public void addTab(TabLayout.Tab tab, boolean setSelected) {
		super.addTab(tab, setSelected);
		configureTab(tab);
	}

	@Override
	public void addTab(TabLayout.Tab tab, int position, boolean setSelected) {
		super.addTab(tab, position, setSelected);
		configureTab(tab);
	}

	/**
	 * Override this method to change the implementation of how tab icons are applied.
	 */
	protected void setupIcons(TabLayout.Tab tab, ViewPager vp) {
		TabIconHelper.applyIcon(this, tab, vp);
	}

	@Override
	public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
		// The pager is stored before the super call, because that call adds tabs and configureTab
		// reads the pager.
		this.viewPager = viewPager;
		super.setupWithViewPager(viewPager, autoRefresh);
	}

	/**
	 * Helper class to aid in setting icons to a {@link android.support.design.widget.TabLayout}.
	 */
	public static class TabIconHelper {

		/**
		 * The provider class can be utilized by
		 * {@link #applyIcon(TabLayout, TabLayout.Tab, ViewPager)}
		 * to extract the icon of a given tab
		 */
		public interface TabIconProvider {
			/**
			 * Indicates whether the text of the tabs should be shown
			 */
			boolean isTextShown();

			/**
			 * Used to fetch the icon resource id
			 *
			 * @param position The position of the tab to fetch from.
			 */
			@DrawableRes
			int getIconResId(int position);

			/**
			 * Used to fetch the icon
			 *
			 * @param position The position of the tab to fetch from.
			 */
			Drawable getIcon(int position);
		}

		/**
		 * Applies the icon on the Tab depending on the given parameters.
		 *
		 * @param tabLayout The tab layout holding the tab
		 * @param tab       The tab to apply the icon on
		 * @param pager     The view pager in use. Can be null.
		 */
		public static void applyIcon(TabLayout tabLayout, TabLayout.Tab tab, ViewPager pager) {
			final PagerAdapter adapter = pager == null ? null : pager.getAdapter();

			if (adapter instanceof TabIconProvider) {
				ColorStateList stateList = tabLayout.getTabTextColors();
				int position = tab.getPosition();
				// Tabs past the adapter's count get no icon.
				if (position < adapter.getCount()) {
					TabIconProvider provider = (TabIconProvider) adapter;
					Drawable icon = provider.getIcon(position);

					if (icon == null) {
						// Fall back to the icon resource given by the adapter
						int iconResId = provider.getIconResId(position);
						icon = android.support.v4.content.res.ResourcesCompat.getDrawable(tabLayout.getResources(), iconResId, null);
					}

					if (icon == null) { // No icon provided
						return;
					}

					// The drawable is wrapped so the tint list can be applied to it.
					icon = DrawableCompat.wrap(icon);
					DrawableCompat.setTintList(icon, stateList); // Tint with the tab text colors

					CharSequence title = adapter.getPageTitle(position);
					boolean showText = provider.isTextShown();

					tab.setIcon(icon);
					// The text is cleared when the provider hides it, but the title is still
					// passed to the second setter.
					tab.setText(showText ? title : null);
					tab.setContentDescription(title);
				}
			}
		}
	}
}
