/*
 * Adds either text or one embedded object, given as a list of attributes, to a delta. Each
 * constructor sets one of the two fields and leaves the other null.
 */
package operation;

import java.util.List;
import java.util.Objects;

import model.Attribute;

public class InsertOperation extends Operation {
    private final String text;
    private final List<Attribute> embed;

    public InsertOperation(String text, List<Attribute> attributes) {
        super(attributes);
        this.text = text;
        this.embed = null;
    }

    public InsertOperation(List<Attribute> embed, List<Attribute> attributes) {
        super(attributes);
        this.text = null;
        this.embed = embed;
    }

    public String getText() {
        return text;
    }

    public List<Attribute> getEmbed() {
        return embed;
    }

    @Override
    public int length() {
        // An embed counts as one character, so an embed and the text "ab" give lengths 1 and 2.
        return text != null ? text.length() : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InsertOperation)) return false;
        InsertOperation other = (InsertOperation) o;
        // Objects.equals handles whichever of text and embed is null, so a text insert never
        // equals an embed insert.
        return Objects.equals(text, other.text) && Objects.equals(embed, other.embed) && sameAttributes(other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, embed, getAttributes());
    }

    @Override
    public String toString() {
        return "{insert=" + (text != null ? text : embed) + "}";
    }
}
