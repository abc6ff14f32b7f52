/*
 * Fills the inherited groups list with the sections of an expandable circuit picker. User circuits
 * go under header 0, catalogue circuits under header 1, and an optional teaser under header 2,
 * which has no children. Each populate call replaces all sections, and the accessors then cast the
 * inherited child lookups to CircuitItem.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.util.Pair;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.CircuitCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;

import java.util.ArrayList;
import java.util.List;

class CircuitTrainingSectionBuilder extends ExerciseAdapterListener {

    private Context context;

    CircuitTrainingSectionBuilder(Context context) {
        this.context = context;
    }

    public void populate(List<CircuitCatalogue.ID> britetixCircuits, List<TargetTypeCircuitTraining> userCircuits,
                  boolean showArcTeaser) {
        // Clearing first means a second call with new lists replaces the sections instead of
        // appending to them.
        groups.clear();

        HeaderItem header = new HeaderItem(0, context.getString(R.string.ct_user_circuits_header));
        List<CircuitItem> children = new ArrayList<>();
        for (TargetTypeCircuitTraining circuit : userCircuits) {
            // The duration line puts the circuit's estimated minutes into a localized string
            // resource.
            String duration = context.getString(R.string.circuit_training_estimated_duration,
                    circuit.getEstimatedDurationInMinutes());
            children.add(new CircuitItem(header.nextChildId(), circuit, circuit.getName(), duration));
        }
        // Both circuit sections are added even when their lists are empty, so the teaser, when
        // shown, is always the third group.
        groups.add(new Pair(header, children));

        HeaderItem britetixHeader = new HeaderItem(1, context.getString(R.string.ct_britetix_circuits_header));
        children = new ArrayList<>();
        for (CircuitCatalogue.ID britetixCircuit : britetixCircuits) {
            // Catalogue ids unknown to CircuitCatalogue are skipped, so this section can have
            // fewer children than ids passed in.
            if (CircuitCatalogue.containsCircuit(britetixCircuit)) {
                TargetTypeCircuitTraining circuit = CircuitCatalogue.getCircuit(britetixCircuit);
                String duration = context.getString(R.string.circuit_training_estimated_duration,
                        circuit.getEstimatedDurationInMinutes());
                // Catalogue circuits take their name from a localized resource, while user
                // circuits keep their stored name.
                children.add(new CircuitItem(britetixHeader.nextChildId(), circuit, context.getString(CircuitCatalogue.getNameResource(britetixCircuit)), duration));
            }
        }
        groups.add(new Pair(britetixHeader, children));

        if (showArcTeaser) {
            // The teaser gets an empty child list, so it appears as a header alone.
            groups.add(new Pair(new HeaderItem(2, context.getString(R.string.arc_explanation_teaser)), new ArrayList<CircuitItem>()));
        }
    }

    public int getChildCount(int groupPosition) {
        return getChildrenCount(groupPosition);
    }

    public CircuitItem getChildItem(int groupPosition, int childPosition) {
        // The cast holds because populate adds only CircuitItem children to groups.
        return (CircuitItem) getChild(groupPosition, childPosition);
    }

    public static final class HeaderItem extends ExpandableGroupItem {
        HeaderItem(long parentId, String title) {
            super(parentId, title, 0, true);
        }
    }

    public static final class CircuitItem extends ExpandableChildItem {
        public final TargetTypeCircuitTraining circuit;
        public final String name;
        public final String durationText;

        CircuitItem(long parentId, TargetTypeCircuitTraining circuit, String name, String durationText) {
            super(parentId, 0);
            this.circuit = circuit;
            this.name = name;
            this.durationText = durationText;
        }

        /**
         * Selection is the checked state that the base child item keeps.
         */
        public boolean isSelected() {
            return isChecked();
        }
    }
}
