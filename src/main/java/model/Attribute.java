/*
 * Holds one immutable name and value pair, compared by content so that attribute lists on
 * operations compare equal when their entries match.
 */
package model;

/**
 * One formatting attribute of a delta operation: a name and its value.
 */
public class Attribute {
    private final String name;
    private final Object value;

    public Attribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Attribute)) return false;
        Attribute other = (Attribute) o;
        // The name must be non-null here, while the value may be null and then matches only
        // another null.
        return name.equals(other.name) && java.util.Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, value);
    }
}
