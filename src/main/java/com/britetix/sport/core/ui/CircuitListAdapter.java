/*
 * Presents one circuit for editing as two groups built by setCircuit. Group 0 holds a single
 * header row; group 1 holds one ExerciseItem per exercise, each storing its index into the
 * circuit. moveChildItem is the only way rows change order. It reorders the circuit, repeats the
 * move in group 1, renumbers the rows so each index matches its position again, and then reports
 * the circuit to the selection listener.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.util.Pair;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A circuit in two groups for the editor: group 0 holds the circuit summary row, group 1 one row
 * per exercise. Moving an exercise row moves it in the circuit and reports the changed circuit.
 */
public class CircuitListAdapter extends ExerciseAdapterListener {

    public interface CircuitSelectionListener {
        void onCircuitSelected(TargetTypeCircuitTraining circuit);
    }

    private final Context context;
    private CircuitSelectionListener selectionListener;
    /**
     * Replaced by setCircuit; every row shares this same object, so a move is seen by all rows.
     */
    public TargetTypeCircuitTraining circuit;

    public CircuitListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectionListener(CircuitSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Discards all groups and rebuilds both. The circuit must not be null, because its name is
     * read first. A circuit of size 0 gives an empty exercises group.
     */
    public void setCircuit(TargetTypeCircuitTraining circuit) {
        this.circuit = circuit;
        groups.clear();

        CircuitGroup header = new CircuitGroup(0, circuit.getName());
        List<ExpandableChildItem> headerItems = new ArrayList<>(1);
        headerItems.add(new CircuitHeaderItem(header.nextChildId(), circuit));
        groups.add(new Pair<ExpandableGroupItem, List<ExpandableChildItem>>(header, headerItems));

        // Upper-casing with Locale.US keeps the device's locale-specific case rules from changing
        // the title.
        CircuitGroup exercises = new CircuitGroup(1, context.getString(R.string.ct_exercises_header).toUpperCase(Locale.US));
        List<ExpandableChildItem> exerciseItems = new ArrayList<>(circuit.size());
        for (int i = 0; i < circuit.size(); i++) {
            exerciseItems.add(new ExerciseItem(exercises.nextChildId(), circuit, i));
        }
        groups.add(new Pair<ExpandableGroupItem, List<ExpandableChildItem>>(exercises, exerciseItems));
    }

    public int getChildCount(int groupPosition) {
        return getChildrenCount(groupPosition);
    }

    public ExpandableGroupItem getGroupItem(int groupPosition) {
        return getGroup(groupPosition);
    }

    public Item getChildItem(int groupPosition, int childPosition) {
        return (Item) getChild(groupPosition, childPosition);
    }

    public void moveGroupItem(int fromGroupPosition, int toGroupPosition) {
        // the two groups keep their order
    }

    public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // Only moves inside the exercises group count. Moves into or out of the header group, and
        // moves to the same place, change nothing and report nothing.
        if (fromGroupPosition != 1 || toGroupPosition != 1 || fromChildPosition == toChildPosition) {
            return;
        }
        circuit.move(fromChildPosition, toChildPosition);
        List<ExpandableChildItem> items = groups.get(1).second;
        // The row is removed and then inserted at the target: moving 0 to 2 in [A, B, C] gives [B,
        // C] and then [B, C, A].
        items.add(toChildPosition, items.remove(fromChildPosition));
        // Each ExerciseItem keeps its index for isActive, so every row is renumbered after a move;
        // in the example, A becomes 2, B becomes 0 and C becomes 1.
        for (int i = 0; i < items.size(); i++) {
            ((ExerciseItem) items.get(i)).index = i;
        }
        if (selectionListener != null) {
            selectionListener.onCircuitSelected(circuit);
        }
    }

    public static final class CircuitGroup extends ExpandableGroupItem {
        CircuitGroup(long id, String title) {
            super(id, title, 0, false);
        }
    }

    public abstract static class Item extends ExpandableChildItem {
        public final TargetTypeCircuitTraining circuit;

        Item(long id, TargetTypeCircuitTraining circuit) {
            super(id, 0);
            this.circuit = circuit;
        }

        public boolean isSelected() {
            return isChecked();
        }

        public boolean isActive() {
            return false;
        }
    }

    public static final class CircuitHeaderItem extends Item {
        CircuitHeaderItem(long id, TargetTypeCircuitTraining circuit) {
            super(id, circuit);
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    public static final class ExerciseItem extends Item {
        private int index;

        ExerciseItem(long id, TargetTypeCircuitTraining circuit, int index) {
            super(id, circuit);
            this.index = index;
        }

        /** True while a session runs this exercise. */
        @Override
        public boolean isActive() {
            // Compares against the index that moveChildItem keeps current, so after reordering the
            // active mark follows the row at the circuit's active position.
            return circuit.isWithinActiveExercise() && circuit.getActiveExerciseIdx() == index;
        }
    }
}
