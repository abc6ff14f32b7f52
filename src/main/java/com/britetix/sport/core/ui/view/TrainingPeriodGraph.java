package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.format.ValueFormatter;

/**
 * Table showing the training effect per day of a period, one column per day.
 */
public class TrainingPeriodGraph extends TableLayout {

    private int numberOfDays;
    private int startDay;

    private ViewGroup headerRow;
    private ViewGroup[] dayRows;

    private int[] effectColors;

    public TrainingPeriodGraph(Context context) {
	super(context);
	initViews(context, null, 0, 0);
    }

    private void initViews(Context context, AttributeSet attrs,
	    int defStyle, int att) {

	inflate(getContext(), R.layout.view_training_period_graph, this);

	String[] days = ValueFormatter.shortWeekdayNames();

	Resources res = getContext().getResources();
	effectColors = res.getIntArray(R.array.training_effect);

	// get rows and cells.
	final int rowCount = getChildCount();
	// The last child of the inflated layout is the header row holding the day labels.
	headerRow = (ViewGroup) getChildAt(rowCount - 1);
	// The first and last children are not day rows, so there are two fewer day rows than children.
	dayRows = new ViewGroup[rowCount - 2];
	for (int idx = 0; idx < dayRows.length; idx++) {
	    dayRows[idx] = (ViewGroup) getChildAt(idx + 1);
	}

	// init fixed sample
	setNumberOfDays(7);
	setStartDay(0);

	if (isInEditMode()) {
	    // populate effect content
	    setDayEffect(1, 3.0f, R.drawable.iconwolf);
	    setDayEffect(2, 2.0f, R.drawable.actvty_nordic25);
	    setDayEffect(5, 4.0f, R.drawable.iconwolf);
	}
    }

    /**
     * Applies 1dp gaps between the day cells of every row.
     */
    private void applyCellMargins() {
	final int cm = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // margins for cells
        for (int rowIdx = 0; rowIdx < dayRows.length; rowIdx++) {
	    for (int idx = 1; idx <= numberOfDays; idx++) {
		setCellMargins(cm, numberOfDays, rowIdx, idx);
	    }
	}

    }

    /**
     * Adds or removes cells so that every row and the header have one cell per day.
     */
    private void rebuildCells() {
	// check current cell count vs desired
	int cellCount = dayRows[0].getChildCount() - 1;
	TableRow.LayoutParams lp;

	if (cellCount >= numberOfDays) {
	    //remove exessive cells
	    for (int y = 0; y < dayRows.length; y++) {
		final ViewGroup row = dayRows[y];
		// Cells are removed from the end; the same index is removed in the header so it keeps the
		// same width as the rows.
		for (int x = cellCount; x > numberOfDays; x--) {
		    final int id = x - 1;
		    row.removeViewAt(id);
		    // Done only for the first day row, so the header loses one child per column removed.
		    if (y == 0) headerRow.removeViewAt(id);
		}
	    }

	} else {
	    // add cells
	    for (int ix = 0; ix < numberOfDays - cellCount; ix++) {

		for (int iy = 0; iy < dayRows.length; iy++) {
		    final ViewGroup dayRow = dayRows[iy];
		    ImageView cell = new ImageView(getContext());
		    dayRow.addView(cell);

		    lp = (TableRow.LayoutParams) cell.getLayoutParams();
		    // Width 0 with weight 1 shares the row width evenly among the day cells.
		    lp.width = 0;
		    lp.height = LayoutParams.MATCH_PARENT;
		    lp.weight = 1;
		    cell.setLayoutParams(lp);
		}

		TextView day = new TextView(getContext());
		day.setGravity(Gravity.CENTER_HORIZONTAL);
		day.setAllCaps(true);
		headerRow.addView(day);

		lp = (TableRow.LayoutParams) day.getLayoutParams();
		lp.width = 0;
		lp.height = LayoutParams.MATCH_PARENT;
		lp.weight = 1;
		day.setLayoutParams(lp);
	    }
	}

	applyCellMargins();
    }

    private void updateDayLabels() {
	// update names
	String[] days = ValueFormatter.shortWeekdayNames();
	// With startDay 0 the first label is days[0]; startDay 2 makes the first label days[2],
	// wrapping around the weekday names.
	int start = startDay - 1;
	for (int ix = 1; ix <= numberOfDays; ix++) {
	    int idx = (ix + start) % days.length;
	    // Header child 0 is skipped, so day labels start at child 1.
	    TextView day = (TextView) headerRow.getChildAt(ix);
	    day.setText(days[idx]);
	}
    }

    /**
     * Get currently defined number of days in period graph.
     * @return number days currently defined
     */
    public int getNumberOfDays() {
	return numberOfDays;
    }

    /**
     * Number of days in timeline.
     * @param count number of days
     */
    public void setNumberOfDays(int count) {
	// Cells are rebuilt only when the count actually changes.
	if (this.numberOfDays != count) {
	    this.numberOfDays = count;
	    // Day labels are not refreshed here; setStartDay must be called to relabel new header
	    // cells.
	    rebuildCells();
	}
    }

    /**
     * Set the index of the first day shown. Day labels are shifted by this much.
     *
     * @param day start day index
     */
    public void setStartDay(int day) {
	this.startDay = day;
	updateDayLabels();
    }

    public TrainingPeriodGraph(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews(context, attrs, 0, 0);
    }

    private void setCellMargins(final int gap, final int numberOfDays, int rowIdx, int idx) {
	View cell = dayRows[rowIdx].getChildAt(idx);
	TableRow.LayoutParams lp = (TableRow.LayoutParams) cell.getLayoutParams();
	// Day cells start at child 1, so idx is never 0 here and the first-cell branch is not reached
	// from applyCellMargins.
	if (idx == 0) {
	    // first cell
	    lp.leftMargin = 0;
	    lp.rightMargin = gap;
	} else if (idx == numberOfDays - 1) {
	    // last cell
	    lp.leftMargin = gap;
	    lp.rightMargin = 0;
	} else {
	    // middle cells
	    lp.leftMargin = gap;
	    lp.rightMargin = gap;
	}
	cell.setLayoutParams(lp);
    }

    public void clearCells() {
	for (int rowIdx = 0; rowIdx < dayRows.length; rowIdx++) {
	    for (int idx = 1; idx <= numberOfDays; idx++) {
		ImageView cell = (ImageView) dayRows[rowIdx].getChildAt(idx);
		cell.setBackground(null);
		cell.setImageDrawable(null);
	    }
	}
    }

    /**
     * Set background fill color for cell at index, fills up columns till desired number.
     * @param index over number of days
     * @param level in training effect scale
     * @param iconId activity icon resource id
     */
    public void setDayEffect(int index, float level, int iconId) {
	// Indexes past the last day are ignored; negative indexes are not checked.
	if (index > this.numberOfDays - 1) {
	    return;
	}

	// compare to levels, see what cells to fill
	int topLevel = (int) Math.floor(level);
	for (int ix = 0; ix < dayRows.length; ix++) {
	    if (ix + 1 <= topLevel) {

		// get color from training effect scale, the last entry is not used
		int color = effectColors[(ix + 1) % (effectColors.length - 1)];

		// Level 1 is drawn in the bottom row and higher levels stack upward.
		ImageView cell = (ImageView) dayRows[dayRows.length - 1 - ix]
			.getChildAt(index + 1);

		cell.setBackgroundColor(color);
		// Only the bottom cell of a day carries the activity icon.
		if (ix + 1 == 1) {
		    cell.setImageResource(iconId);
		}
	    }
	}

    }

}
