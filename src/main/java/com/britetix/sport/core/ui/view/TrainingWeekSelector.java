package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TrainingWeekSelector extends TableLayout {

    /**
     * Report changes in selection.
     */
    public interface OnSelectionChangeListener {
	/**
	 * Notify of check box selection change.
	 * @param index update change target (days 0-based)
	 * @param checked value new check state
	 */
	void onCheckedChanged(int index, boolean checked);

	/**
	 * Updated activity type for day-index. That is activity selection has
	 * changed.
	 * @param index day-index 0-based
	 * @param activityType otherwise self explanatory.
	 */
	void onActivityChanged(int index, Class<? extends IActivityType> activityType);
    }

    private ImageView[] dayIcons;
    private CheckedStateButton[] dayButtons;

    OnSelectionChangeListener listener;

    public TrainingWeekSelector(Context context) {
	super(context);
	initViews(context, null, 0, 0);
    }

    public int getNumberOfWeekDaysChecked() {
	int count = 0;

	for (int idx = 0; idx < dayButtons.length; idx++) {
	    if (isDayChecked(idx)) {
		count++;
	    }
	}

	return count;
    }

    public boolean[] getWeekDaysStates() {
	return getWeekDaysCheckedStates();
    }

    public void setListener(OnSelectionChangeListener listener) {
	this.listener = listener;
    }

    /**
     * The array must hold at least as many entries as there are day icons; a null entry clears
     * that day's icon.
     */
    public void setWeekDaysActivities(Class<? extends IActivityType>[] activities) {
	for (int ix = 0; ix < dayIcons.length; ix++) {
	    setDayActivity(ix, activities[ix]);
	}
    }

    public void setWeekDaysChecked(boolean[] checks) {
	for (int idx = 0; idx < dayButtons.length; idx++) {
	    setDayChecked(idx, checks[idx]);
	}
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle, int att) {

	inflate(getContext(), R.layout.view_training_week_selector, this);
	setOrientation(VERTICAL);

	// order the views by the locale's first day of week, so that index 0
	// is Monday.
	final int startDay = Calendar.getInstance().getFirstDayOfWeek();

	ViewGroup icons = (ViewGroup) getChildAt(0);
	dayIcons = new ImageView[icons.getChildCount()];
	for (int idx = 0; idx < dayIcons.length; idx++) {
	    // Calendar.MONDAY is 2, so subtracting 2 maps Monday to index 0; with a Sunday-first
	    // locale (1), the first view lands at index 6. Adding 7 keeps the sum non-negative.
	    dayIcons[(idx + startDay + 7 - 2) % dayIcons.length] = (ImageView) icons.getChildAt(idx);
	}

	ViewGroup checkButtons = (ViewGroup) getChildAt(1);
	dayButtons = new CheckedStateButton[checkButtons.getChildCount()];
	for (int idx = 0; idx < dayButtons.length; idx++) {
	    // Same mapping as the icons, so button and icon at the same index belong to the same
	    // weekday.
	    dayButtons[(idx + startDay + 7 - 2) % dayButtons.length] = (CheckedStateButton) checkButtons
		    .getChildAt(idx);
	}

	// setup texts, listeners, margins and icon visibility
	if (!isInEditMode()) {
	    // Names are assigned by remapped index, so dayNames must also start on Monday to match.
	    setWeekDayNames(ValueFormatter.shortWeekdayNames());
	}

	setupListeners();

	// Margins are applied by child position, not by weekday index, so the outer gaps stay at the
	// visual edges.
	applyButtonMargins();

	updateAllIcons();

	// sample content for the layout editor
	if (isInEditMode()) {
	    setDayChecked(1, true);
	    setDayChecked(3, true);
	    setDayChecked(4, true);
	    setDayActivity(1, ActivityTypeRunning.class);
	    setDayActivity(1, ActivityTypeCycling.class);
	    setDayActivity(1, ActivityTypeWalking.class);
	}
    }

    /**
     * Applies 1dp gaps between the day buttons.
     */
    private void applyButtonMargins() {
	final int cm = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
		getResources().getDisplayMetrics());

	ViewGroup buttons = (ViewGroup) getChildAt(1);
	for (int ix = 0; ix < buttons.getChildCount(); ix++) {
	    final View cell = buttons.getChildAt(ix);
	    final TableRow.LayoutParams lp = (TableRow.LayoutParams) cell.getLayoutParams();

	    // The first visual button has no left gap and the last has no right gap, keeping the row
	    // flush with its edges.
	    if (ix == 0) {
		//left border
		lp.leftMargin = 0;
		lp.rightMargin = cm;
	    } else if (ix == dayButtons.length - 1) {
		// right border
		lp.leftMargin = cm;
		lp.rightMargin = 0;
	    } else {
		// center boxes
		lp.leftMargin = cm;
		lp.rightMargin = cm;
	    }
	    buttons.getChildAt(ix).setLayoutParams(lp);
	}

    }

    public TrainingWeekSelector(Context context, AttributeSet attrs) {
	super(context, attrs);

	initViews(context, attrs, 0, 0);
    }

    private void updateAllIcons() {
	for (int idx = 0; idx < dayButtons.length; idx++) {
	    updateIcon(idx);
	}
    }

    private void updateIcon(int idd) {
	// INVISIBLE rather than GONE keeps the icon's space so columns stay aligned.
	dayIcons[idd].setVisibility(dayButtons[idd].isChecked() ? VISIBLE
		: INVISIBLE);
    }

    public boolean isDayChecked(int idd) {
	return dayButtons[idd].isChecked();
    }

    private boolean[] getWeekDaysCheckedStates() {
	// The result always has 7 entries; a layout with fewer buttons leaves the rest false.
	boolean res[] = new boolean[7];
	for (int idx = 0; idx < dayButtons.length; idx++) {
	    res[idx] = isDayChecked(idx);
	}

	return res;
    }

    private void setWeekDayNames(String[] dayNames) {
	for (int idx = 0; idx < dayButtons.length; idx++) {
	    dayButtons[idx].setTexts(new CharSequence[]{dayNames[idx]});
	}
    }

    private void setupListeners() {
	// day icons
	final List<Class<? extends IActivityType>> activityTypes = (List) Arrays.asList(ValueFormatter
		.activityTypeList());
	final CharSequence[] activityItems = new CharSequence[activityTypes
		.size()];
	for (int ix = 0; ix < activityItems.length; ix++) {
	    Class<? extends IActivityType> atype = activityTypes.get(ix);
	    String title = getResources().getString(
		    ValueFormatter.activityTitleResOf(atype));
	    Drawable icon = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(),
		    ValueFormatter.activityIconResByClass(activityTypes.get(ix)));
	    icon.setBounds(0, 0, icon.getIntrinsicWidth(),
		    icon.getIntrinsicHeight());
	    activityItems[ix] = StringUtils.buildIconText(true, icon, title, " ");
	}

	for (int ix = 0; ix < dayIcons.length; ix++) {
	    // Each icon gets its own listener holding its day index and the shared list of picker
	    // items.
	    dayIcons[ix].setOnClickListener(new DayClickListener(this, activityItems, ix, activityTypes));
	}

	// day toggle
	for (int idx = 0; idx < dayButtons.length; idx++) {
	    final int dayIndex = idx;
	    CheckedStateButton cb = dayButtons[idx];
	    cb.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		    //icons follow check box ways
		    updateAllIcons();
		    //notify
		    if (listener != null) {
			listener.onCheckedChanged(dayIndex, cb.isChecked());
		    }
		}
	    });
	}
    }

    // ------------ API ---------------------------------------------------------------------------

    /**
     * Set day checked.
     * @param index target day, 0-based
     * @param checked value
     */
    public void setDayChecked(int index, boolean checked) {
	dayButtons[index].setChecked(checked);
    }

    /**
     * Set day activity icon. The icon is only shown while the day is checked.
     * Use setDayChecked to set the state.
     *
     * @param index target day to update
     * @param activityClass the activity class, null for no icon
     */
    public void setDayActivity(int index, Class<? extends IActivityType> activityClass) {
	// Resource id 0 clears the image.
	int resid = (activityClass != null) ? ValueFormatter.activityIconResByClass(activityClass) : 0;
	dayIcons[index].setImageResource(resid);
	updateIcon(index);
    }

    public View getDayIcon(int day){
	return dayIcons[day];
    }
}
