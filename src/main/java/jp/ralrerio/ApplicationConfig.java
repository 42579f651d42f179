/*
 * Holds fixed web addresses as public constants. URL_INQUIRY ends with a question mark, so callers
 * append query parameters straight after it, as the inquiry link on the preference screen does.
 */
package jp.ralrerio;

public class ApplicationConfig {
	public static final String URL_CAMPAIGN = "https://reg31.smp.ne.jp/regist/is?SMPFORM=YOUR_FORM_ID";
	public static final String URL_INQUIRY = "https://www.appsite.example/game/user/input?";
	public static final String URL_LICENSE = "https://www.appsite.example/smartphone_ui/singleGameApp/info/ios/aboutApp.php";
	public static final String URL_FAQ = "http://www.appsite.example/sp/app/faq2.html";
	public static final String URL_INFO = "https://www.appsite.example/smartphone_ui/singleGameApp/info/index.php";
}
