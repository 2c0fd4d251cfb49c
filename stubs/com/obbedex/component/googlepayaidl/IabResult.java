/*
 * Stand-in for the project's Google Play billing module (the shape of Google's "TrivialDrive" IabHelper):
 * the outcome of one billing operation, a Play response code (0 = OK) or a helper code (-1000s).
 */
package com.obbedex.component.googlepayaidl;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage;
    }
}
