// Stand-in for the Facebook SDK 3 request error.
package com.facebook;

public class FacebookRequestError {

    private final Exception exception;

    FacebookRequestError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
