/*
 * Pairs an int result code with a message that, unlike the config's fields, may be null. Equality
 * and hashing treat the code by value and the message null-safely.
 */
package androidx.security.app.authenticator;

final class AutoValue_AppAuthenticator_AppAuthenticatorResult extends AppAuthenticator.AppAuthenticatorResult {

  private final int resultCode;

  private final String resultMessage;

  AutoValue_AppAuthenticator_AppAuthenticatorResult(
      int resultCode,
      String resultMessage) {
    this.resultCode = resultCode;
    this.resultMessage = resultMessage;
  }

  @Override
  int getResultCode() {
    return resultCode;
  }

  @Override
  String getResultMessage() {
    return resultMessage;
  }

  @Override
  public String toString() {
    return "AppAuthenticatorResult{"
        + "resultCode=" + resultCode + ", "
        + "resultMessage=" + resultMessage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppAuthenticator.AppAuthenticatorResult) {
      AppAuthenticator.AppAuthenticatorResult that = (AppAuthenticator.AppAuthenticatorResult) o;
      // Codes compare with ==. Two null messages count as equal, and a null message never equals a
      // non-null one.
      return (this.resultCode == that.getResultCode())
          && (this.resultMessage == null ? that.getResultMessage() == null : this.resultMessage.equals(that.getResultMessage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The int code is XORed in directly as its own hash, and a null message contributes 0 in the
    // next step.
    h$ ^= resultCode;
    h$ *= 1000003;
    h$ ^= (resultMessage == null) ? 0 : resultMessage.hashCode();
    return h$;
  }

}
