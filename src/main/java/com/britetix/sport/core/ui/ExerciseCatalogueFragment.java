/*
 * Lets the user pick an exercise from the catalogue, shown as one expandable group sorted by name
 * with Rest moved first. newInstance stores the exercise parameters and a flow mode in the
 * arguments, onCreateView reads them back, and onViewCreated builds and fills the expandable list.
 * Picking an exercise writes its id into the shared parameters. In flow 2 they go straight back to
 * the caller; otherwise the config screen opens for a result, and an OK result from it is passed
 * on before this activity finishes. Info taps open the exercise info screen, except for Rest.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.CircuitTrainingExercise;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.ui.CrossTrainingExerciseConfigFragment.ExerciseParameters;
import com.britetix.sport.core.ui.format.RecyclerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExerciseCatalogueFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerViewExpandableItemManager expandableManager;
    private ExerciseCatalogueAdapter catalogueAdapter;
    private ExerciseListAdapter exerciseListAdapter;

    /**
     * Read from the arguments in onCreateView and changed in place by selectExercise before being
     * sent on, so the arguments must carry it.
     */
    private ExerciseParameters exerciseParams;

    // mode indicating where we have been initially called from, what should we do after exercise has been selected
    private int flow;

    private List<CircuitTrainingExercise> exercises = new ArrayList<>(0);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code selectExercise uses for the config screen. Only an OK result is
        // forwarded, so cancelling there returns to this list.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        exerciseParams = (ExerciseParameters)getArguments().getSerializable("params");
        flow = getArguments().getInt("FLOW", 0);

        return inflater.inflate(R.layout.fragment_exercise_catalogue_list, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // expandableManager is only created in onViewCreated, so saving state relies on the view
        // having been created first.
        final Parcelable eim = expandableManager.getSavedState();
        outState.putParcelable("SAVED_STATE_EXPANDABLE_ITEM_MANAGER", eim);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // Restores which groups were expanded after recreation; on first creation the manager
        // starts from null state.
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("SAVED_STATE_EXPANDABLE_ITEM_MANAGER") : null;
        expandableManager = new RecyclerViewExpandableItemManager(eimSavedState);

        exerciseListAdapter = new ExerciseListAdapter(getActivity());
        catalogueAdapter = new ExerciseCatalogueAdapter(getContext(), exerciseListAdapter);
        catalogueAdapter.setOnExerciseClickListener(onExerciseSelected);
        catalogueAdapter.setOnExerciseInfoClickListener(onExerciseInfo);

        // The recycler view gets the manager's wrapped adapter, not catalogueAdapter itself, which
        // is what lets groups expand and collapse.
        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(catalogueAdapter);

        final com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(RecyclerUtils.createDividerDecorator(getActivity()));

        expandableManager.attachRecyclerView(recyclerView);

        // Copied into a list owned by this fragment, so the sort and the Rest move below act on
        // that copy.
        exercises = new ArrayList<>(ExerciseCatalogue.getExerciseCatalogue());
        Collections.sort(exercises, new Comparator<CircuitTrainingExercise>() {
            @Override
            public int compare(CircuitTrainingExercise o1, CircuitTrainingExercise o2) {

                // Ordered by localized display name. String.compareTo compares UTF-16 code units,
                // so uppercase sorts before lowercase: "Squat" comes before "burpee".
                final String s1 = getString(ExerciseCatalogue.getNameResource(o1.mId));
                final String s2 = getString(ExerciseCatalogue.getNameResource(o2.mId));

                return s1.compareTo(s2);
            }
        });

        // Finds the first Rest entry. With sorted [Burpee, Lunge, Rest, Squat], restIndex is 2 and
        // the list becomes [Rest, Burpee, Lunge, Squat].
        int restIndex = -1;
        for (int index = 0; index < exercises.size(); ++index) {
            if (exercises.get(index).mId == ExerciseCatalogue.ID.REST) {
                restIndex = index;
                break;
            }
        }

        if (restIndex != -1) {
            // move to top
            exercises.add(0, exercises.remove(restIndex));
        }

        // replaceExercises builds a single group, so group 0, expanded below, is that group.
        exerciseListAdapter.replaceExercises(exercises);
        catalogueAdapter.notifyDataSetChanged();

        expandableManager.expandGroup(0);
    }

    /**
     * Missing extras give null params and flow 0, and flow 0 takes the default-target branch of
     * selectExercise.
     */
    public static ExerciseCatalogueFragment newInstance(Intent intent) {
        final ExerciseParameters params = (ExerciseParameters) intent.getSerializableExtra("params");
        int flow = intent.getIntExtra("FLOW", 0);

        return newInstance(params, flow);
    }

    public static ExerciseCatalogueFragment newInstance(ExerciseParameters params, int flow) {
        final Bundle bundle = new Bundle();

        bundle.putSerializable("params", params);
        bundle.putInt("FLOW", flow);

        final ExerciseCatalogueFragment fragment = new ExerciseCatalogueFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Rest has no info screen, so taps on its info control do nothing.
     */
    private void openExerciseInfo(ExerciseCatalogue.ID id) {
        if (id == ExerciseCatalogue.ID.REST) {
            return;
        }

        final Intent intent = new Intent(getActivity(), CrossTrainingExerciseInfoActivity.class);
        intent.putExtra("ARG_EXERCISEID", id);

        startActivity(intent);
    }

    private void selectExercise(ExerciseCatalogue.ID id) {
        final Intent intent = new Intent(getActivity(), CrossTrainingExerciseConfigActivity.class);

        exerciseParams.mId = id;
        // Flow 2 returns only the chosen id, with no target. Float.MIN_VALUE is the smallest
        // positive float, not a negative number.
        if (flow == 2) {
            // do not set default target
            exerciseParams.mValueType = null;
            exerciseParams.mCurrentValue = Float.MIN_VALUE;

            intent.putExtra("params", exerciseParams);

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
        else {
            // set the default target
            exerciseParams.mValueType = ExerciseCatalogue.getItem(id).mDefaultTargetType.getTargetValueType();
            exerciseParams.mCurrentValue = ExerciseCatalogue.getItem(id).mDefaultTargetType.getTargetValue().floatValue();

            intent.putExtra("params", exerciseParams);

            startActivityForResult(intent, 1000);
        }
    }

    private final ExerciseCatalogueAdapter.OnExerciseInfoClickListener onExerciseInfo = new ExerciseCatalogueAdapter.OnExerciseInfoClickListener() {
        @Override
        public void onExerciseInfoClick(View view, int exercisePosition, ExerciseCatalogue.ID id) {
            openExerciseInfo(id);
        }
    };

    private final ExerciseCatalogueAdapter.OnExerciseClickListener onExerciseSelected = new ExerciseCatalogueAdapter.OnExerciseClickListener() {
        @Override
        public void onExerciseClick(View view, int exercisePosition, ExerciseCatalogue.ID id) {
            selectExercise(id);
        }
    };
}
