/*
 * Pairs a boolean verification result with a long last-update time. Two entries are equal only
 * when both match, and any CacheEntry subclass can be compared through its getters.
 */
package androidx.security.app.authenticator;

final class AutoValue_AppSignatureVerifier_CacheEntry extends AppSignatureVerifier.CacheEntry {

  private final boolean verificationResult;

  private final long lastUpdateTime;

  AutoValue_AppSignatureVerifier_CacheEntry(
      boolean verificationResult,
      long lastUpdateTime) {
    this.verificationResult = verificationResult;
    this.lastUpdateTime = lastUpdateTime;
  }

  @Override
  boolean getVerificationResult() {
    return verificationResult;
  }

  @Override
  long getLastUpdateTime() {
    return lastUpdateTime;
  }

  @Override
  public String toString() {
    return "CacheEntry{"
        + "verificationResult=" + verificationResult + ", "
        + "lastUpdateTime=" + lastUpdateTime
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppSignatureVerifier.CacheEntry) {
      AppSignatureVerifier.CacheEntry that = (AppSignatureVerifier.CacheEntry) o;
      return (this.verificationResult == that.getVerificationResult())
          && (this.lastUpdateTime == that.getLastUpdateTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // true hashes to 1231 and false to 1237, the same constants Boolean.hashCode uses. The long
    // time is then folded to an int by XORing its high and low halves.
    h$ ^= verificationResult ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (int) ((lastUpdateTime >>> 32) ^ lastUpdateTime);
    return h$;
  }

}
