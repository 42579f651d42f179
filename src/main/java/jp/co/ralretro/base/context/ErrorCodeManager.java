/*
 * Supplies the title and message text for the shared error dialog, read from string resources
 * through the application singleton.
 */
package jp.co.ralretro.base.context;

import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.app.SharedApplication;

/**
 * 共通エラーダイアログの文言を返すクラス
 *
 */
public class ErrorCodeManager {

  public static String getCommonErrorTitle() {
    return SharedApplication.getInstance().getString(R.string.common_error_title);
  }

  public static String getCommonErrorMessage() {
    return SharedApplication.getInstance().getString(R.string.common_error_message);
  }
}
