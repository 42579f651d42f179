/*
 * A worker thread that sends one HTTP GET to the URL given to setStartData, reads the body as
 * UTF-8 text and pulls the returncode, returnstring and accessToken element texts out of it as
 * XML. The caller must construct it, call setStartData and then start; run does httpFetch and then
 * startSession, which share the response through mResponse. The outcome goes back to the owning
 * PairingCode: setPairingCode gets the token when one was found and the return code is 0,
 * otherwise errordisp gets the return string.
 */
package jp.ralrerio.pairing;

import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import jp.ralrerio.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GCPairingCodeAPI extends Thread{

	/**
	 * Sent as the User-Agent header, so setUserAgent only has an effect if it is called before
	 * start.
	 */
	private String mUserAgent;
	HttpURLConnection mUrlConnection;
	private URL mStartUrl;
	PairingCode mParent;
	private String mResponse;
	private int mReturnCode;
	private String mReturnString;
	private String mAccessToken;
	
	/**
	 * Each value is applied by httpFetch, one to the connect phase and one to each blocking read.
	 */
	private final int  HTTP_CONNECTION_TIMEOUT_MS=4000;
	private final int  SOCKET_TIMEOUT_MS=4000;

	public GCPairingCodeAPI(PairingCode parent) {
		mUserAgent = "Example Android Client";
		mUrlConnection = null;
		mParent = parent;
		mStartUrl = null;
	}

	/**
	 * openConnection only creates the connection object; nothing goes over the network until
	 * httpFetch asks for the response code.
	 */
	public boolean setStartData(String startdata) {

		try {
			mStartUrl = new URL(startdata);
		} catch (MalformedURLException e1) {
		}
		try {
			mUrlConnection = (HttpURLConnection) mStartUrl.openConnection();
		} catch (IOException e) {
		}
		return true;
	}
	@Override
	public void run () {
		httpFetch();
		if(startSession() == true) {
			if (mReturnCode != 0) {
				mParent.errordisp(mReturnString);
			} else {
				mParent.setPairingCode(mAccessToken);
			}
		} else {
			mParent.errordisp(mReturnString);
		}
	}

	/**
	 * On any exception or non-200 status, mResponse stays null, which startSession treats as a
	 * failure.
	 */
	private void httpFetch() {

		mResponse = null;

        mUrlConnection.setRequestProperty("User-Agent",
                mUserAgent);
		mUrlConnection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT_MS);
		mUrlConnection.setReadTimeout(SOCKET_TIMEOUT_MS);

		mUrlConnection.setRequestProperty("Accept-Language", Locale
		.getDefault().toString());

		mUrlConnection.addRequestProperty("Content-Type",
		"application/x-www-form-urlencoded; charset=UTF-8");

		try {
			mUrlConnection.setRequestMethod("GET");
		} catch (IOException e) {
		}

		mUrlConnection.setDoOutput(true);
		mUrlConnection.setDoInput(true);

		int response;
		try {
			// getResponseCode is the call that actually sends the request and waits for the status
			// line.
			response = mUrlConnection.getResponseCode();
		} catch (Exception e) {
			Log.d("GCClient",
					"Launch request failed.");
			mUrlConnection.disconnect();
			return;
		}
		if (response != HttpURLConnection.HTTP_OK) {
			Log.d("GCClient", "Launch request failed with status "
					+ String.valueOf(response));
		} else {

			try {
				mResponse = convertToString(mUrlConnection.getInputStream());
				// The response carries the access token, so only its length is logged
				Log.d("GCCLient", "Response length " + mResponse.length());
			} catch (Exception e) {
				/* ignore */
			}
		}
		mUrlConnection.disconnect();
	}

	/**
	 * readLine drops line terminators, so "<a>\n<b>" becomes "<a><b>", which is harmless for the
	 * XML parser that follows.
	 */
	private String convertToString(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();

		BufferedReader br = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}

		try {
			is.close();
		} catch (Exception e) {
			/* ignore */
		}

		return sb.toString();
	}

	/**
	 * Read by the owning thread after run has reported back; before that it holds 0 or a value
	 * from an earlier parse.
	 */
	public int getReturnCode() {
		return mReturnCode;
	}

	public String getReturnString() {
		return mReturnString;
	}

	public boolean startSession() {
	boolean result = false;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		if(mResponse != null ) {
	
			if(mResponse.length() > 0 && Integer.toHexString(mResponse.charAt(0)).equals("feff")) {
				// UNICODE BOM
				mResponse = mResponse.substring(1);
			}
			try {
				xmlPullParser.setInput(new StringReader(mResponse));
	
			} catch (XmlPullParserException e) {
				Log.e(
						"GCClient",
						"Failed to parse the server response.");
				return result;
			}
			try {
				int eventType;
				int eventMode;
				String w_returncode;
				eventType = xmlPullParser.getEventType();
				// eventMode records which element's text comes next (1 returncode, 2 returnstring,
				// 3 accessToken). It is reset to -1 after a capture, so only the first text node
				// after each of those start tags is kept.
				eventMode = -1;
				// 終了タグではない(ドキュメントの最後ではない)場合、ループ
				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_DOCUMENT) {
						Log.d("XmlPullParserSample", "Start document");
					} else if (eventType == XmlPullParser.END_DOCUMENT) {
						Log.d("XmlPullParserSample", "End document");
					} else if (eventType == XmlPullParser.START_TAG) {
						Log.d("XmlPullParserSample",
								"Start tag " + xmlPullParser.getName());

						// タグの名前を取得
						String eventName = xmlPullParser.getName();

						if (eventName.equals("returncode")) {
							eventMode = 1;
						}
						if (eventName.equals("returnstring")) {
							eventMode = 2;
						}
						if (eventName.equals("accessToken")) {
							eventMode = 3;
						}
					} else if (eventType == XmlPullParser.END_TAG) {

						Log.d("XmlPullParserSample",
								"End tag " + xmlPullParser.getName());

					} else if (eventType == XmlPullParser.TEXT) {
						// The access token text is not logged
						if(eventMode != 3) {
							Log.d("XmlPullParserSample",
									"Text " + xmlPullParser.getText());
						}
						if(eventMode == 1) {
							w_returncode = xmlPullParser.getText();
							// A non-numeric returncode throws here; the catch below ends the
							// parse, keeping whatever was captured before it.
							mReturnCode = Integer.parseInt(w_returncode);
							eventMode = -1;
						}
						if(eventMode == 2) {
							mReturnString = xmlPullParser.getText();
							eventMode = -1;
						}
						if(eventMode == 3) {
							mAccessToken = xmlPullParser.getText();
							eventMode = -1;
						}
					}
					eventType = xmlPullParser.next();

				}
			} catch (Exception e) {
				Log.d("XmlPullParserSample", "Error");
			}
			// Example: a reply with <returncode>5</returncode> and no accessToken sets mReturnCode
			// to -999 and returns false.
			if( mAccessToken == null ) {
				mReturnCode = -999;
			} else {
				result = true;
			}
		}
		return result;
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}
}
