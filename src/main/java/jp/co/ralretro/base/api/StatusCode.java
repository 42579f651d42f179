/*
 * Holds status-code constants: string codes, plus two int codes built on one base value.
 */
package jp.co.ralretro.base.api;

public class StatusCode {

    public static final String STATUS_CODE_SUCCESS = "000000";

    public static final String STATUS_CODE_BOOT_FOR_SP_213201 = "213201";

    public static final String STATUS_CODE_BOOT_FOR_SP_75 = "_75";

    /**
     * 汎用エラー
     */
    public static final String STATUS_CODE_COMMON_PLALA_ERROR = "900002";

    /**
     * NOネットワーク
     */
    public static final String STATUS_CODE_NO_NETWORK = "900001";

  public static final int STATUS_CODE_NO_CONNECT =  0xA00000;      // 10485760(10進)
  /**
   * Differs from STATUS_CODE_NO_CONNECT only in the lowest bit, so both share one prefix yet stay
   * distinct.
   */
  public static final int STATUS_CODE_STREAMING =   0xA00000 | 1;  // 10485761(10進)
}
