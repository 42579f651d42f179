/*
 * Describes an app's signing state: package name, current signatures, an optional signing lineage
 * and a last-update time. Only the package name and current signatures are required to be
 * non-null. The lineage may be null, and equals and hashCode handle that case explicitly. Equality
 * compares all four parts through the getters of any AppSigningInfo, and the lists compare by
 * their own equals.
 */
package androidx.security.app.authenticator;

import android.content.pm.Signature;

import java.util.List;

final class AutoValue_AppSignatureVerifier_AppSigningInfo extends AppSignatureVerifier.AppSigningInfo {

  private final String packageName;

  private final List<Signature> currentSignatures;

  private final List<Signature> signingLineage;

  private final long lastUpdateTime;

  AutoValue_AppSignatureVerifier_AppSigningInfo(
      String packageName,
      List<Signature> currentSignatures,
      List<Signature> signingLineage,
      long lastUpdateTime) {
    // Only packageName and currentSignatures are checked here. A null for either throws
    // NullPointerException before the object exists.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
    if (currentSignatures == null) {
      throw new NullPointerException("Null currentSignatures");
    }
    this.currentSignatures = currentSignatures;
    // signingLineage is stored even when null. Two null lineages compare equal, and a null lineage
    // hashes as 0.
    this.signingLineage = signingLineage;
    this.lastUpdateTime = lastUpdateTime;
  }

  @Override
  String getPackageName() {
    return packageName;
  }

  @Override
  List<Signature> getCurrentSignatures() {
    return currentSignatures;
  }

  @Override
  List<Signature> getSigningLineage() {
    return signingLineage;
  }

  @Override
  long getLastUpdateTime() {
    return lastUpdateTime;
  }

  @Override
  public String toString() {
    return "AppSigningInfo{"
        + "packageName=" + packageName + ", "
        + "currentSignatures=" + currentSignatures + ", "
        + "signingLineage=" + signingLineage + ", "
        + "lastUpdateTime=" + lastUpdateTime
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppSignatureVerifier.AppSigningInfo) {
      AppSignatureVerifier.AppSigningInfo that = (AppSignatureVerifier.AppSigningInfo) o;
      return (this.packageName.equals(that.getPackageName()))
          && (this.currentSignatures.equals(that.getCurrentSignatures()))
          && (this.signingLineage == null ? that.getSigningLineage() == null : this.signingLineage.equals(that.getSigningLineage()))
          && (this.lastUpdateTime == that.getLastUpdateTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= packageName.hashCode();
    h$ *= 1000003;
    h$ ^= currentSignatures.hashCode();
    h$ *= 1000003;
    h$ ^= (signingLineage == null) ? 0 : signingLineage.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by XORing its high 32 bits into the low 32. For example,
    // 0x100000002 gives 1 ^ 2 = 3.
    h$ ^= (int) ((lastUpdateTime >>> 32) ^ lastUpdateTime);
    return h$;
  }

}
