/*
 * Keeps a run of characters of a delta, optionally with attributes to apply. Equality and hashing
 * both use the length and the attributes, so equal retains hash alike.
 */
package operation;

import java.util.List;
import java.util.Objects;

import model.Attribute;

public class RetainOperation extends Operation {
    private final int length;

    public RetainOperation(int length, List<Attribute> attributes) {
        super(attributes);
        this.length = length;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RetainOperation)) return false;
        RetainOperation other = (RetainOperation) o;
        return length == other.length && sameAttributes(other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(length, getAttributes());
    }

    @Override
    public String toString() {
        // The attributes do not appear in the printed form.
        return "{retain=" + length + "}";
    }
}
