/*
 * Base activity that routes the back key to an overridable hook, keeps the window full screen and
 * manages two progress dialogs, one for general waits and one for game waits. isForeground, kept
 * by onCreate, onResume and onPause, gates every dialog show and dismiss. Any
 * dismissProgressDialog call sets isDisplayFlag, and the next onResume repeats the dismiss.
 * Dismissal is posted to the UI thread from a short-lived worker thread.
 */
package jp.co.ralretro.base.app;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.co.tb.kan4.nagoya.R;
import jp.ralrerio.app.PlaneProgressDialog;

/**
 * Fragment管理Activity
 *
 */
@SuppressLint("Registered")
public class MyFragmentActivity extends FragmentActivity {

  private PlaneProgressDialog planeProgressDialog = null;
  private PlaneProgressDialog waitDialog = null;
  /**
   * True from onCreate or onResume until onPause.
   */
  private boolean isForeground = true;
  private Handler mainHandler;
  /**
   * Set by every dismissProgressDialog call; onResume then dismisses again and clears it. Example:
   * a dismiss while paused is skipped and leaves the dialog up, and the next onResume closes it.
   */
  private boolean isDisplayFlag = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    isForeground = true;
    super.onCreate(savedInstanceState);

    mainHandler = new Handler(Looper.myLooper());
  }

  @Override
  protected void onResume() {
    isForeground = true;
    // isForeground is set first so the repeated dismiss is not skipped.
    if (isDisplayFlag) {
      dismissProgressDialog();
      isDisplayFlag = false;
    }
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    isForeground = false;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the back key's down event is intercepted and consumed; other events, including its up
    // event, go through normal dispatch.
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      onPressBackKey();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * 戻るキー押下時処理
   */
  protected void onPressBackKey() {
    // 特に何もしない
    // サブクラス側でオーバーライドすること
  }

  /**
   * Shown under tag "wait" with its own field, so it can coexist with the general progress dialog;
   * a second call while one is up does nothing.
   */
  protected void showWaitGameDialog() {
    if (isForeground && waitDialog == null) {
      waitDialog = PlaneProgressDialog.newInstance(R.string.progress_game_message);
      FragmentManager fragmentManager = getSupportFragmentManager();
      waitDialog.show(fragmentManager, "wait");
    }
  }

  protected void dismissWaitGameDialog() {
    if (isForeground && waitDialog != null) {
      // The worker thread only posts to the UI thread; the field is checked again there because
      // another dismiss may have cleared it first.
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
              }
            }
          });
        }
      });
      thread.start();
    }
  }

  protected void setWaitGameScreen(boolean isBegin) {
    if (isBegin) {
      showWaitGameDialog();
    } else {
      dismissWaitGameDialog();
    }
  }

  /**
   * Like showProgressDialogWithMsg but with the default message; at most one is shown, tagged
   * "dialog".
   */
  protected void showProgressDialog() {
    if (isForeground && planeProgressDialog == null) {
      planeProgressDialog = PlaneProgressDialog.newInstance(R.string.progress_dialog_message);
      FragmentManager fragmentManager = getSupportFragmentManager();
      planeProgressDialog.show(fragmentManager, "dialog");
    }
  }

  protected void showProgressDialogWithMsg(int message_id) {
    if (isForeground && planeProgressDialog == null) {
      planeProgressDialog = PlaneProgressDialog.newInstance(message_id);
      FragmentManager fragmentManager = getSupportFragmentManager();
      planeProgressDialog.show(fragmentManager, "dialog");
    }
  }

  protected void dismissProgressDialog() {
    if (isForeground && planeProgressDialog != null) {
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          /*   UIスレッドで閉じる */
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              /* 上記アクセス間に解放されている可能性もあるのでその場合は処理しない */
              if (planeProgressDialog != null) {
                planeProgressDialog.dismiss();
                planeProgressDialog = null;
              }
            }
          });
        }
      });
      thread.start();
    }

    // Runs even when nothing was dismissed.
    setfullscreen();
    isDisplayFlag = true;
  }

  /* ネットワークアクセス時の待ち表示 */
  protected void setWaitScreen(boolean isBegin) {
    if (isBegin) {
      showProgressDialog();
    } else {
      dismissProgressDialog();
    }
  }

  /**
   * Hides the system bars, with the legacy visibility flags below API 30 and the
   * WindowInsetsController from API 30 on. Posted to the main looper, so it can be called off the
   * UI thread and takes effect after the current message.
   */
  protected void setfullscreen() {
    Handler handler = new Handler(Looper.getMainLooper());
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_FULLSCREEN |
              View.SYSTEM_UI_FLAG_IMMERSIVE |
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
      });
    } else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          getWindow().getInsetsController().hide(
              WindowInsets.Type.systemBars()
                  | WindowInsets.Type.navigationBars()
                  | WindowInsets.Type.statusBars()
          );
        }
      });
    }
  }

}
