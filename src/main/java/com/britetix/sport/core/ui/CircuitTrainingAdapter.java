/*
 * Drives an expandable, drag-sortable list for one circuit-training workout. Child rows of group 0
 * are the circuit's summary panel (name, estimated time, sets, rest between sets, ARC teaser), and
 * child rows of every other group are the circuit's exercises. Data come from the
 * CircuitListAdapter passed in. The visibility setters and setMode change only what the next bind
 * draws, so callers set them and then refresh the list. Name edits and taps on sets or rest go out
 * through CircuitActionListener; exercise taps go to the inherited item listeners and the info
 * listener. Dragging is limited to exercise rows in mode 2 and to group 1.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.DraggableExpandableAdapter;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.format.ViewUtils;

public class CircuitTrainingAdapter
        extends DraggableExpandableAdapter<CircuitTrainingAdapter.CircuitHeaderViewHolder, CircuitTrainingAdapter.ExpandableItemHolder>
        {

    /**
     * Builds the decorated circuit and exercise names, and tells whether a circuit has ARC
     * capability so the teaser can be shown.
     */
    private final CircuitTrainingTextDecorator formatter;
    private CircuitListAdapter dataProvider;
    /**
     * Padding in pixels, read once in the constructor. Exercise rows use halfMargin as left
     * padding while the drag handle shows, and defaultMargin on all sides otherwise.
     */
    private int defaultMargin;
    private int halfMargin;
    /**
     * The same draggable range is handed out for every child; start and end group are both 1, so
     * an exercise can only be dropped among the children of group 1.
     */
    private com.h6ah4i.android.widget.advrecyclerview.expandable.GroupPositionItemDraggableRange expandConfig = new com.h6ah4i.android.widget.advrecyclerview.expandable.GroupPositionItemDraggableRange(1, 1);

    /**
     * Receives name edits and taps on the sets and rest fields. Every use checks it for null, so
     * the adapter also works with no listener set.
     */
    private static CircuitActionListener callback;

    public interface CircuitActionListener {
        void onCircuitChanged();

        void onSetsClicked(View v);

        void onRestClicked(View v);
    }

    /**
     * Wanted visibility of each panel field, applied through setStateVisibility only when a panel
     * is bound. The defaults show the editable name and hide the plain name, the sets field and
     * the rest field.
     */
    private int editNameVisibility = View.VISIBLE;
    private int nameVisibility = View.GONE;
    private int setsVisibility = View.GONE;
    private int restVisibility = View.GONE;
    private String currentName;
    /**
     * Read at tap time by the sets and rest listeners; while false, those taps do nothing.
     */
    private boolean editable = false;
    /**
     * Mode 2 is reorder mode: rows show their drag handle, keep their background, and only then
     * can onCheckChildCanStartDrag allow a drag.
     */
    private int mode;
    protected BaseExpandableAdapter.OnItemClickListener infoClickListener;

    /**
     * Ids come from the data items' getId through getGroupId and getChildId, which is what the
     * stable ids rely on. The dimension casts drop the fraction, so 12.5 pixels become 12.
     */
    public CircuitTrainingAdapter(Context context, CircuitListAdapter dataProvider) {
        super(dataProvider);
        this.formatter = new CircuitTrainingTextDecorator(context);
        this.dataProvider = dataProvider;
        setHasStableIds(true);
        defaultMargin = (int) context.getResources().getDimension(R.dimen.default_list_item_margin);
        halfMargin = (int) context.getResources().getDimension(R.dimen.half_default_list_item_margin);
    }

    /**
     * Child ids are taken from the data items, in line with the stable ids enabled in the
     * constructor.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return dataProvider.getChildItem(groupPosition, childPosition).getId();
    }

    /**
     * Handle visibility, padding and background follow the new mode on the next bind; the drag
     * check reads it at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRestVisibility(int visibility) {
        restVisibility = visibility;
    }

    public void setSetsVisibility(int visibility) {
        setsVisibility = visibility;
    }

    public void setEditNameVisibility(int visibility) {
        editNameVisibility = visibility;
    }

    public void setNameVisibility(int visibility) {
        nameVisibility = visibility;
    }

    /**
     * Group 0 takes its count from the data provider. Other groups count the circuit's entries and
     * leave out a trailing rest-between-sets entry: a circuit of 6 entries whose last is that rest
     * yields 5 rows, otherwise 6. With no circuit the group is empty.
     */
    @Override
    public int getChildCount(int groupPosition) {
        if (groupPosition == 0) {
            return dataProvider.getChildCount(groupPosition);
        }
        TargetTypeCircuitTraining circuit = dataProvider.circuit;
        if (circuit == null) {
            return 0;
        }
        if (circuit.isLastExerciseRestBetweenSets())
            return circuit.size() - 1;
        else
            return circuit.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return dataProvider.getGroupItem(groupPosition).getId();
    }

    @Override
    public CircuitHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new CircuitHeaderViewHolder(parent);
    }

    public void setCallback(CircuitActionListener callback) {
        this.callback = callback;
    }


    public void setInfoClickListener(BaseExpandableAdapter.OnItemClickListener listener) {
        this.infoClickListener = listener;
    }

    /**
     * View type 0 inflates the circuit panel and 1 an exercise row, matching getChildItemViewType;
     * any other type returns null.
     */
    @Override
    public ExpandableItemHolder onCreateChildViewHolder(final ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View v = inflater.inflate(R.layout.layout_circuit_training_workout_panel, parent, false);
                CircuitViewHolder vh = new CircuitViewHolder(v);
                return vh;
            }
            case 1: {
                View v = inflater.inflate(R.layout.layout_exercise_list_item, parent, false);
                ExerciseViewHolder vh = new ExerciseViewHolder(v);
                return vh;
            }
        }
        return null;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    /**
     * A group header only shows the title of its data item.
     */
    @Override
    public void onBindGroupViewHolder(final CircuitHeaderViewHolder holder, final int groupPosition, int viewType) {
        super.onBindGroupViewHolder(holder, groupPosition, viewType);

        final ExerciseAdapterListener.ExpandableGroupItem item = dataProvider.getGroupItem(groupPosition);
        holder.titleView.setText(item.title);
    }

    /**
     * Type 0 binds the circuit panel and any other type an exercise row. Each reads its item from
     * the data provider and casts it to the class that view type implies.
     */
    @Override
    public void onBindChildViewHolder(ExpandableItemHolder holder, final int groupPosition, final int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);

        if (viewType == 0) {
            final CircuitListAdapter.CircuitHeaderItem item = (CircuitListAdapter.CircuitHeaderItem) dataProvider.getChildItem(groupPosition, childPosition);
            final CircuitViewHolder vh = (CircuitViewHolder) holder;

            final TargetTypeCircuitTraining circuit = item.circuit;
            // The old watcher must come off before setText. Otherwise writing the name into a
            // recycled EditText would run it, overwrite the name of the circuit it was bound to
            // and fire onCircuitChanged.
            if (vh.nameWatcher != null) {
                vh.editName.removeTextChangedListener(vh.nameWatcher);
            }
            vh.editName.setText(circuit.getName());
            vh.nameView.setTransformationMethod(null);
            vh.nameView.setText(formatter.decorateCircuit(circuit, circuit.getName()));

            // Apply the configured visibility
            setStateVisibility(vh.editName, editNameVisibility);
            setStateVisibility(vh.nameView, nameVisibility);

            // The TextWatcher is replaced on every bind; it writes the trimmed text back to
            // the circuit and reports a change.
            currentName = circuit.getName();
            // Added only after setText, so a bind never reports a change on its own. Each later
            // edit trims the text, stores it in the circuit and notifies the listener.
            vh.nameWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    currentName = s.toString().trim();
                    circuit.setName(currentName);
                    if (callback != null) {
                        callback.onCircuitChanged();
                    }
                }
            };
            vh.editName.addTextChangedListener(vh.nameWatcher);

            // Set estimated time
            vh.durationDescription.setText(R.string.ct_estimated_time);
            vh.durationValue.setText(vh.durationValue.getContext().getString(R.string.circuit_training_estimated_duration_short, circuit.getEstimatedDurationInMinutes()));

            // Set number of sets
            vh.setsDescription.setText(R.string.ct_sets_label);
            vh.setsValue.setText(Integer.toString(circuit.getNumberOfSets()));

            // Set visibility on sets field
            setStateVisibility(vh.setsSeparator, setsVisibility);
            setStateVisibility(vh.setsLayout, setsVisibility);


            // Set rest between sets
            vh.restDescription.setText(R.string.ct_rest_between_sets_label);
            vh.restValue.setText(ValueFormatter.formatDuration(circuit.getRestTimeBetweenSets()));

            // Set visibility on rest between sets field
            setStateVisibility(vh.restSeparator, restVisibility);
            setStateVisibility(vh.restLayout, restVisibility);

            // These listeners read editable and callback when tapped, so a later setEditable takes
            // effect on these two fields without a rebind.
            vh.setsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editable && callback != null) {
                        callback.onSetsClicked(v);
                    }
                }
            });
            vh.restLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editable && callback != null) {
                        callback.onRestClicked(v);
                    }
                }
            });


            // Show arc beeps teaser if the circuit has ARC capability
            boolean showArc = formatter.hasCircuitCapability(circuit);
            setStateVisibility(vh.arcTeaser, showArc ? View.VISIBLE : View.GONE);
            setStateVisibility(vh.arcSeparator, showArc ? View.VISIBLE : View.GONE);


        } else {
            final CircuitListAdapter.ExerciseItem item = (CircuitListAdapter.ExerciseItem) dataProvider.getChildItem(groupPosition, childPosition);
            final ExerciseViewHolder vh = (ExerciseViewHolder) holder;

            final TargetTypeCircuitTraining circuit = item.circuit;
            // The controlling target at this position supplies the value and the value type shown
            // below.
            final TargetTypeLimit tgtLimit = circuit.getControllingTarget(childPosition);

            // Show reorder handle in reorder mode
            if (mode == 2) {
                // Visibility and padding change only when the handle's state flips, and they
                // always change together. A recycled row therefore keeps padding that matches its
                // handle, with the left side shrunk to halfMargin beside a visible handle.
                if (vh.dragLayout.getVisibility() != View.VISIBLE) {
                    vh.dragLayout.setVisibility(View.VISIBLE);
                    vh.itemLayout.setPadding(halfMargin, defaultMargin, defaultMargin, defaultMargin);
                }

            } else {
                if (vh.dragLayout.getVisibility() != View.GONE) {
                    vh.dragLayout.setVisibility(View.GONE);
                    vh.itemLayout.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
                }
            }

            // Set the drawable based on the exerciseID
            vh.icon.setImageResource(ExerciseCatalogue.getIconResource(circuit.getExerciseId(childPosition)));
            // The exercise id at this position picks both the icon and the name resource, and the
            // decorator then dresses that name for this circuit position.
            CharSequence nameDesc = 
                    formatter.decorateCircuitItem(circuit, childPosition, vh.itemView.getResources().getString(ExerciseCatalogue.getNameResource(circuit.getExerciseId(childPosition))));
            vh.nameView.setText(nameDesc);
            ValueType valueType = tgtLimit.getTargetValueType();
            // A repetition count is shown as a whole number, so 12.7 becomes 12; distance goes
            // through the kilometre formatter and duration through the duration formatter. The
            // unit label depends only on the value type.
            switch (valueType) {
                case REPETITION_COUNT: {
                    vh.targetValueView.setText(Integer.toString(tgtLimit.getTargetValue().intValue()));
                    break;
                }
                case DISTANCE: {
                    vh.targetValueView.setText(ValueFormatter.formatDistanceKm(tgtLimit.getTargetValue().doubleValue()));
                    break;
                }
                case DURATION: {
                    vh.targetValueView.setText(ValueFormatter.formatDuration(tgtLimit.getTargetValue().longValue()));
                    break;
                }
            }

            vh.targetUnitView.setText(ValueFormatter.metricUnitRes(valueType));

            // Active exercises are shown in the activated state; the drag check refuses every drag
            // while any of them is active.
            vh.itemLayout.setActivated(item.isActive());

            // Reset background
            if (mode != 2) {
                // Only outside reorder mode is the background cleared; in mode 2 it is left
                // untouched.
                vh.itemLayout.setBackground(null);
            }
            // Both listeners capture the positions of this bind, so they are set again on every
            // bind. A long click returns the listener's result, or false when no listener is set.
            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(v, groupPosition, childPosition);
                }
            });
            vh.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null)
                        return itemLongClickListener.onItemLongClick(v, groupPosition, childPosition);
                    return false;
                }
            });

            // The info icon is looked up and may be absent. Rest entries get INVISIBLE rather than
            // GONE, so the icon keeps its space in the row.
            if (vh.infoIcon != null) {
                if (circuit.getExerciseId(childPosition) == ExerciseCatalogue.ID.REST) {
                    vh.infoIcon.setVisibility(View.INVISIBLE);
                } else {
                    vh.infoIcon.setVisibility(View.VISIBLE);
                    vh.infoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (infoClickListener != null)
                                infoClickListener.onItemClick(view, groupPosition, childPosition);
                        }
                    });
                }
            }


        }
    }


    /**
     * Children of group 0 use view type 0, the circuit panel; children of any other group use type
     * 1, an exercise row.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return groupPosition == 0 ? 0 : 1;
    }

    public static class CircuitHeaderViewHolder extends GroupViewHolder {
        public CircuitHeaderViewHolder(ViewGroup itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the circuit panel's views. nameWatcher is kept so the next bind can remove it before
     * reusing the EditText.
     */
    public static class CircuitViewHolder extends ExpandableItemHolder {
        public EditText editName;
        public TextWatcher nameWatcher;
        public TextView nameView;
        public TextView durationDescription;
        public TextView durationValue;
        public TextView setsDescription;
        public TextView setsValue;
        public TextView restDescription;
        public TextView restValue;
        public View setsSeparator;
        public ViewGroup setsLayout;
        public View restSeparator;
        public View arcTeaser;
        public View arcSeparator;
        public ViewGroup restLayout;

        public CircuitViewHolder(final View v) {
            super(v);

            final ViewGroup container = (ViewGroup) v.findViewById(R.id.container);

            this.editName = (EditText) v.findViewById(R.id.etName);
            this.editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); // Disable suggestions

            this.nameView = (TextView) v.findViewById(R.id.tvName);

            // The duration, sets and rest blocks reuse one sub-layout. descriptionTextView and
            // valueTextView are therefore looked up inside each block to reach that block's own
            // views.
            View duration = v.findViewById(R.id.durationLayout);
            TextView tv = (TextView) duration.findViewById(R.id.descriptionTextView);
            this.durationDescription = tv;

            tv = (TextView) duration.findViewById(R.id.valueTextView);
            this.durationValue = tv;

            this.setsSeparator = v.findViewById(R.id.setsSeparatorLine);

            ViewGroup layout = (ViewGroup) v.findViewById(R.id.setsLayout);
            tv = (TextView) layout.findViewById(R.id.descriptionTextView);
            this.setsDescription = tv;

            tv = (TextView) layout.findViewById(R.id.valueTextView);
            this.setsValue = tv;
            this.setsLayout = layout;

            this.restSeparator = v.findViewById(R.id.restBetweenSetsSeparatorLine);

            layout = (ViewGroup) v.findViewById(R.id.restBetweenSetsLayout);
            tv = (TextView) layout.findViewById(R.id.descriptionTextView);
            this.restDescription = tv;

            tv = (TextView) layout.findViewById(R.id.valueTextView);
            this.restValue = tv;
            this.restLayout = layout;

            // Set info about ARC
            arcTeaser = v.findViewById(R.id.arcTeaser);
            ((TextView) arcTeaser.findViewById(R.id.descriptionTextView)).setText(R.string.arc_explanation_teaser);
            ((ImageView) arcTeaser.findViewById(R.id.iconImageView)).setImageResource(2131230950);
            // Set once here, since it does not depend on the bound circuit: tapping the teaser
            // opens an alert with the ARC explanation.
            arcTeaser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showAlert(v.getContext(), R.string.arc_explanation_teaser, R.string.arc_explanation_beep);
                }
            });
            this.arcSeparator = v.findViewById(R.id.arcTeaserSeparatorLine);

        }
    }


    /**
     * Holds an exercise row's views. dragLayout is the handle that the drag check tests against,
     * and itemLayout carries padding, activation and the click listeners.
     */
    public static class ExerciseViewHolder extends ExpandableItemHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView targetValueView;
        public TextView targetUnitView;
        public ViewGroup dragLayout;
        public ViewGroup itemLayout;
        public View infoIcon;


        public ExerciseViewHolder(View v) {
            super(v);

            final ViewGroup container = (ViewGroup) v.findViewById(R.id.container);
            this.dragLayout = (ViewGroup) v.findViewById(R.id.dragLayout);
            this.itemLayout = (ViewGroup)v.findViewById(R.id.itemLayout);
            this.icon = (ImageView) v.findViewById(R.id.ivIcon);
            TextView tv = (TextView) v.findViewById(R.id.tvName);
            this.nameView = tv;
            tv = (TextView) v.findViewById(R.id.tvTargetValue);
            this.targetValueView = tv;
            tv = (TextView) v.findViewById(R.id.tvTargetUnit);
            this.targetUnitView = tv;
            this.infoIcon = v.findViewById(R.id.infoIconImageView);
        }
    }


    /**
     * Base holder for all child rows. It stores the expand-state flags the expandable list library
     * sets and returns them when asked.
     */
    public static class ExpandableItemHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
            implements com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder {
        private int flags;

        public ExpandableItemHolder(View v) {
            super(v);
        }

        @Override
        public void setExpandStateFlags(int flags) {
            this.flags = flags;
        }

        @Override
        public int getExpandStateFlags() {
            return flags;
        }
    }

    /**
     * Moves are applied directly to the data provider, which owns the order of groups and
     * exercises.
     */
    @Override
    public void onMoveGroupItem(final int fromGroupPosition, final int toGroupPosition) {
        dataProvider.moveGroupItem(fromGroupPosition, toGroupPosition);
    }

    @Override
    public void onMoveChildItem(final int fromGroupPosition, final int fromChildPosition, final int toGroupPosition, final int toChildPosition) {
        dataProvider.moveChildItem(fromGroupPosition, fromChildPosition, toGroupPosition, toChildPosition);
    }

    public void onGroupMovedEnd(int fromGroupPosition, int toGroupPosition) {
        // Dont do anything
    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
        // Dont do anything
    }

    @Override
    public com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange onGetChildItemDraggableRange(ExpandableItemHolder holder, int groupPosition, int childPosition) {
        return expandConfig;
    }

    /**
     * A drag starts only if all of these hold: the holder is still attached, the adapter is in
     * mode 2, no child of group 1 is active, and the row is an exercise row. The row must also not
     * be a trailing rest-between-sets entry, and ViewUtils.isPointInView must pass for the drag
     * handle with the last two arguments. Example: with 5 entries and a trailing rest, position 4
     * is refused while 0 to 3 may move.
     */
    @Override
    public boolean onCheckChildCanStartDrag(ExpandableItemHolder holder, int groupPosition, int dragChildPosition, int dropGroupPosition, int dropChildPosition) {
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return false;
        }

        if (mode != 2)
            return false;

        // Only allow dragging if none of the exercises are active
        for (int j = 0; j < dataProvider.getChildCount(1); j++)
        {
            if (dataProvider.getChildItem(1, j).isActive())
                return false;
        }

        if (holder.getItemViewType() == 1) {
            // Check what is being dragged
            final CircuitListAdapter.ExerciseItem draggedExercise = (CircuitListAdapter.ExerciseItem)dataProvider.getChildItem(groupPosition, dragChildPosition);
            TargetTypeCircuitTraining circ = draggedExercise.circuit;

            // Rest between sets should not be dragged away from the last item
            if (dragChildPosition == (circ.size()-1) && circ.isLastExerciseRestBetweenSets())
                return false;

            // Use drag handler to drag
            if (!ViewUtils.isPointInView(((ExerciseViewHolder)holder).dragLayout, dropGroupPosition, dropChildPosition)) {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Only GONE and INVISIBLE are applied as given. VISIBLE or any other value shows the view, so
     * an unexpected int never hides it.
     */
    private void setStateVisibility(View view, int visibility) {
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                view.setVisibility(visibility);
                break;
            default:
                view.setVisibility(View.VISIBLE);
                break;
        }
    }


    public void onGroupSwiped(int p0) {

    }

    public void onChildSwiped(int p0, int p1, int p2, int p3, boolean p4) {

    }


}
