package delta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import error.DeltaException;
import model.Attribute;
import operation.DeleteOperation;
import operation.InsertOperation;
import operation.Operation;
import operation.RetainOperation;

/**
 * A rich-text change as a list of insert, retain and delete operations; a delta of inserts only
 * is a document.
 */
public class Delta implements Iterable<Operation> {
    private final List<Operation> ops = new ArrayList<>();

    public Delta insert(String text) {
        return insert(text, null);
    }

    public Delta insert(String text, List<Attribute> attributes) {
        if (text == null || text.isEmpty()) return this;
        return push(new InsertOperation(text, attributes));
    }

    public Delta insertEmbed(List<Attribute> embed, List<Attribute> attributes) {
        return push(new InsertOperation(embed, attributes));
    }

    public Delta retain(int length, List<Attribute> attributes) {
        if (length <= 0) return this;
        return push(new RetainOperation(length, attributes));
    }

    public Delta delete(int length, List<Attribute> attributes) {
        if (length <= 0) return this;
        return push(new DeleteOperation(length, attributes));
    }

    /** Adds op at the end, merged into the last operation when both are of one kind. */
    private Delta push(Operation op) {
        int index = ops.size();
        Operation last = index > 0 ? ops.get(index - 1) : null;
        if (last instanceof DeleteOperation && op instanceof DeleteOperation) {
            ops.set(index - 1, new DeleteOperation(last.length() + op.length(), null));
            return this;
        }
        // An insert goes before a trailing delete, as both orders mean the same.
        if (last instanceof DeleteOperation && op instanceof InsertOperation) {
            index--;
            last = index > 0 ? ops.get(index - 1) : null;
        }
        if (last != null && Objects.equals(last.getAttributes(), op.getAttributes())) {
            if (last instanceof InsertOperation && op instanceof InsertOperation
                    && ((InsertOperation) last).getText() != null && ((InsertOperation) op).getText() != null) {
                ops.set(index - 1, new InsertOperation(((InsertOperation) last).getText()
                        + ((InsertOperation) op).getText(), op.getAttributes()));
                return this;
            }
            if (last instanceof RetainOperation && op instanceof RetainOperation) {
                ops.set(index - 1, new RetainOperation(last.length() + op.length(), op.getAttributes()));
                return this;
            }
        }
        ops.add(index, op);
        return this;
    }

    /** This delta followed by other's operations. */
    public Delta concat(Delta other) {
        Delta result = new Delta();
        for (Operation op : ops) result.push(op);
        for (Operation op : other.ops) result.push(op);
        return result;
    }

    /**
     * Both deltas are documents: gives the change that turns this document into other (the common
     * start retained, the differing middle deleted and inserted). Empty when they are equal.
     */
    public Delta diff(Delta other) throws DeltaException {
        String from = documentText(this);
        String to = documentText(other);
        int prefix = 0;
        int max = Math.min(from.length(), to.length());
        while (prefix < max && from.charAt(prefix) == to.charAt(prefix)) prefix++;
        int suffix = 0;
        while (suffix < max - prefix
                && from.charAt(from.length() - 1 - suffix) == to.charAt(to.length() - 1 - suffix)) suffix++;
        Delta change = new Delta();
        if (from.length() - prefix - suffix == 0 && to.length() - prefix - suffix == 0) return change;
        return change.retain(prefix, null)
                .insert(to.substring(prefix, to.length() - suffix))
                .delete(from.length() - prefix - suffix, null);
    }

    private static String documentText(Delta delta) throws DeltaException {
        StringBuilder text = new StringBuilder();
        for (Operation op : delta.ops) {
            if (!(op instanceof InsertOperation) || ((InsertOperation) op).getText() == null) {
                throw new DeltaException("diff needs two text documents");
            }
            text.append(((InsertOperation) op).getText());
        }
        return text.toString();
    }

    /** The summed lengths of all operations. */
    public int length() {
        int length = 0;
        for (Operation op : ops) length += op.length();
        return length;
    }

    /** How much applying this delta lengthens the text: inserts less deletes. */
    public int textLengthChange() {
        int change = 0;
        for (Operation op : ops) {
            if (op instanceof InsertOperation) change += op.length();
            else if (op instanceof DeleteOperation) change -= op.length();
        }
        return change;
    }

    @Override
    public Iterator<Operation> iterator() {
        return ops.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Delta && ops.equals(((Delta) o).ops);
    }

    @Override
    public int hashCode() {
        return ops.hashCode();
    }

    @Override
    public String toString() {
        return "Delta" + ops;
    }
}
