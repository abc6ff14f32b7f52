/*
 * Holds the expandable list's data and answers the count and lookup calls BaseExpandableAdapter
 * makes. Subclasses fill the protected groups list. Every item carries a fixed long id; groups add
 * a title, a clickable flag and a counter for child ids, and children add a checked flag and a
 * selectability test. getGroup and getChild check positions and throw IndexOutOfBoundsException
 * naming the bad value.
 */
package com.britetix.sport.core.ui.ext;

import android.support.v4.util.Pair;

import java.util.LinkedList;
import java.util.List;

public abstract class ExerciseAdapterListener {
    /**
     * Each pair is one group item (first) and its ordered children (second); the index in this
     * list is the group position.
     */
    protected List<Pair<ExpandableGroupItem, List<ExpandableChildItem>>> groups;

    public ExerciseAdapterListener() {
        groups = new LinkedList<>();
    }

    public int getGroupCount() {
        return groups.size();
    }

    public ExpandableGroupItem getGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }
        return groups.get(groupPosition).first;
    }

    /**
     * No explicit check here; a bad groupPosition still throws IndexOutOfBoundsException from
     * List.get, only without this class's message.
     */
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).second.size();
    }

    public ExpandableChildItem getChild(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException("groupPosition = " + groupPosition);
        }

        List<ExpandableChildItem> children = groups.get(groupPosition).second;

        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException("childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }

    public static abstract class ExpandableItem {
        protected final long id;

        protected ExpandableItem(long id, int viewTypeId) {
            this.id = id;
        }
    }

    public static abstract class ExpandableGroupItem extends ExpandableItem {
        public final String title;
        protected long childIdCounter;
        public final boolean clickable;

        public ExpandableGroupItem(long id, String title, int viewTypeId, boolean clickable) {
            super(id, viewTypeId);
            this.title = title;
            this.childIdCounter = 0;
            this.clickable = clickable;
        }

        /**
         * Returns the counter before incrementing: 0 on the first call, then 1, 2 and so on. Each
         * group counts on its own, so values repeat across groups.
         */
        public long nextChildId() {
            return childIdCounter++;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static abstract class ExpandableChildItem extends ExpandableItem {
        protected boolean checked;

        public ExpandableChildItem(long id, int viewTypeId) {
            super(id, viewTypeId);
        }

        public long getId() {
            return id;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * True here; a subclass returning false makes toggleChildSelection leave the child
         * unchanged.
         */
        public boolean isSelectable() {
            return true;
        }
    }
}
