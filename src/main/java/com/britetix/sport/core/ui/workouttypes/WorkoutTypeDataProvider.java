/*
 * Builds the fixed, grouped list of workout choices that WorkoutTypeAdapter displays. The
 * constructor first gives every Group an empty child list. It then walks Targets in declaration
 * order and adds a TargetItem to the target's group only when the session controller lists that
 * target type class as available. Finally it appends the four groups, in fixed order, to the
 * inherited groups list, each paired with its child list. Each header and target carries a
 * ClickableItem, which the adapter reports when the entry is tapped.
 */
package com.britetix.sport.core.ui.workouttypes;

import android.support.v4.util.Pair;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCadence;
import com.britetix.sport.core.model.session.targettype.TargetTypeCalorie;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.model.session.targettype.TargetTypePace;
import com.britetix.sport.core.model.session.targettype.TargetTypeTrainingEffect;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class WorkoutTypeDataProvider extends ExerciseAdapterListener {

    /**
     * Maps each group to its children; it is filled before addGroup runs, and the same list
     * objects end up in the pairs stored in groups.
     */
    private Map<Group, ArrayList<ExerciseAdapterListener.ExpandableChildItem>> groupedItems;

    public WorkoutTypeDataProvider() {
        groupedItems = new android.support.v4.util.ArrayMap<>();
        // Every group gets a list, even with no targets, so the map lookups below never return
        // null for any Group.
        for (Group group : Group.getAll()) {
            groupedItems.put(group, new ArrayList<ExpandableChildItem>());
        }
        // Availability is checked by membership of the exact Class object, so only the class named
        // in a Targets constant counts.
        Set<Class<? extends ITargetType>> availableTargetTypeClasses = ModelRegistry.sessionController.
                getAvailableTargetTypeClasses();

        //For each target type, check if it is supported, if so add as sub-item
        for (Targets targetEnum : Targets.getAll()) {
            // A child's id is its position within its group, starting at 1. If DISTANCE is
            // unavailable, TRAINING_EFFECT gets 1, DURATION 2 and CALORIE 3, and SET_TARGET
            // children count from 1 again.
            if (availableTargetTypeClasses.contains(targetEnum.getTargetTypeClass())) {
                groupedItems.get(targetEnum.getGroup()).add(new TargetItem(
                        groupedItems.get(targetEnum.getGroup()).size() + 1,
                        targetEnum.getTitleResId(),
                        targetEnum.getDescriptionResId(),
                        targetEnum.getClickableItem()));
            }
        }

        //For each group, add group header and all its sub-items
        addGroup(Group.JUST_TRACK_ME);
        // The order of these calls is the display order, and every group is added even when its
        // child list is empty.
        addGroup(Group.SET_GOAL);
        addGroup(Group.SET_TARGET);
        addGroup(Group.INTERVAL_TRAINING);
    }

    /**
     * The group id is its ordinal, 0 to 3. The description string is resolved now through the app
     * context, so it is kept as text until a new provider is built.
     */
    private void addGroup(Group group) {
        // Single-object groups (JUST_TRACK_ME, INTERVAL_TRAINING) pass false and the target
        // holders SET_GOAL and SET_TARGET pass true, as the hasChildren argument.
        boolean notClickable = !group.isSingleObject();
        GroupItem groupItem =
                new GroupItem(group.ordinal(), group.getTitleResId(),
                        App.getAppContext().getResources().getString(group.getDescriptionResId()),
                        group.getClickableItem(), notClickable);
        groups.add(new Pair<>(groupItem, groupedItems.get(group)));
    }

    /**
     * A header entry whose title is a string resource and whose description is already resolved
     * text; the text and 0 passed to the parent constructor are placeholders, since the adapter
     * reads titleResId and getDescription.
     */
    public static class GroupItem extends ExpandableGroupItem {
        private final int titleResId;
        private String description;
        private ClickableItem clickableItem;

        public GroupItem(long id, int titleResId, String description, ClickableItem clickableItem, boolean
                hasChildren) {
            super(id, "Default text", 0, hasChildren);
            this.titleResId = titleResId;
            this.description = description;
            this.clickableItem = clickableItem;
        }

        public ClickableItem getClickableItem() {
            return clickableItem;
        }

        public String getDescription() {
            return description;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    /**
     * A target entry that holds resource ids rather than strings; the adapter resolves them when
     * it binds the row.
     */
    public static class TargetItem extends ExpandableChildItem {
        private final int titleResId;
        private final int descriptionResId;
        private final ClickableItem clickableItem;

        public TargetItem(long id, int titleResId, int descriptionResId, ClickableItem clickableItem) {
            super(id, 0);
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.clickableItem = clickableItem;
        }

        public ClickableItem getClickableItem() {
            return clickableItem;
        }

        public int getDescriptionResId() {
            return descriptionResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    /**
     * Each constant ties a target type class to its group, its description resource and its
     * ClickableItem. Declaration order sets the order within a group, and only SET_GOAL and
     * SET_TARGET receive targets.
     */
    private enum Targets {

        TRAINING_EFFECT(TargetTypeTrainingEffect.class,
                Group.SET_GOAL,
                R.string.workout_training_effect_goal_desc,
                ClickableItem.TRAINING_EFFECT),
        DISTANCE(TargetTypeDistance.class,
                Group.SET_GOAL,
                R.string.workout_distance_goal_desc,
                ClickableItem.DISTANCE),
        DURATION(TargetTypeDuration.class,
                Group.SET_GOAL,
                R.string.workout_time_goal_desc,
                ClickableItem.DURATION),
        CALORIE(TargetTypeCalorie.class,
                Group.SET_GOAL,
                R.string.workout_calorie_burn_goal_desc,
                ClickableItem.CALORIE),
        CADENCE(TargetTypeCadence.class,
                Group.SET_TARGET,
                R.string.workout_cadence_goal_desc,
                ClickableItem.CADENCE),
        PACE(TargetTypePace.class,
                Group.SET_TARGET,
                R.string.workout_target_pace_descr,
                ClickableItem.PACE),
        HEART_RATE_ZONE(TargetTypeHeartRateZone.class,
                Group.SET_TARGET,
                R.string.workout_zone_training_descr,
                ClickableItem.HEART_RATE_ZONE);

        /**
         * values() returns a new array on every call; caching it lets getAll return the same array
         * each time.
         */
        private static final Targets TYPES[] = values();
        private final Class<? extends ITargetType> mTargetTypeClass;
        private final Group mGroup;
        private final int mTitleResId;
        private final int mDescriptionResId;
        private final ClickableItem mClickableItem;

        Targets(Class<? extends ITargetType> aTargetTypeClass, Group aGroup, int aDescriptionResId, ClickableItem
                clickableItem) {
            mTargetTypeClass = aTargetTypeClass;
            mGroup = aGroup;
            // The title resource is derived from the target class through ValueFormatter, while
            // the description is given to each constant directly.
            mTitleResId = ValueFormatter.targetTypeTitleResOf(aTargetTypeClass);
            mDescriptionResId = aDescriptionResId;
            mClickableItem = clickableItem;
        }

        public static Targets[] getAll() {
            return TYPES;
        }

        public ClickableItem getClickableItem() {
            return mClickableItem;
        }

        public int getDescriptionResId() {
            return mDescriptionResId;
        }

        public Group getGroup() {
            return mGroup;
        }

        public Class<? extends ITargetType> getTargetTypeClass() {
            return mTargetTypeClass;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

    }

    /**
     * A singleObject group is itself a choice with its own ClickableItem. Groups that are not
     * single objects only hold target children, and their header carries NOT_CLICKABLE.
     */
    private enum Group {

        JUST_TRACK_ME(true, R.string.workout_just_track_me, R.string.empty_string, ClickableItem.JUST_TRACK_ME),
        SET_GOAL(false, R.string.workout_set_goal, R.string.empty_string, ClickableItem.NOT_CLICKABLE),
        SET_TARGET(false, R.string.workout_set_target, R.string.empty_string, ClickableItem.NOT_CLICKABLE),
        INTERVAL_TRAINING(true, R.string.workout_training_interval, R.string.workout_interval_training_descr,
                ClickableItem.INTERVAL_TRAINING);

        private static final Group TYPES[] = values();
        private final boolean mSingleObject;
        private final int mTitleResId;
        private final int mDescriptionResId;
        private final ClickableItem mClickableItem;

        /**
         * The parameter has the same name as the field, so the assignment needs this.
         */
        Group(boolean aSingleObject, int aTitleResId, int mDescriptionResId, ClickableItem clickableItem) {
            mSingleObject = aSingleObject;
            mTitleResId = aTitleResId;
            this.mDescriptionResId = mDescriptionResId;
            mClickableItem = clickableItem;
        }

        public static Group[] getAll() {
            return TYPES;
        }

        public ClickableItem getClickableItem() {
            return mClickableItem;
        }

        public int getDescriptionResId() {
            return mDescriptionResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public boolean isSingleObject() {
            return mSingleObject;
        }
    }

    /**
     * NOT_CLICKABLE marks headers that only hold children; every other value names exactly one
     * choice reported to the adapter's listener.
     */
    public enum ClickableItem {
        NOT_CLICKABLE,
        JUST_TRACK_ME, INTERVAL_TRAINING, TRAINING_EFFECT, DISTANCE, DURATION, CALORIE, CADENCE, PACE, HEART_RATE_ZONE
    }

}
