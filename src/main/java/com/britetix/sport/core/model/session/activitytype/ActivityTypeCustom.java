/*
 * Activity type holding a user-given name, used both in its log name and as the key of a settings
 * flag that decides whether GPS is allowed.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ModelRegistry;

public class ActivityTypeCustom extends DefaultActivityType
{
    private String mName;

    public ActivityTypeCustom(String sessionName)
    {
        super();
        mName = sessionName;
    }

    public String getName(){
        return mName;
    }

    @Override
    public String getNameForLogging()
    {
        return "Custom Activity: " + getName();
    }

    public void setName(String name){
        mName = name;
    }

    @Override
    protected boolean userAllowsGps(){
        // An empty name always allows GPS; any other name looks up the flag of that exact name, so
        // the name must not be null.
        return mName.isEmpty()  ? true :  ModelRegistry.settingsStore.getFlagSettings().isFlagEnabled(mName);
    }

    /**
     * ActivityTypeFactory uses this constructor for code 4, so a custom type built from a code
     * always starts with an empty name.
     */
    public ActivityTypeCustom(){
        super();
        mName = "";
    }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 1;
	}
}
