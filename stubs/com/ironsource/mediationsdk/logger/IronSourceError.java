// Stand-in for the IronSource mediation SDK's com.ironsource.mediationsdk.logger.IronSourceError (6.x): an error code and message handed to failure callbacks.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /**
     * Unlike the SDK class, this stub offers no getErrorCode or getErrorMessage.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
