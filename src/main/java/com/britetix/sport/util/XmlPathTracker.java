/*
 * Tracks the chain of open XML elements as a stack plus a depth counter and exposes it as a
 * slash-separated path such as "/a/b/c". push extends the cached path by one segment, pop drops
 * the cache, and getCurrentPath rebuilds it lazily from the stack.
 */
package com.britetix.sport.util;

import java.util.Stack;

public class XmlPathTracker {
    private Stack<String> elements;
    /**
     * Equals elements.size(), since push and pop always change both together.
     */
    private int depth;
    /**
     * Cached path; null means it must be rebuilt from elements.
     */
    private String currentPath;

    public XmlPathTracker() {
        this.elements = new Stack<>();
    }

    final boolean isAtRoot() {
        return this.depth == 0;
    }

    /**
     * Ignores pops at depth 0, so an extra end tag cannot underflow the stack.
     */
    public void pop() {
        if (this.depth != 0) {
            --this.depth;
            this.elements.pop();
            this.currentPath = null;
        }
    }

    public void push(final String element) {
        ++this.depth;
        this.elements.push(element);
        this.rebuildPath(true);
    }

    public String getCurrentPath() {
        if (this.currentPath == null) {
            this.rebuildPath(false);
        }
        return this.currentPath;
    }

    /**
     * Depth and path must both match: isAtPath(2, "/a/b") is true inside b under a, but false at
     * depth 3 inside a child of b.
     */
    public boolean isAtPath(final int depth, final String path) {
        return depth == this.depth && this.getCurrentPath().compareTo(path) == 0;
    }

    // Appends only the newest element when the cached path is still valid
    private void rebuildPath(final boolean incremental) {
        // With "/a/b" cached and "c" just pushed, depth is 3 and i starts at 2, so only "/c" is
        // appended. After a pop the cache is null and every element is joined from index 0; 11
        // characters per element only sizes the builder.
        final int numElements = this.depth;
        StringBuilder result;
        int i;
        if (!incremental || this.currentPath == null) {
            result = new StringBuilder(numElements * 11);
            i = 0;
        }
        else {
            result = new StringBuilder(this.currentPath);
            i = numElements - 1;
        }
        while (i < numElements) {
            result.append('/');
            result.append(this.elements.elementAt(i));
            ++i;
        }
        this.currentPath = result.toString();
    }
}
