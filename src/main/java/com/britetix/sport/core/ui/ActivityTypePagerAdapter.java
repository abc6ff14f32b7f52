/*
 * Supplies the pages of an achievements pager: a personal-best page first, an all-activities page
 * second, then one page per activity type. setActivityTypes rebuilds the page list that getCount
 * reports. getItem and getPageTitle map a position to a fragment or a title, and positions from 2
 * onward index activityTypes at position - 2.
 */
package com.britetix.sport.core.ui;

import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActivityTypePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private Context context;

	/**
	 * Only its size and its entry at index 0 are read, the size for the page count and the entry
	 * for reflective creation. Entries after index 0 are all AchievementsFragment.
	 */
	private List<Class> fragmentClasses = new ArrayList<>();

	private List<IActivityType> activityTypes = new ArrayList<>(0);

	public ActivityTypePagerAdapter(Context context, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	public void setActivityTypes(List<AchievementRecord> achievements, List<IActivityType> activityTypes) {
		this.activityTypes = activityTypes;

		fragmentClasses.clear();
		fragmentClasses.add(PersonalBestFragment.class);

		// The all-activities page is added when there are activity types or no achievements at
		// all. With achievements but no types the pager shows only the personal-best page. Three
		// types give 1 + 1 + 3 = 5 pages.
		if (activityTypes.size() > 0 || achievements.isEmpty()) {
			fragmentClasses.add(AchievementsFragment.class);
		}

		for (IActivityType type : activityTypes) {
			fragmentClasses.add(AchievementsFragment.class);
		}
		// Pages changed
		notifyDataSetChanged();
	}

	// Fragment for a page
	@Override
	public BaseFragment getItem(int position) {
		try {
			switch (position) {
				// Position 0 is created by reflection from the class stored at index 0, which
				// needs a public no-argument constructor.
				case 0:
					// Personal best view
					return (BaseFragment) fragmentClasses.get(position).newInstance();
				// A null type argument selects the view across all activity types.
				case 1:
					// All activity types view
					return AchievementsFragment.newInstance(null);
				default:
					// The rest of the views are activity type specific
					IActivityType activity = activityTypes.get(position - 2);
					// Custom types are identified by their name, built-in ones by the canonical
					// name of their class.
					if (activity instanceof ActivityTypeCustom) {
						return AchievementsFragment.newCustomInstance(((ActivityTypeCustom) activity).getName());
					}
					return AchievementsFragment.newInstance(activity.getClass().getCanonicalName());
			}
		} catch (Exception e) {
			// Any failure, including a reflection error or an index past the end of activityTypes,
			// is logged and turned into a null fragment.
			Logger.error(ActivityTypePagerAdapter.class.getName(),
					"GetItem exception: " + e.getMessage());
			return null;
		}
	}

	// Title for a page
	@Override
	public CharSequence getPageTitle(int position) {
		try {
			String title;
			switch (position) {
				case 0:
					// Personal best view
					title = context.getResources().getString(R.string.achievement_personal_best);
					break;
				case 1:
					// All activity types view
					title = context.getResources().getString(R.string.summary_all_activities);
					break;
				default:
					// The rest of the views are activity type specific
					IActivityType activity = activityTypes.get(position - 2);
					title = ValueFormatter.activityDisplayName(context, activity);
			}
			return title;
		} catch (Exception e) {
			// Unlike getItem, a failure here is rethrown as a RuntimeException that names the
			// position.
			throw new RuntimeException("Unable to get title for pos " + position + ": " + e.getMessage());
		}
	}

	// Number of pages
	@Override
	public int getCount() {
		return fragmentClasses.size();
	}
}
