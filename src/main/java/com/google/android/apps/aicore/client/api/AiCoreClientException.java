package com.google.android.apps.aicore.client.api;

/** Exception reported by the AICore client and its services. */
public class AiCoreClientException extends Exception {
  /** The type of an exception. */
  public enum ErrorType {
    /**
     * No factory here produces UNKNOWN. The constructors are private, so every instance comes from
     * the two factories below.
     */
    UNKNOWN,
    DOWNLOAD_ERROR,
    INFERENCE_ERROR
  }

  private final ErrorType errorType;
  private final int errorCode;

  /**
   * Creates an exception for an error in getting a feature downloaded and ready.
   *
   * @param errorMsg error message.
   * @param ex original exception.
   * @return exception to be thrown.
   */
  public static AiCoreClientException createDownloadError(
          String errorMsg, Throwable ex) {
    // Download errors carry no code, so getErrorCode returns -1 for them.
    return new AiCoreClientException(ErrorType.DOWNLOAD_ERROR, errorMsg, ex);
  }

  /**
   * Creates an exception for an error happened when AICore returns an error for an inference call.
   *
   * @param errorCode the status code of the error.
   * @param errorMsg error message.
   * @param ex original exception.
   * @return exception to be thrown.
   */
  public static AiCoreClientException createInferenceError(
      int errorCode, String errorMsg, Throwable ex) {
    return new AiCoreClientException(ErrorType.INFERENCE_ERROR, errorCode, errorMsg, ex);
  }

  private AiCoreClientException(ErrorType errorType, String errorMsg, Throwable ex) {
    // For example, this gives "AICore failed with error type DOWNLOAD_ERROR: Feature is
    // unavailable."
    super(String.format("AICore failed with error type %s: %s", errorType, errorMsg), ex);
    this.errorType = errorType;
    // -1 stands for "no code". An inference error created with code -1 cannot be told apart by its
    // code.
    this.errorCode = -1;
  }

  private AiCoreClientException(
      ErrorType errorType, int errorCode, String errorMsg, Throwable ex) {
    // Code 3 gives "AICore failed with error type INFERENCE_ERROR and error code 3: " followed by
    // the message.
    super(
        String.format(
            "AICore failed with error type %s and error code %s: %s",
            errorType, errorCode, errorMsg),
        ex);
    this.errorType = errorType;
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public ErrorType getErrorType() {
    return errorType;
  }
}
