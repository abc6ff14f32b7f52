/*
 * Base for the fitness test screens. It builds the session definition from the fragment arguments
 * and tracks whether the screen is resumed. onResume and onPause switch isActive and pass it to
 * ValueFormatter.setPanelsActive for the view's panels. Subclasses return true from
 * requiresSessionDefinition to make onCreate fail when no definition is available.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.view.ViewGroup;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.format.ValueFormatter;

public abstract class FitnessTestBaseFragment extends TrackedFragment {
	
	protected SessionDefinition sessionDefinition;
	
	public abstract int getTitleResId();
	protected boolean isActive;

	public FitnessTestBaseFragment() {
	    super();
	    // A retained instance keeps its fields across configuration changes.
	    setRetainInstance(true);
	}
	
    public boolean usesLiveUpdates() {
        return false;
    }

    protected boolean requiresSessionDefinition() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		try {
			// The argument holds a Class, not an instance, and is built through its no-argument
			// constructor. Missing arguments or a failed build leave sessionDefinition null unless
			// it is required.
			sessionDefinition =
	                (SessionDefinition) ((Class<?>) args.getSerializable("session_definition")).newInstance();
		} catch (Exception e) {
			if (requiresSessionDefinition()) {
				throw new IllegalArgumentException("Bad use of FitnessTestBaseFragment - must have a SessionDefinition");
			}
		}

	}

    @Override
    public void onPause() {

	    isActive = false;
	    ValueFormatter.setPanelsActive(((ViewGroup)getView()), isActive);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        isActive = true;
        ValueFormatter.setPanelsActive(((ViewGroup)getView()), isActive);
    }

}
