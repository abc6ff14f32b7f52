/*
 * Turns achievement groups into the expandable pairs the base adapter shows. Each group becomes a
 * YearItem header whose children are RecordItems holding record text that is already formatted.
 * setGroups replaces the whole content on every call.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.util.Pair;

import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Personal-best records as expandable groups, one per year, one child line per record.
 */
public class PersonalBestAdapter extends ExerciseAdapterListener {

    private final Context context;

    public PersonalBestAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the inherited groups first, so each call rebuilds from scratch; an empty list leaves
     * the adapter empty.
     */
    public void setGroups(List<AchievementGroup> achievementGroups) {
        groups.clear();
        for (int i = 0; i < achievementGroups.size(); i++) {
            AchievementGroup achievementGroup = achievementGroups.get(i);
            // The group id is its list position, so the third group gets id 2 and ids shift if the
            // input order changes.
            YearItem group = new YearItem(i, achievementGroup.getTitle());
            List<ExpandableChildItem> children = new ArrayList<>();
            for (AchievementRecord record : achievementGroup.getAchievements()) {
                // Child ids come from the header's own counter, so they are unique only within one
                // group. The text is formatted once here with the stored context.
                children.add(new RecordItem(group.nextChildId(),
                        AchievementsNewRecordsFragment.formatAchievement(context, record)));
            }
            groups.add(new Pair<ExpandableGroupItem, List<ExpandableChildItem>>(group, children));
        }
    }

    public static final class YearItem extends ExpandableGroupItem {
        YearItem(long id, String title) {
            super(id, title, 0, true);
        }
    }

    public static final class RecordItem extends ExpandableChildItem {
        public final String text;

        RecordItem(long id, String text) {
            super(id, 0);
            this.text = text;
        }
    }
}
