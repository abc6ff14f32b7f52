/*
 * Builds the three groups from the lists it is given. setActivityTypes clears the groups list
 * inherited from ExerciseAdapterListener and appends the sections in the fixed order 0, 1, 2, so
 * group position equals section id. Each type becomes an ActivityTypeItem that carries its display
 * name, whether it can be deleted, and whether it matches the selected type.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.util.Pair;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity types in three sections: 0 the current type, 1 the suggested types, 2 all types
 * followed by the custom ones (only these are deletable).
 */
public class ActivityTypeSectionAdapter extends ExerciseAdapterListener {

    private final Context context;

    public ActivityTypeSectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * selected may be null, which leaves section 0 empty but still present, so positions stay
     * fixed. suggested and allPlusCustom must not be null, because their size is read.
     */
    public void setActivityTypes(int mode, IActivityType selected, List<IActivityType> suggested, List<IActivityType> allPlusCustom) {
        groups.clear();
        List<IActivityType> current = new ArrayList<>();
        if (selected != null) {
            current.add(selected);
        }
        addSection(0, R.string.currently_selected, current, selected);
        addSection(1, R.string.most_used, suggested, selected);
        addSection(2, R.string.activities_u, allPlusCustom, selected);
    }

    private void addSection(int id, int titleRes, List<IActivityType> types, IActivityType selected) {
        SectionHeader header = new SectionHeader(id, context.getString(titleRes));
        List<ExpandableChildItem> items = new ArrayList<>(types.size());
        for (IActivityType type : types) {
            // A type matches the selection only when both its class and its display name agree.
            // Example: two custom types of one class named Yoga and Rowing differ by name, and a
            // custom type and a built-in type both named Yoga differ by class.
            boolean current = selected != null && selected.getClass() == type.getClass()
                    && ValueFormatter.activityDisplayName(context, selected).equals(ValueFormatter.activityDisplayName(context, type));
            // Only custom types in section 2 can be deleted, so the same custom type shown in
            // section 0 or 1 cannot.
            items.add(new ActivityTypeItem(header.nextChildId(), type, id == 2 && type instanceof ActivityTypeCustom, current,
                    ValueFormatter.activityDisplayName(context, type)));
        }
        groups.add(new Pair<ExpandableGroupItem, List<ExpandableChildItem>>(header, items));
    }

    /**
     * Public names for the inherited getChildrenCount and getChild.
     */
    public int getChildCount(int groupPosition) {
        return getChildrenCount(groupPosition);
    }

    public ExpandableChildItem getChildItem(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    public static final class SectionHeader extends ExpandableGroupItem {
        SectionHeader(long id, String title) {
            super(id, title, 0, true);
        }
    }

    public static final class ActivityTypeItem extends ExpandableChildItem {
        public final IActivityType type;
        /** Display name; for a custom type also its stored name. */
        public final String activityType;
        public final boolean deletable;
        private final boolean current;

        ActivityTypeItem(long id, IActivityType type, boolean deletable, boolean current, String name) {
            super(id, 0);
            this.type = type;
            this.deletable = deletable;
            this.current = current;
            this.activityType = name;
        }

        public boolean isSelected() {
            return isChecked();
        }

        public boolean isCurrent() {
            return current;
        }
    }
}
