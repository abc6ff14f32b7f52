package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;

public class JSLAToolbar extends Toolbar {

	private Typeface titleTypeface;

	public JSLAToolbar(Context context) {
		super(context);
		initFont(context, null, 0, 0);
	}

	private void initFont(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// The attribute parameters are unused. Only the default font family resource decides the
		// typeface.
		titleTypeface = Typeface.create(getResources().getString(R.string.font_default_fontFamily), Typeface.NORMAL);
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		super.setSubtitle(subtitle);
		applyTitleFont(subtitle);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		applyTitleFont(title);
	}

	/**
	 * This code could break since we depend on internal implementation details in {@link Toolbar}.
	 * <p/>
	 * Find the corresponding child view and set the correct typeface
	 *
	 * @param title Pass in title or subtitle
	 */
	protected void applyTitleFont(CharSequence title) {

		// Empty titles are skipped, because they cannot be matched to a child view by text.
		if (!TextUtils.isEmpty(title)) {
			// Sets the appropriate title and subtitle Typeface

			for (int i = 0, count = getChildCount(); i < count; i++) {
				View child = getChildAt(i);

				if (child instanceof TextView) {
					TextView textView = (TextView) child;
					// The child is matched by text equality, so if the title and subtitle are
					// identical, only the first matching TextView is restyled.
					if (TextUtils.equals(title, textView.getText())) {
						textView.setTypeface(titleTypeface);
						break;
					}
				}
			}
		}
	}

	public JSLAToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFont(context, attrs, 0, 0);
	}

	public JSLAToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFont(context, attrs, defStyleAttr, 0);

	}
}
