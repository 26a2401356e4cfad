package error;

/**
 * A delta operation that the given deltas do not allow.
 */
public class DeltaException extends Exception {
    public DeltaException(String message) {
        super(message);
    }
}
