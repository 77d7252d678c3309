package ir.evsalia.util;

/**
 * The answer of an in-app billing request: the store's response code (0 means success) and a
 * message for the user.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }

    public boolean isSuccess() { return mResponse == 0; }
}
