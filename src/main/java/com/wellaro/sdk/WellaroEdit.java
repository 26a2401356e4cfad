/*
 * Mutable record of one text change over the range begin to end, holding the old and new text plus
 * an optional label and operation kind. Equality and hashing rest on the range and both texts
 * only.
 */
package com.wellaro.sdk;

import java.util.Objects;

public class WellaroEdit {
    public enum OperationType {
        INSERT, DELETE, SUBSTITUTE
    }

    public int begin;
    public int end;
    public String newText;
    public String oldText;
    public String label;
    public OperationType operationType;

    /**
     * label and operationType are left null here; callers assign them directly when needed.
     */
    public WellaroEdit(int begin, int end, String newText, String oldText) {
        this.begin = begin;
        this.end = end;
        this.newText = newText;
        this.oldText = oldText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WellaroEdit that = (WellaroEdit) o;
        // label and operationType take no part in equality. newText and oldText on this object
        // must be non-null, or the calls to equals throw NullPointerException.
        return begin == that.begin &&
                end == that.end &&
                newText.equals(that.newText) &&
                oldText.equals(that.oldText);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls and hashes the same four fields that equals compares.
        return Objects.hash(begin, end, newText, oldText);
    }

    @Override
    public String toString() {
        // Prints only the range, so two edits with different texts can print the same.
        return "WellaroEdit{" +
                "begin=" + begin +
                ", end=" + end +
                '}';
    }
}
