/*
 * Stores a permission allow map, an expected-identities map and a digest algorithm name as the
 * given references, without copying them. Each one must be non-null, and it is exposed through the
 * getters that override the abstract AppAuthenticatorConfig. equals and hashCode give value
 * semantics over all three parts, so two configs built from equal maps and the same algorithm name
 * compare equal and hash alike.
 */
package androidx.security.app.authenticator;

import java.util.Map;
import java.util.Set;

final class AutoValue_AppAuthenticator_AppAuthenticatorConfig extends AppAuthenticator.AppAuthenticatorConfig {

  private final Map<String, Map<String, Set<String>>> permissionAllowMap;

  private final Map<String, Set<String>> expectedIdentities;

  private final String digestAlgorithm;

  AutoValue_AppAuthenticator_AppAuthenticatorConfig(
      Map<String, Map<String, Set<String>>> permissionAllowMap,
      Map<String, Set<String>> expectedIdentities,
      String digestAlgorithm) {
    // Each null check throws before any field is used, naming the field in the message. Because of
    // this, equals, hashCode and toString can call methods on every field without guarding against
    // null.
    if (permissionAllowMap == null) {
      throw new NullPointerException("Null permissionAllowMap");
    }
    this.permissionAllowMap = permissionAllowMap;
    if (expectedIdentities == null) {
      throw new NullPointerException("Null expectedIdentities");
    }
    this.expectedIdentities = expectedIdentities;
    if (digestAlgorithm == null) {
      throw new NullPointerException("Null digestAlgorithm");
    }
    this.digestAlgorithm = digestAlgorithm;
  }

  @Override
  Map<String, Map<String, Set<String>>> getPermissionAllowMap() {
    return permissionAllowMap;
  }

  @Override
  Map<String, Set<String>> getExpectedIdentities() {
    return expectedIdentities;
  }

  @Override
  String getDigestAlgorithm() {
    return digestAlgorithm;
  }

  @Override
  public String toString() {
    return "AppAuthenticatorConfig{"
        + "permissionAllowMap=" + permissionAllowMap + ", "
        + "expectedIdentities=" + expectedIdentities + ", "
        + "digestAlgorithm=" + digestAlgorithm
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AppAuthenticatorConfig, not only this class, and compares it through its
    // getters. An equal-valued config from another subclass therefore counts as equal.
    if (o instanceof AppAuthenticator.AppAuthenticatorConfig) {
      AppAuthenticator.AppAuthenticatorConfig that = (AppAuthenticator.AppAuthenticatorConfig) o;
      return (this.permissionAllowMap.equals(that.getPermissionAllowMap()))
          && (this.expectedIdentities.equals(that.getExpectedIdentities()))
          && (this.digestAlgorithm.equals(that.getDigestAlgorithm()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1, then for each field multiplies by 1000003 and XORs in that field's
    // hash. Field order therefore changes the result, and int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= permissionAllowMap.hashCode();
    h$ *= 1000003;
    h$ ^= expectedIdentities.hashCode();
    h$ *= 1000003;
    h$ ^= digestAlgorithm.hashCode();
    return h$;
  }

}
