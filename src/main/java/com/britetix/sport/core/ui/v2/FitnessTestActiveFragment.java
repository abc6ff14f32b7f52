package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.FitnessTestProgressBar;
import com.britetix.sport.core.ui.panel.PanelViewFactory;
import com.britetix.sport.core.ui.panel.ValuePanelView;

/**
 * Basic support for active test screens. Contains a couple of abstract methods
 * that should be implemented by subclasses. 
 * In addition, do the subclasses probably need to do some stuff in their onViewReady method.
 * 
 * The implementation takes care of listening to the session and will stop listening when
 * a stop is received. 
 * When onTrackChanged, onSessionProgress or updateProgress are invoked, they will simply
 * not be invoked while this fragment is inactive (ie. not visible to the user).
 */
public abstract class FitnessTestActiveFragment extends FitnessTestBaseFragment {

	protected FitnessTestProgressBar progressBar;
	
	/**
	 * Panel type shown below the progress bar; subclasses may return null to show no panel.
	 */
	protected ValueType getValueType() {
		return ValueType.HR;
	}
	
    protected abstract void onViewReady(View view);
    
    protected void onSessionProgress(SessionProgress progress) {
        // override if needed
    }    
    
    protected void updateProgress(float progress) {
        // override if needed
    }
        
    protected void onTrackChanged(int newTrack) {
        // override if needed
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView so subclasses can read sessionDefinition, which
        // onCreate sets, and the finished view.
        onViewReady(getView());
    }

    @Override
    public boolean usesLiveUpdates() {
    	return true;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_fitness_test_active, container, false);
        
        progressBar = (FitnessTestProgressBar) view.findViewById(R.id.progressBar);
        // One full-width segment, so the bar only shows progress, not sections.
        progressBar.addSegment(ContextCompat.getColor(getContext(), R.color.fitness_test_bar_1), 1.0f, "");
        progressBar.setProgressColor(ContextCompat.getColor(getContext(), R.color.fitness_test_progress));
        
        view.findViewById(R.id.testDescriptionSentence1TextView).setVisibility(View.GONE);
        view.findViewById(R.id.testDescriptionSentence2TextView).setVisibility(View.GONE);
        view.findViewById(R.id.testDescriptionSentence3TextView).setVisibility(View.GONE);
        
        ViewGroup valuePanelLayout = (ViewGroup) view.findViewById(R.id.valuePanelLayout);
        // Clears placeholder panels from the layout before adding the panel for getValueType().
        valuePanelLayout.removeAllViews();
        
        if (getValueType() != null) {
            ValuePanelView valuePanel = 
                    PanelViewFactory.create(view.getContext(),
                                                                  R.layout.layout_panel_large, 
                                                                  getValueType());
            valuePanelLayout.addView(valuePanel);
            // Fills the panel with default metrics so it does not start empty before the first
            // update.
            valuePanel.onUpdate(ValueFormatter.defaultMetrics);
            valuePanel.findViewById(R.id.optionArrowImageView).setVisibility(View.GONE);
        }
        
        return view;
    }

    /**
     * We listen to session updates that may be important to this viewer, but we will only
     * actually do something when we know the user can "see" this fragment.
     */
    protected ValueUpdateListener progressListener = new ValueUpdateListener() {
        
        @Override
        public void onUpdate(SessionMetrics newValues) {

            // Unsubscribing happens before the isActive check, so a stop is handled even while the
            // fragment is hidden.
            if (newValues.hasValue(ValueType.SESSION_STATE)) {
                switch (newValues.getSessionState()) {
                case STOPPED:
                case STOPPED_FAILED:
                case CANCELLING:
                    // we stop listening when the test is complete
                    ModelRegistry.sessionController.unsubscribe(this);
                    break;
                default:
                    break;
                }
            }
            
            // isActive is set by FitnessTestBaseFragment.onResume and cleared in onPause.
            if (isActive == false) {
                // don't do anything if we can't actually be seen
                return;
            }

            if (newValues.hasValue(ValueType.SESSION_TRACK)) {
                onTrackChanged(newValues.getSessionTrack());
            }
            if (newValues.hasValue(ValueType.SESSION_PROGRESS)) {
                updateProgress(newValues.getSessionProgress());
            }
            if (newValues.hasValue(ValueType.SESSION_INTERVAL_PROGRESS)) {
                onSessionProgress(newValues.getIntervalProgress());
            }
        }
        
        @Override
        public boolean callBackOnMainThread() {
            return true;
        }

    };

    @Override
    public void onPause() {

        // Matches the subscribe in onResume so the listener is registered only while resumed.
        ModelRegistry.sessionController.unsubscribe(progressListener);
        
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        ModelRegistry.sessionController.subscribe(progressListener);
    }
    
}
