/*
 * Stores a streaming token, a pairing server number and a pairing access token in one private
 * SharedPreferences file, behind a single eagerly created instance. Each setter writes one key and
 * commits it. Each getter returns a fixed default when its key was never written.
 */
package jp.co.ralretro.base.context;

import android.content.Context;
import android.content.SharedPreferences;

import jp.ralrerio.app.SharedApplication;

/**
 * ストリーミングトークンとペアリング情報を保持するプリファレンス
 *
 */
public class SharedStbPreference {

  private static final String PREFERENCE_NAME = "SharedStbPreference";
  private static final String KEY_STREAMING_TOKEN = "streamingToken";
  private static final String KEY_PAIRING_SERVER = "pairingServer";
  private static final String KEY_PAIRING_ACCESSTOKEN = "pairingAccesstoken";

  /**
   * Created at class load. It holds no Context, because getPreferences looks up the file through
   * the application on every call.
   */
  private static SharedStbPreference instance = new SharedStbPreference();

  public static SharedStbPreference getInstance() {
    return instance;
  }

  private SharedPreferences getPreferences() {
    return SharedApplication.getInstance().getApplicationContext()
        .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
  }

  public void setStreamingToken(String token) {
    // commit performs the write on the calling thread before returning.
    getPreferences().edit().putString(KEY_STREAMING_TOKEN, token).commit();
  }

  public String getStreamingToken() {
    // Returns null until a token has been saved.
    return getPreferences().getString(KEY_STREAMING_TOKEN, null);
  }

  public void setPairingServer(int serverNo) {
    getPreferences().edit().putInt(KEY_PAIRING_SERVER, serverNo).commit();
  }

  public int getPairingServer() {
    // Returns -1 when no server number has been stored.
    return getPreferences().getInt(KEY_PAIRING_SERVER, -1);
  }

  public void setPairingAccesstoken(String accessToken) {
    getPreferences().edit().putString(KEY_PAIRING_ACCESSTOKEN, accessToken).commit();
  }

  public String getPairingAccesstoken() {
    return getPreferences().getString(KEY_PAIRING_ACCESSTOKEN, null);
  }
}
