package jp.ralrerio.purchase;

/**
 * Result of a GcSec operation: a response code and its message.
 */
public class GcSecResult {
    int mResponse;
    String mMessage;

    public GcSecResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
