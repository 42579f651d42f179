package jp.ralrerio.purchase;

/**
 * Exception with an associated GcSecResult (an error).
 * To get the result, use getResult()
 *
 */
public class GcSecException extends Exception {
    /**
     * Carries the response code and message. The constructor calls r.getMessage(), so r must not
     * be null.
     */
    GcSecResult mResult;

    public GcSecException(GcSecResult r) {
        this(r, null);
    }
    public GcSecException(int response, String message) {
        this(new GcSecResult(response, message));
    }
    public GcSecException(GcSecResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public GcSecException(int response, String message, Exception cause) {
        this(new GcSecResult(response, message), cause);
    }

    /** Returns the GcSecResult (and the error code) that this exception indicates. */
    public GcSecResult getResult() { return mResult; }
};
