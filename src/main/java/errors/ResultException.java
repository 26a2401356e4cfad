package errors;

/**
 * A task failure with the SDK's own result code.
 */
public class ResultException extends Exception {
    private final int resultCode;

    public ResultException(int resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
