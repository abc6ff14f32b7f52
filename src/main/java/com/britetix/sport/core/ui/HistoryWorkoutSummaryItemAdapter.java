/*
 * Builds the summary cards shown for one recorded workout. populate turns a SessionDefinition and
 * its SessionMetrics into a list of RowGroup cards, each made of RowItem rows that may have child
 * rows, and keeps a parallel list of per-card expansion states. Text rows carry a layout string of
 * single-letter codes whose characters map one for one to the texts built by buildRowLabels. When
 * RecyclerView binds a card, SummaryViewHolder inflates one row holder per RowItem through
 * createRowHolder, chosen by the row's VIEWTYPE ordinal, and each holder reads the layout codes to
 * place texts into its views. Tapping a card's indicator flips its stored state and rebinds that
 * card, adding or leaving out the child rows.
 */
package com.britetix.sport.core.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.FitnessLevelPanel;
import com.britetix.sport.core.ui.view.TrainingEffectBarView;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryWorkoutSummaryItemAdapter extends RecyclerView.Adapter<HistoryWorkoutSummaryItemAdapter.SummaryViewHolder> {

    /**
     * Layout codes: in buildRowLabels each character picks one text (N short label, G group label,
     * S statistic label, V formatted value, U unit text), and the row holders read the same
     * characters back to route each text to a view.
     */
    private static final String PLACEHOLDER_G = "G";

    private static final String PLACEHOLDER_N = "N";

    private static final String PLACEHOLDER_S = "S";

    private static final String PLACEHOLDER_V = "V";

    private static final String PLACEHOLDER_U = "U";

    private List<RowGroup> items = new ArrayList<>();
    /**
     * Runs parallel to items: index i holds that card's state as View.GONE or View.INVISIBLE, and
     * onBindViewHolder reads both lists at the same position, so the two must always stay the same
     * size.
     */
    private List<Integer> expansionStates = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup item, final int viewType) {
        // Every card uses the same expandable card layout whatever viewType is; its rows are
        // inflated later into contentPanel by bindGroup.
        return new SummaryViewHolder(LayoutInflater.from(item.getContext()).inflate(R.layout.view_expandable_cardview, item, false));
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder summaryViewHolder, int i) {
        // The state must be set before bindGroup, which reads it to decide whether child rows are
        // added and which indicator drawable is shown.
        summaryViewHolder.setExpansionState(expansionStates.get(i));
        summaryViewHolder.bindGroup(this, items.get(i));
    }

    /**
     * Rebuilds all cards from scratch in a fixed order: fitness level, activity basics, training
     * effect or calories, heart rate, then pace, speed, step rate and cadence; a card is added
     * only if it ends up with at least one row.
     */
    public void populate(SessionDefinition sessionDefinition, SessionMetrics summary) {

        items.clear();
        expansionStates.clear();

        // For cross-training the training-effect value is removed before any row is built, so the
        // later hasValue check sees the reduced summary; the call is made on the caller's own
        // summary object.
        if (sessionDefinition.mActivityType instanceof ActivityTypeCrossTraining) {
            summary.removeValue(ValueType.FB_ETE_TRAINING_EFFECT);
        }

        // The fitness card exists only when a VO2max value is present; the other fitness fields
        // keep the FitnessLevelData defaults when their own metrics are missing.
        if (summary.hasValue(ValueType.FB_COACH_VO2MAX)) {
            RowGroup fitnessGroup;
            FitnessLevelHolder.FitnessLevelData fitnessLevelData;
            RowItem fitnessLevelItem;

            fitnessLevelData = new FitnessLevelHolder.FitnessLevelData();
            fitnessLevelData.vo2Max = summary.getFbCoachVo2Max();

            long workoutDuration = summary.getElapsedTime();

            if (summary.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D)) {
                fitnessLevelData.fitnessIncreased = true;
                fitnessLevelData.fitnessIncrease = summary.getFbCoachFitnessLevelIncrease28d();
            }

            if (summary.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS)) {
                fitnessLevelData.fitnessLevel = summary.getFbCoachFitnessLevelClass();
            }

            // A coach is built from the current profile's body profile and handed a fresh
            // TrainingPlan; recoveryDays is read from that plan only after setSchedule has run on
            // it.
            CoachWrapper coach = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());

            TrainingPlan trainingPlan = new TrainingPlan();
            coach.setSchedule(trainingPlan);
            fitnessLevelData.recoveryDays = trainingPlan.getWorkoutsPerWeek();

            fitnessLevelData.fitnessFlag = coach.canGeneratePlan();

            // Workouts longer than 24 hours are flagged as long
            fitnessLevelData.longWorkout = workoutDuration > TimeUnit.HOURS.toMillis(24);

            List<FitnessLevelHolder.FitnessLevelData> fitnessLevelDataList =
                    Collections.singletonList(fitnessLevelData);

            fitnessGroup = new RowGroup();
            // The fitness row carries no texts, so its label is empty; the panel is driven only by
            // the FitnessLevelData in extras, and FitnessLevelHolder needs exactly one entry
            // there.
            fitnessLevelItem = new RowItem(VIEWTYPE.FITNESS_LEVEL, null);
            fitnessLevelItem.setExtras(fitnessLevelDataList);
            fitnessGroup.addRow(fitnessLevelItem);

            items.add(fitnessGroup);
        }

        // The basics card always gets the activity and workout rows, so it is never empty;
        // duration and distance follow only when present.
        RowGroup rowGroup = new RowGroup();
        // Texts built by hand in the shape buildRowLabels returns: the layout string first, then
        // one text per code, e.g. ["NV", activity label, activity name], which RowItem splits into
        // label "NV" and two texts.
        rowGroup.addRow(new RowItem(VIEWTYPE.NAME_VALUE_UNIT, Arrays.asList(PLACEHOLDER_N + PLACEHOLDER_V, App.getAppContext().getString(R.string.activity_l), ValueFormatter.activityDisplayName(App.getAppContext(), sessionDefinition.mActivityType))));
        rowGroup.addRow(new RowItem(VIEWTYPE.NAME_VALUE_UNIT, Arrays.asList(PLACEHOLDER_N + PLACEHOLDER_V, App.getAppContext().getString(R.string.workout), ValueFormatter.targetTypeName(App.getAppContext(), sessionDefinition.mTargetType))));
        if (summary.hasValue(ValueType.DURATION)) {
            rowGroup.addRow(new RowItem(VIEWTYPE.NAME_VALUE_UNIT, buildRowLabels(ValueType.DURATION, summary, PLACEHOLDER_N + PLACEHOLDER_V)));
        }
        if (summary.hasValue(ValueType.DISTANCE)) {
            rowGroup.addRow(new RowItem(VIEWTYPE.NAME_VALUE_UNIT, buildRowLabels(ValueType.DISTANCE, summary, PLACEHOLDER_N + PLACEHOLDER_V + PLACEHOLDER_U)));
        }

        if (!rowGroup.isEmpty()) {
            items.add(rowGroup);
        }

        // With a training effect, the row gets the inspiration line and, if present, calories as
        // children, making this card expandable; without it, calories alone form a plain row and
        // the card is not expandable.
        rowGroup = new RowGroup();
        if (summary.hasValue(ValueType.FB_ETE_TRAINING_EFFECT)) {
            String inspiration = ValueFormatter.trainingEffectInspirationText(summary.getFbEteTrainingEffect());

            List<TrainingEffectHolder.TrainingEffectData> trainingEffectDataList =
                    Collections.singletonList(new TrainingEffectHolder.TrainingEffectData());
            // singletonList fixes the list's size but not its element, so the element's field can
            // still be set through get(0).
            trainingEffectDataList.get(0).trainingEffect = summary.getFbEteTrainingEffect();

            RowItem trainingEffectItem = new RowItem(VIEWTYPE.TRAINING_EFFECT, buildRowLabels(ValueType.FB_ETE_TRAINING_EFFECT, summary, PLACEHOLDER_N + PLACEHOLDER_V));
            trainingEffectItem.setExtras(trainingEffectDataList);
            trainingEffectItem.addChild(new RowItem(VIEWTYPE.TEXTLINE, Arrays.asList(inspiration)));
            if (summary.hasValue(ValueType.CALORIES)) {
                trainingEffectItem.addChild(new RowItem(VIEWTYPE.NAME_VALUE_UNIT, buildRowLabels(ValueType.CALORIES, summary, PLACEHOLDER_N + PLACEHOLDER_V + PLACEHOLDER_U)));
            }
            rowGroup.addRow(trainingEffectItem);
        } else if (summary.hasValue(ValueType.CALORIES)) {
            rowGroup.addRow(new RowItem(VIEWTYPE.NAME_VALUE_UNIT, buildRowLabels(ValueType.CALORIES, summary, PLACEHOLDER_N + PLACEHOLDER_V + PLACEHOLDER_U)));
        }
        if (!rowGroup.isEmpty()) {
            items.add(rowGroup);
        }

        rowGroup = new RowGroup();

        if (summary.hasValue(ValueType.AVG_HR)) {

            // Layout "GSVU" gives texts [group label, statistic label, value, unit], so the parent
            // row shows the group name with the statistic as suffix.
            RowItem heartrateItem = new RowItem(VIEWTYPE.NAME_SUFFIX_VALUE_UNIT, buildRowLabels(ValueType.AVG_HR, summary, PLACEHOLDER_G + PLACEHOLDER_S + PLACEHOLDER_V + PLACEHOLDER_U));
            // The three child rows are added whenever average heart rate exists, without their own
            // hasValue checks; the "SVU" children show no name view, and the zone row uses the
            // name-value form.
            heartrateItem.addChild(new RowItem(VIEWTYPE.NAME_SUFFIX_VALUE_UNIT, buildRowLabels(ValueType.MAX_HR, summary, PLACEHOLDER_S + PLACEHOLDER_V + PLACEHOLDER_U)));
            heartrateItem.addChild(new RowItem(VIEWTYPE.NAME_SUFFIX_VALUE_UNIT, buildRowLabels(ValueType.MIN_HR, summary, PLACEHOLDER_S + PLACEHOLDER_V + PLACEHOLDER_U)));
            heartrateItem.addChild(new RowItem(VIEWTYPE.NAME_VALUE_UNIT, buildRowLabels(ValueType.AVG_HR_ZONE, summary, PLACEHOLDER_N + PLACEHOLDER_V)));
            rowGroup.addRow(heartrateItem);
        }

        if (!rowGroup.isEmpty()) {
            items.add(rowGroup);
        }

        rowGroup = new RowGroup();

        // Rows here have no children, so this card is never expandable and its indicator is
        // hidden.
        if (summary.hasValue(ValueType.AVG_PACE)) {
            rowGroup.addRow(new RowItem(VIEWTYPE.NAME_SUFFIX_VALUE_UNIT, buildRowLabels(ValueType.AVG_PACE, summary, PLACEHOLDER_G + PLACEHOLDER_S + PLACEHOLDER_V + PLACEHOLDER_U)));
        }
        if (summary.hasValue(ValueType.AVG_SPEED)) {
            rowGroup.addRow(new RowItem(VIEWTYPE.NAME_SUFFIX_VALUE_UNIT, buildRowLabels(ValueType.AVG_SPEED, summary, PLACEHOLDER_G + PLACEHOLDER_S + PLACEHOLDER_V + PLACEHOLDER_U)));
        }
        if (summary.hasValue(ValueType.AVG_STEPRATE)) {
            rowGroup.addRow(new RowItem(VIEWTYPE.NAME_SUFFIX_VALUE_UNIT, buildRowLabels(ValueType.AVG_STEPRATE, summary, PLACEHOLDER_G + PLACEHOLDER_S + PLACEHOLDER_V + PLACEHOLDER_U)));
        }
        if (summary.hasValue(ValueType.AVG_CYCLING_CADENCE)) {
            rowGroup.addRow(new RowItem(VIEWTYPE.NAME_SUFFIX_VALUE_UNIT, buildRowLabels(ValueType.AVG_CYCLING_CADENCE, summary, PLACEHOLDER_G + PLACEHOLDER_S + PLACEHOLDER_V + PLACEHOLDER_U)));
        }

        if (!rowGroup.isEmpty()) {
            items.add(rowGroup);
        }

        // Every card starts at View.GONE, which bindGroup treats as showing its child rows; states
        // are added only after all groups exist so both lists match in size.
        for (RowGroup group : items) {
            expansionStates.add(View.GONE);
        }
        // Full refresh, since the number and kind of cards can change between calls.
        notifyDataSetChanged();
    }

    /**
     * Returns the layout string followed by one text per character, e.g. layout "NVU" gives
     * ["NVU", short label, formatted value, unit text]; RowItem later splits off the first entry
     * as its label, and holders bind only when the label length equals the number of remaining
     * texts.
     */
    private static List<String> buildRowLabels(ValueType metric, SessionMetrics summary, String layout) {
        List<String> labels = new ArrayList<>();
        labels.add(layout);
        for (char label : layout.toCharArray()) {
            switch (label) {
                case 'N':
                    labels.add(App.getAppContext().getString(ValueFormatter.shortLabelRes(metric)));
                    break;
                case 'G':
                    labels.add(App.getAppContext().getString(ValueFormatter.metricGroupLabelRes(metric)));
                    break;
                case 'S':
                    labels.add(App.getAppContext().getString(ValueFormatter.statisticLabelRes(metric)));
                    break;
                case 'V':
                    labels.add(ValueFormatter.formatValue(App.getAppContext(), metric, summary));
                    break;
                case 'U':
                    labels.add(ValueFormatter.unitText(metric));
                    break;
                // Spaces and underscores add an empty text so later codes keep their positions.
                case ' ':
                case '_':
                    labels.add("");
                    break;
                // Any other character adds no text, which makes the label longer than the text
                // list, so the holders leave all views blank.
                default:
            }
        }
        return labels;
    }

    /**
     * The ordinal is what addRow passes to createRowHolder, which turns it back into a constant
     * through the cached array.
     */
    private enum VIEWTYPE {
        FITNESS_LEVEL,
        TEXTLINE,
        NAME_VALUE_UNIT,
        NAME_SUFFIX_VALUE_UNIT,
        TRAINING_EFFECT;
        /**
         * values() returns a new array on each call, so one copy is kept for lookups by ordinal.
         */
        private static final VIEWTYPE[] TYPES = VIEWTYPE.values();

        public static VIEWTYPE[] getCachedTypes() {
            return TYPES;
        }
    }

    /**
     * One displayed row: its kind, layout label, texts, optional extras for the panel holders, and
     * child rows linked back through parent.
     */
    private class RowItem {
        final VIEWTYPE viewType;
        final String label;
        List<String> texts = new ArrayList<>();
        RowItem parent;
        List<RowItem> children = new ArrayList<>();
        List<? extends Object> extras = null;
        boolean firstInGroup;

        RowItem(VIEWTYPE viewType, List<String> texts) {
            this.viewType = viewType;
            // Null or empty texts leave both the label and the texts empty.
            if (texts == null || texts.isEmpty()) {
                this.label = "";
            } else {
                // For the three label-carrying kinds the first entry is the layout string and is
                // split off; other kinds, such as TEXTLINE, keep every entry as text.
                switch (this.viewType) {
                    case NAME_VALUE_UNIT:
                    case NAME_SUFFIX_VALUE_UNIT:
                    case TRAINING_EFFECT:
                        this.label = texts.get(0);
                        texts = texts.subList(1, texts.size());
                        break;
                    default:
                        this.label = "";
                }
                // Entries are copied into this row's own list rather than keeping the subList
                // view.
                for (String text : texts) {
                    this.texts.add(text);
                }
            }
        }

        RowItem setExtras(List<? extends Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Sets the back link and appends; returns this so calls can be chained.
         */
        RowItem addChild(RowItem child) {
            child.parent = this;
            this.children.add(child);
            return this;
        }
    }

    private class RowGroup {
        List<RowItem> rows = new ArrayList<>();

        RowGroup addRow(RowItem row) {
            // Only the first row added to a group is marked firstInGroup.
            if (rows.isEmpty()) {
                row.firstInGroup = true;
            }
            rows.add(row);
            return this;
        }

        /**
         * A card is expandable only if every row has at least one child; with no rows the loop
         * never runs and this returns true, though empty groups are never added to items.
         */
        boolean allHaveChildren() {
            for (RowItem item : rows) {
                if (item.children == null || item.children.isEmpty()) return false;
            }
            return true;
        }

        boolean isEmpty() {
            return rows.isEmpty();
        }
    }

    /**
     * Holds one card; its rows are rebuilt into contentPanel on every bind, and the expansion
     * state is copied in from the adapter before each bind.
     */
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        public final List<BaseRowHolder> rowHolders = new ArrayList<>();
        protected ImageView expansionIndicator;
        private final ViewGroup contentPanel;
        private int expansionState;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            expansionIndicator = (ImageView) this.itemView.findViewById(R.id.expansionIndicator);
            contentPanel = (ViewGroup) this.itemView.findViewById(R.id.contentPanel);
        }

        public void setExpansionState(int expansionState) {
            this.expansionState = expansionState;
        }

        public int getExpansionState() {
            return this.expansionState;
        }

        void bindGroup(final HistoryWorkoutSummaryItemAdapter adapter, RowGroup group) {

            // The holder may be reused for another card, so earlier row views are removed first.
            contentPanel.removeAllViews();

            final boolean expandable = group.allHaveChildren();

            final int expansionState = getExpansionState();

            for (final RowItem row : group.rows) {
                addRow(adapter, expandable, row);
                // Child rows follow their parent only while the state is View.GONE, the initial
                // state; View.INVISIBLE leaves them out.
                if (expansionState == View.GONE) {
                    for (final RowItem child : row.children) {
                        addRow(adapter, expandable, child);
                    }
                }
            }

            if (expansionIndicator != null) {
                // A new listener is set on each bind so it captures this group's expandable flag.
                expansionIndicator.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (expandable) {
                                    // Toggles between View.GONE and View.INVISIBLE; the adapter
                                    // list is updated before notifyItemChanged so the rebind
                                    // through onBindViewHolder reads the new state instead of
                                    // restoring the old one.
                                    int state = getExpansionState() == View.GONE ? View.INVISIBLE : View.GONE;
                                    final int position = getAdapterPosition();
                                    setExpansionState(state);
                                    adapter.updateExpansionState(position, state);
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        }
                );
                // Non-expandable cards hide the indicator entirely; otherwise the drawable follows
                // the current state.
                if (!expandable) {
                    expansionIndicator.setVisibility(View.GONE);
                } else {
                    expansionIndicator.setVisibility(View.VISIBLE);
                    // Expand / collapse indicator drawables
                    if (expansionState == View.GONE) {
                        expansionIndicator.setImageResource(2131230951);
                    } else if (expansionState == View.INVISIBLE) {
                        expansionIndicator.setImageResource(2131230953);
                    }
                }
            }
        }

        private void addRow(HistoryWorkoutSummaryItemAdapter adapter, boolean expandable, RowItem row) {
            // Each row gets a newly inflated holder; a null holder, returned when no kind matches,
            // is skipped.
            BaseRowHolder holder = adapter.createRowHolder(contentPanel, row.viewType.ordinal());
            if (holder != null) {
                rowHolders.add(holder);
                contentPanel.addView(holder.itemView);
                holder.bindItem(row);
                // Every row of the card, child rows included, gets the card's expandable flag so
                // all rows treat their placeholder the same way.
                holder.applyExpanded(expandable);
            }
        }
    }

    /**
     * Maps an ordinal back to its kind through the cached array and inflates the matching holder
     * into contentPanel; returns null only if no case matches.
     */
    private BaseRowHolder createRowHolder(ViewGroup contentPanel, int i) {
        VIEWTYPE viewtype = VIEWTYPE.getCachedTypes()[i];
        switch (viewtype) {
            case NAME_VALUE_UNIT:
                return new NameValueUnitHolder(contentPanel);
            case NAME_SUFFIX_VALUE_UNIT:
                return new NameSuffixValueUnitHolder(contentPanel);
            case TRAINING_EFFECT:
                return new TrainingEffectHolder(contentPanel);
            case FITNESS_LEVEL:
                return new FitnessLevelHolder(contentPanel);
            case TEXTLINE:
                return new TextLineHolder(contentPanel);
        }
        return null;
    }

    /**
     * Called from the card's click listener so the state survives rebinding and recycling.
     */
    private void updateExpansionState(int position, int expansionState) {
        expansionStates.set(position, expansionState);
    }

    /**
     * Base for a row's views; bindItem does nothing here, and each subclass fills its own views.
     */
    public abstract static class BaseRowHolder {
        public final View itemView;
        private final View expansionPlaceholder;

        protected BaseRowHolder(View itemView) {
            this.itemView = itemView;
            this.expansionPlaceholder = itemView.findViewById(R.id.expansionIndicatorPlaceholder);
        }

        void bindItem(RowItem row) {
        }

        /**
         * INVISIBLE keeps the placeholder's space in the layout while GONE removes it, so rows of
         * expandable cards keep the space and others drop it.
         */
        public void applyExpanded(boolean expanded) {
            if (expanded) {
                if (expansionPlaceholder != null) expansionPlaceholder.setVisibility(View.INVISIBLE);
            } else {
                if (expansionPlaceholder != null) expansionPlaceholder.setVisibility(View.GONE);
            }
        }
    }

    private static class NameValueUnitHolder extends BaseRowHolder {
        private final TextView nameView;
        private final TextView valueView;
        private final TextView unitView;

        public NameValueUnitHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_workout_history_item_name_value_unit, parent, false));
            nameView = (TextView) itemView.findViewById(R.id.name);
            valueView = (TextView) itemView.findViewById(R.id.value);
            unitView = (TextView) itemView.findViewById(R.id.unit);
        }

        @Override
        void bindItem(RowItem item) {
            super.bindItem(item);
            // Views are cleared and the unit hidden first, then filled only when each label
            // character has a matching text; e.g. label "NVU" with three texts sets name, value
            // and a visible unit, while a size mismatch leaves everything blank.
            char[] labels = item.label.toCharArray();
            unitView.setVisibility(View.GONE);
            nameView.setText("");
            valueView.setText("");
            unitView.setText("");

            if (labels.length == item.texts.size()) {
                for (int i = 0; i < labels.length; i++) {
                    char label = labels[i];
                    switch (label) {
                        // Both N and G fill the name view; S has no view in this holder and is
                        // ignored.
                        case 'N':
                        case 'G':
                            nameView.setText(item.texts.get(i));
                            break;
                        case 'V':
                            valueView.setText(item.texts.get(i));
                            break;
                        case 'U':
                            unitView.setText(item.texts.get(i));
                            unitView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private static class NameSuffixValueUnitHolder extends BaseRowHolder {
        private final TextView nameView;
        private final TextView suffixView;
        private final TextView valueView;
        private final TextView unitView;

        public NameSuffixValueUnitHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_workout_history_item_name_suffix_value_unit, parent, false));
            nameView = (TextView) itemView.findViewById(R.id.name);
            suffixView = (TextView) itemView.findViewById(R.id.suffix);
            valueView = (TextView) itemView.findViewById(R.id.value);
            unitView = (TextView) itemView.findViewById(R.id.unit);
        }

        @Override
        void bindItem(RowItem item) {
            super.bindItem(item);
            char[] labels = item.label.toCharArray();
            suffixView.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
            // Name, suffix and unit start hidden and are shown only when their code appears, so a
            // child row with label "SVU" shows no name.
            nameView.setVisibility(View.GONE);

            nameView.setText("");
            suffixView.setText("");
            valueView.setText("");
            unitView.setText("");

            if (labels.length == item.texts.size()) {
                for (int i = 0; i < labels.length; i++) {
                    char label = labels[i];
                    switch (label) {
                        case 'N':
                        case 'G':
                            nameView.setText(item.texts.get(i));
                            nameView.setVisibility(View.VISIBLE);
                            break;
                        case 'V':
                            valueView.setText(item.texts.get(i));
                            break;
                        case 'U':
                            unitView.setText(item.texts.get(i));
                            unitView.setVisibility(View.VISIBLE);
                            break;
                        case 'S':
                            suffixView.setText(item.texts.get(i));
                            suffixView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private static class TrainingEffectHolder extends BaseRowHolder {
        private final TextView nameView;
        private final TextView valueView;
        private final TrainingEffectBarView trainingEffectBar;

        public TrainingEffectHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_workout_history_item_training_effect, parent, false));
            nameView = (TextView) itemView.findViewById(R.id.name);
            valueView = (TextView) itemView.findViewById(R.id.value);
            trainingEffectBar = (TrainingEffectBarView) itemView.findViewById(R.id.teBar);
        }

        @Override
        void bindItem(RowItem item) {
            super.bindItem(item);
            char[] labels = item.label.toCharArray();

            nameView.setText("");
            valueView.setText("");

            // The bar needs exactly one TrainingEffectData in extras, otherwise it is reset to
            // 0.0f; of the label codes only V and N are shown.
            if (item.extras != null &&
                    item.extras.size() == 1) {
                TrainingEffectData data = (TrainingEffectData) item.extras.get(0);
                trainingEffectBar.setTrainingEffect(data.trainingEffect);
            } else {
                trainingEffectBar.setTrainingEffect(0.0f);
            }

            if (labels.length == item.texts.size()) {
                for (int i = 0; i < labels.length; i++) {
                    char label = labels[i];
                    switch (label) {
                        case 'V':
                            valueView.setText(item.texts.get(i));
                            break;
                        case 'N':
                            nameView.setText(item.texts.get(i));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        public static class TrainingEffectData {
            float trainingEffect = 0.0f;
        }
    }

    private static class FitnessLevelHolder extends BaseRowHolder {
        private final FitnessLevelPanel fitnessPanel;
        private final TextView teaserView;

        public FitnessLevelHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_workout_history_item_fitness_level_panel, parent, false));
            fitnessPanel = (FitnessLevelPanel) itemView.findViewById(R.id.fitnesspanel);
            // Panel and teaser stay invisible until bindItem receives valid data.
            fitnessPanel.setVisibility(View.INVISIBLE);

            // Choose which sections of the panel are shown
            fitnessPanel
                    .setHeaderVisible(true)
                    .setBarVisible(true)
                    .setUnitVisible(true)
                    .setAccuracyTipVisible(false)
                    .setClassificationVisible(true)
                    .setChangeVisible(false);

            teaserView = (TextView) itemView.findViewById(R.id.explanationTeaser);
            teaserView.setVisibility(View.INVISIBLE);
            teaserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showAlert(teaserView.getContext(), R.string.fitness_level_explanation_teaser, R.string.fitness_level_explanation);
                }
            });
        }

        @Override
        void bindItem(RowItem item) {
            super.bindItem(item);
            // Without exactly one FitnessLevelData both views stay invisible, still taking their
            // space in the layout.
            if (item.extras == null || item.extras.size() != 1) {
                fitnessPanel.setVisibility(View.INVISIBLE);
                teaserView.setVisibility(View.INVISIBLE);
                return;
            }

            FitnessLevelData data = (FitnessLevelData) item.extras.get(0);
            fitnessPanel.setHistorical(data.longWorkout);
            // Plan and change sentence are enabled only when fitness rose and the workout is not
            // flagged long; e.g. a 25-hour workout with an increase still shows no change.
            fitnessPanel.setPlanEnabled(data.fitnessIncreased && !data.longWorkout);
            fitnessPanel.setChangeVisible(data.fitnessIncreased && !data.longWorkout);
            fitnessPanel.setChangeSentence(data.fitnessIncrease, data.recoveryDays, data.fitnessFlag);
            fitnessPanel.setClassification(data.fitnessLevel, data.vo2Max);
            fitnessPanel.setVisibility(View.VISIBLE);

            teaserView.setVisibility(View.VISIBLE);
        }

        /**
         * Defaults apply to any field populate leaves unset, such as fitnessLevel when no class
         * value exists.
         */
        public static class FitnessLevelData {
            double vo2Max = 0;
            int fitnessLevel = 0;
            boolean fitnessIncreased = false;
            float fitnessIncrease = 0;
            int recoveryDays = 0;
            boolean fitnessFlag = false;
            boolean longWorkout = false;
        }
    }

    private static class TextLineHolder extends BaseRowHolder {
        private final TextView labelView;

        public TextLineHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_workout_history_item_textline, parent, false));
            labelView = (TextView) itemView.findViewById(R.id.label);
        }

        @Override
        void bindItem(RowItem item) {
            super.bindItem(item);
            // The inspiration row built in populate passes a single text, which is the one shown
            // here.
            labelView.setText(item.texts.get(0));
        }
    }
}
