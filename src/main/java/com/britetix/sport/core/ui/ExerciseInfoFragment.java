/*
 * Displays one exercise. onCreate reads the exercise and an edit lock from the arguments that
 * newInstance writes, and onViewCreated finds the views, sets the illustration and then branches
 * on whether the exercise has ARC support. With support, the instruction text and teaser are
 * filled in, tapping the teaser opens an explanation dialog, and the ARC switch is shown; without
 * support, all three are hidden. The play button opens a YouTube video when Google services are
 * usable and a Youku video otherwise. The switch is loaded from, and writes straight back to, the
 * calibration settings in ModelRegistry.settingsStore.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.util.AppUtils;

/**
 * Shows an exercise illustration with its video link and, for exercises with ARC support,
 * the ARC teaser and the switch enabling ARC for the exercise.
 */
public class ExerciseInfoFragment extends BaseFragment {
    private ExerciseCatalogue.ID exerciseId;
    private ImageView illustrationView;
    private ImageView playView;
    private TextView instructionText;
    private View arcTeaserView;
    private CircuitTrainingTextDecorator arcSupport;
    private Switch arcSwitch;
    private boolean editDisabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The int is the ordinal stored by newInstance and is used as an index into
        // ExerciseCatalogue.ID.types(), so that array has to list the IDs in ordinal order. A
        // fragment created without arguments gets null from getArguments() and throws here.
        exerciseId = ExerciseCatalogue.ID.types()[getArguments().getInt("exid")];
        // Defaults to false, so the switch stays editable unless newInstance asked otherwise.
        editDisabled = getArguments().getBoolean("disableedit", false);
        arcSupport = new CircuitTrainingTextDecorator(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        illustrationView = (ImageView) view.findViewById(R.id.ivGraphic);
        playView = (ImageView) view.findViewById(R.id.ivPlay);
        instructionText = (TextView) view.findViewById(R.id.tvInstruction);
        arcTeaserView = view.findViewById(R.id.tvArcTeaser);
        arcSwitch = (Switch) view.findViewById(R.id.swEnableArc);
        illustrationView.setImageResource(ExerciseCatalogue.getIllustrationResource(exerciseId));
        // The support check is done once and passed to both setup methods, so the teaser, the
        // video variant and the switch visibility agree.
        boolean arcExerciseSupported = arcSupport.hasExerciseSupport(exerciseId);
        setupArcTeaser(arcExerciseSupported);
        setupVideoButton(arcExerciseSupported, ExerciseCatalogue.getVideoFeedResource(exerciseId));
        // This only disables the switch. For a supported exercise with edits disabled, the switch
        // is still shown and still reflects the stored state.
        arcSwitch.setEnabled(!editDisabled);
        arcSwitch.setVisibility(arcExerciseSupported ? View.VISIBLE : View.GONE);
        // The stored state is applied before the listener is attached. Otherwise setChecked would
        // fire onCheckedChanged and write the same value back to the settings.
        arcSwitch.setChecked(ModelRegistry.settingsStore.getCalibrationSettings().isArcEnabled(exerciseId));
        arcSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Get instance.
     *
     * @param disableEdit disables the ARC switch.
     */
    public static ExerciseInfoFragment newInstance(final ExerciseCatalogue.ID exerciseId,
                                                   boolean disableEdit) {
        final Bundle args = new Bundle();
        // The enum travels as its ordinal, and onCreate turns it back into an ID through types().
        args.putInt("exid", exerciseId.ordinal());
        args.putBoolean("disableedit", disableEdit);
        final ExerciseInfoFragment fragment = new ExerciseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupVideoButton(boolean arcExercise, ExerciseCatalogue.VideoFeed videoFeed) {
        // Without a video id, the play view keeps its layout image and gets no click listener.
        if (videoFeed.hasVideoId()) {
            if (AppUtils.isGoogleServicesUsable(getContext())) {
                // The arcExercise flag selects the ARC or plain variant of the id within each
                // video service.
                final String videoId = videoFeed.getYouTubeVideoId(arcExercise);
                playView.setImageResource(R.drawable.ic_katalog_play_youtube);
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = AppUtils.createYouTubeIntent(getActivity(),
                                getString(R.string.youtube_api_key), videoId, 100, true, true);
                        startActivity(intent);
                    }
                });
            } else {
                final String videoId = videoFeed.getYoukuVideoId(arcExercise);
                playView.setImageResource(R.drawable.ic_katalog_play_youku);
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = AppUtils.createYoukuIntent(getActivity(), videoId);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void setupArcTeaser(boolean arcExercise) {
        if (arcExercise) {
            instructionText.setText(R.string.arc_explanation_individual_video);
            // The teaser is a container, so its text and icon children are looked up inside it
            // rather than in the fragment's root view.
            TextView tv = (TextView) arcTeaserView.findViewById(R.id.descriptionTextView);
            tv.setText(R.string.arc_explanation_teaser);
            ImageView iv = (ImageView) arcTeaserView.findViewById(R.id.iconImageView);
            iv.setImageResource(R.drawable.ic_arc_unselected);
            arcTeaserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showArcExplanation();
                }
            });
        } else {
            // For exercises without ARC support, the instruction text and the teaser are hidden
            // rather than left empty.
            instructionText.setVisibility(View.GONE);
            arcTeaserView.setVisibility(View.GONE);
        }
    }

    private void showArcExplanation() {
        // Cancelable, so the user can dismiss it without a button; DialogUtils does the showing.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.arc_explanation_teaser);
        builder.setMessage(R.string.arc_explanation_beep);
        builder.setCancelable(true);
        DialogUtils.showBuilderDialog(builder);
    }

    /**
     * Created along with the fragment instance, so it exists before onViewCreated attaches it.
     * Each toggle writes immediately to the calibration settings for this exerciseId.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    ModelRegistry.settingsStore.getCalibrationSettings().setArcEnabled(exerciseId, checked);
                }
            };
}
