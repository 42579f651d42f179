/*
 * Decides where the app goes at startup from an optional parameter Bundle and the stored streaming
 * token, and reports through OnDispatcherListener. A game name or screen id sends a
 * StreamingModeActivity intent to onDispatcherEnd at once. Otherwise a token parameter is saved,
 * and a token in preferences leads to onPreNetworkAccess. With neither, only a log line is written
 * and no listener method is called.
 */
package jp.co.ralretro.base.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.ralretro.base.context.SharedStbPreference;
import jp.ralrerio.app.SharedApplication;
import jp.ralrerio.util.Log;

/**
 * アプリ起動時の画面遷移先を決めるクラス
 *
 */
public class TransitionDispatcher {

  public interface OnDispatcherListener {
    void onPreNetworkAccess();

    void onDispatcherEnd(Intent intent);
  }

  public static final String HOUSE_HOLD_ID = "hhId";
  public static final String TOKEN = "token";
  public static final String START_GAME_NAME = "startGameName";
  public static final String START_SCREEN_ID = "startScreenId";


  private OnDispatcherListener listener;
  private Bundle startupParameters;
  private String streamingToken;

  public TransitionDispatcher(OnDispatcherListener listener) {
    this.listener = listener;
  }

  public TransitionDispatcher(OnDispatcherListener listener, Bundle bundle) {
    this.listener = listener;
    this.startupParameters = bundle;
  }

  public void execute() {
    executeDispatcher();
  }

  /**
   * 起動時の画面遷移先を決める
   */
  private void executeDispatcher() {
    Log.d("executeDispatcher()");

    // A null or empty Bundle skips straight to the stored-token check; the one-argument
    // constructor always takes this route.
    boolean hasStartupParameter = (startupParameters != null && startupParameters.size() > 0);
    Context context = SharedApplication.getInstance().getApplicationContext();

    if (hasStartupParameter) {
      String startGameName = startupParameters.getString(START_GAME_NAME);
      String startScreenId = startupParameters.getString(START_SCREEN_ID);
      // Either value alone is enough; the other is passed on as found, possibly null.
      if (hasParameter(startGameName) || hasParameter(startScreenId)) {
        Log.d("route", "遷移先決定:ストリーミングモード画面(ptn130)");
        Intent intent = new Intent(context, StreamingModeActivity.class);
        intent.putExtra(START_GAME_NAME, startGameName);
        intent.putExtra(START_SCREEN_ID, startScreenId);
        intent.putExtra("restart_game", true);

        this.listener.onDispatcherEnd(intent);
        return;
      }

      String token = startupParameters.getString(TOKEN);
      if (hasParameter(token)) {
        SharedStbPreference.getInstance().setStreamingToken(token);
      }
    }
    // ※トークンを保存した場合、プリファレンスから取得して保持
    streamingToken = SharedStbPreference.getInstance().getStreamingToken();
    // A token from preferences, whether just saved or stored earlier, leads to onPreNetworkAccess.
    if (streamingToken != null) {
      listener.onPreNetworkAccess();
      return;
    }

    Log.d("route", "遷移先決定:ログイン画面(ptn110)");
  }


  /**
   * True only for a non-null, non-empty value; "" and null both count as absent.
   */
  private boolean hasParameter(String value) {
    return value != null && value.isEmpty() == false;
  }

}
