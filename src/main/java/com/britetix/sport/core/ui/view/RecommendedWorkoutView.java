/*
 * Card for the next recommended workout. initViews inflates a fixed layout into this
 * RelativeLayout and keeps references to its date block, texts and image. showWorkout later fills
 * them from a training plan and the first sample of a FirstbeatSampleHolder. In the layout editor
 * the card shows fixed sample content instead.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.FirstbeatSampleHolder;
import com.britetix.sport.core.ui.TrainingPlan;
import com.britetix.sport.util.UptimeClock;

import java.util.Calendar;

public class RecommendedWorkoutView extends RelativeLayout {

	private TextView titleView;
	private TextView activityView;
	private TextView descriptionView;
	private DateBlockView dateBlock;
	private ImageView activityImage;

	public RecommendedWorkoutView(Context context) {
		super(context);
		initViews(context, null, 0);
	}

	private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
		// Inflating with this as the root attaches the layout's children here, so the findViewById
		// calls below find them.
		inflate(context, R.layout.layout_next_recommended_workout, this);

		dateBlock = (DateBlockView) findViewById(R.id.nextWorkoutDate);
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setAllCaps(true);
		activityView = (TextView) findViewById(R.id.activityTextView);
		descriptionView = (TextView) findViewById(R.id.descriptionTextView);
		activityImage = (ImageView) findViewById(R.id.activityImageView);

		// Only the layout editor preview takes this branch. At run time the views stay empty until
		// showWorkout is called.
		if (isInEditMode()) {
			dateBlock.setDateValue(UptimeClock.wallTimeMillis());
			titleView.setText(getResources().getString(R.string.setup_next_recommended_workout));
			activityView.setText(getResources().getString(R.string.activity_running_l));
			activityImage.setImageResource(2131230942);
			descriptionView.setText("3.8 TE, 0:45, 7.00 km");
		}
	}

	public RecommendedWorkoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs, 0);
	}

	public RecommendedWorkoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs, defStyleAttr);
	}

	public void showWorkout(TrainingPlan nextWorkoutPlanList, FirstbeatSampleHolder holder) {
		dateBlock.setDateValue(holder.getFirst().getStartTimeMillis());
		titleView.setText(R.string.setup_next_recommended_workout);
		titleView.setAllCaps(true);

		// The first sample turns today's Calendar weekday into an index, and the plan maps that
		// index to the activity type class shown below.
		int today = holder.getFirst().getWeekdayIndex(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		Class<?> nextType = nextWorkoutPlanList.getActivityType(Database.getInstance(getContext()), today);

		activityView.setText(ValueFormatter.activityTitleResOf(nextType));
		activityImage.setImageResource(ValueFormatter.activityIconResByClass(nextType));
		// The description is formatted from the first sample, with a flag telling whether the
		// chosen type is running.
		descriptionView.setText(ValueFormatter.formatDescription(holder.getFirst(),
				nextType == ActivityTypeRunning.class));
	}
}
