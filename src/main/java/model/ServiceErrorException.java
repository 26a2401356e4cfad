package model;

import errors.ResultException;

/**
 * A failure reported by the AI service: the SDK's result code plus the service's own error code.
 */
public class ServiceErrorException extends ResultException {
    private final int serviceErrorCode;

    public ServiceErrorException(int resultCode, int serviceErrorCode, String message) {
        super(resultCode, message);
        this.serviceErrorCode = serviceErrorCode;
    }

    public int getServiceErrorCode() {
        return serviceErrorCode;
    }
}
