/*
 * Turns a list of fitness test descriptions into the single-group data used by FitnessTestAdapter.
 * setFitnessTests replaces any previous content with one header and one child per entry, resolving
 * the text resources through the stored context at that time.
 */
package com.britetix.sport.core.ui;

import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;

import java.util.ArrayList;
import java.util.List;

public class FitnessTestSectionAdapter extends ExerciseAdapterListener {

    private Context context;

    public static final class FitnessTestHeader extends ExpandableGroupItem {
        FitnessTestHeader(long id, String headerText, int flags) {
            super(id, headerText, flags, false);
        }
    }

    public static final class FitnessTestItem extends ExpandableChildItem {

        public final int imageResId;
        public final String title;
        public final String description;

        FitnessTestItem(long id, int imageResId, String title, String description, int flags) {
            super(id, flags);
            this.imageResId = imageResId;
            this.title = title;
            this.description = description;
        }
    }

    public FitnessTestSectionAdapter(Context context) {
        this.context = context;
    }

    public void setFitnessTests(final List<FitnessTestData> data) {

        // Clearing first makes each call a full replacement, not an append.
        this.groups.clear();

        final String headerText = this.context.getString(R.string.list_fitness_title);
        final ExpandableGroupItem header = new FitnessTestHeader(0, headerText, 0);
        final List<ExpandableChildItem> items = new ArrayList<>(data.size());

        for (int i = 0; i < data.size(); i++) {
            final FitnessTestData fData = data.get(i);
            // Child IDs come from the header's own counter, so they follow the data order. An
            // empty list gives a header with no children.
            final long childId = header.nextChildId();

            items.add(new FitnessTestItem(childId,
                    fData.imageResId,
                    this.context.getString(fData.titleResId),
                    this.context.getString(fData.descriptionResId), 0));
        }

        // Each group is stored as a header paired with its child list, the layout the base adapter
        // reads.
        this.groups.add(new android.support.v4.util.Pair(header, items));
    }
}
