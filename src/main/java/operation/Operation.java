package operation;

import java.util.List;
import java.util.Objects;

import model.Attribute;

/**
 * One operation of a delta: insert, retain or delete, with optional attributes.
 */
public abstract class Operation {
    private final List<Attribute> attributes;

    protected Operation(List<Attribute> attributes) {
        this.attributes = attributes == null || attributes.isEmpty() ? null : attributes;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /** Characters the operation covers; an embed counts as one. */
    public abstract int length();

    public int getLength() {
        return length();
    }

    boolean sameAttributes(Operation other) {
        return Objects.equals(attributes, other.attributes);
    }
}
