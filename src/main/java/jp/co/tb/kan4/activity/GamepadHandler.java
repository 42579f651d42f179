/*
 * Keeps one GamepadDevice per Android input device, keyed by the Android device ID. The first time
 * getGamepadDevice sees a device, it creates the wrapper, gives it the lowest GC ID not in use,
 * reports it to GCGamePad as plugged and makes sure a poller thread is running. Once a second the
 * poller checks which registered devices have vanished from InputDevice.getDeviceIds, reports them
 * unplugged, deletes them and ends when none remain. The handler instance is the lock that
 * getGamepadDevice and the poller share for the map and mUnplugPoller.
 */
package jp.co.tb.kan4.activity;

import android.os.Process;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.tb.kan4.nativeInterface.GCGamePad;

public class GamepadHandler {

    private SparseArray<GamepadDevice> mGamepadDevices;    //接続されているGamepad装置を[装置ID, GamepadDevice]で格納する
    /**
     * Null when no poller is running; the poller clears it itself, under the lock, when the map
     * empties.
     */
    private GamepadDeviceUnplugPoller mUnplugPoller;
    private StreamingModeActivity mParent;
    private GCMouseDelay mGCMouseDelay;

    private static final int UNPLUG_POLLER_INTERVAL_MS = 1000;  // デバイスの切断を調べる間隔(ミリ秒)

    public GamepadHandler(StreamingModeActivity parent){

        mParent = parent;
        mGamepadDevices = new SparseArray<GamepadDevice>();
        mUnplugPoller = null;
    }


    /**
     * Background thread started by getGamepadDevice and tracked through mUnplugPoller.
     */
    class GamepadDeviceUnplugPoller extends Thread {

        @Override
        public void run() {

            Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);

            //  登録されている全てのデバイスが切断されたことを確認したら、自己終了
            int devCount;
            // Takes the initial count under the lock; with no devices the loop never runs and the
            // thread ends at once.
            synchronized (GamepadHandler.this) {
                devCount = mGamepadDevices.size();
            }
            for ( ; devCount > 0; ) {
                synchronized (GamepadHandler.this) {
                    //  登録されている全てのデバイスの切断を確認する
                    for (int i = 0; i < mGamepadDevices.size(); i++) {
                        // After a delete, the next entry shifts into slot i and the loop moves
                        // past it, so that entry is checked on the following pass.
                        int deviceId = mGamepadDevices.keyAt(i);
                        boolean plugged = false;
                        // The device list is fetched fresh for each registered device.
                        int[] devs = InputDevice.getDeviceIds();
                        for (int n = 0; n < devs.length; n++) {
                            if (devs[n] == deviceId) {
                                //  まだ接続されている
                                plugged = true;
                                break;
                            }
                        }
                        if (!plugged) {
                            //  切断が確認できたら登録を解除する
                            GamepadDevice state = mGamepadDevices.get(deviceId);
                            GCGamePad.sendDeviceUnplugged(state.getGCDeviceId());
                            mGamepadDevices.delete(deviceId);
                            //  スレッド自身のループ回数も更新する
                            devCount = mGamepadDevices.size();
                        }
                    }
                    //  全て切断されたらすぐ終了し、次に接続されるデバイスには新しいスレッドを立てさせる
                    if (devCount == 0) {
                        // Cleared inside the lock, so getGamepadDevice, which holds the same lock,
                        // sees null and starts a new poller for the next device.
                        mUnplugPoller = null;
                        break;
                    }
                }
                //  次の確認まで一定時間待機する
                try {
                    // Sleeps without the lock so that getGamepadDevice is not blocked between
                    // checks.
                    Thread.sleep(UNPLUG_POLLER_INTERVAL_MS);
                } catch (InterruptedException e) {
                    //  中断された場合は、登録が残っているデバイスを全て解除して終了する
                    synchronized (GamepadHandler.this) {
                        // Reports each device counted by devCount as unplugged, then empties the
                        // whole map.
                        for (int d = 0; d < devCount; d++) {
                            int deviceId = mGamepadDevices.keyAt(d);
                            GamepadDevice state = mGamepadDevices.get(deviceId);
                            GCGamePad.sendDeviceUnplugged(state.getGCDeviceId());
                        }
                        mGamepadDevices.clear();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the existing entry for the event's device ID or registers a new one; returns null
     * when the event has no InputDevice.
     */
    public synchronized GamepadDevice getGamepadDevice(InputEvent event) {

        int deviceId = event.getDeviceId();
        GamepadDevice state = mGamepadDevices.get(deviceId);
        if (state == null) {
            InputDevice device = event.getDevice();
            if (device != null) {
                state = new GamepadDevice(device, mParent);

                // 自作の端末IDを発行する　（Androidの端末IDは使わない、接続中の装置と重ならない最小のID）
                int gcDeviceId = 1;
                for (int i = 0; i < mGamepadDevices.size(); i++) {
                    if (mGamepadDevices.valueAt(i).getGCDeviceId() == gcDeviceId) {
                        gcDeviceId++;
                        i = -1;
                    }
                }
                state.setGCDeviceId(gcDeviceId);

                // Registered before the poller starts, so the poller's first count under the lock
                // includes this device.
                mGamepadDevices.put(deviceId, state);

                String deviceName;

                String[] strSupportedDeviceList =
                        {
                                "Generic X-Box pad",
                                "Logitech Gamepad F710",
                                "Logicool Logicool Cordless RumblePad 2",
                                "Logitech Logitech Cordless RumblePad 2",
                                "Mad Catz C.T.R.L.R",
                                "Amazon Fire Game Controller"
                        };
                // The trimmed name must match a listed name exactly; any other device is reported
                // under a generic name.
                deviceName = device.getName().trim();
                boolean find = false;
                for(int i = 0; i < strSupportedDeviceList.length; i++)
                {
                    if(strSupportedDeviceList[i].compareTo(deviceName) == 0)
                    {
                        find = true;
                        break;
                    }
                }

                if (!find)
                    deviceName = "Android common gamepad";

                GCGamePad.sendDevicePlugged(state.getGCDeviceId(), deviceName,
                        state.getAxisCount());

                // A poller that has ended, or was never started, is replaced; a running one
                // already covers the new device.
                if (mUnplugPoller == null || !mUnplugPoller.isAlive()) {
                    mUnplugPoller = new GamepadDeviceUnplugPoller();
                    mUnplugPoller.start();
                }
            } else {
                state = null;
            }
        }

        return state;
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        boolean handled = false;
        // Every joystick class bit must be set in the source, and only ACTION_MOVE events register
        // or update a device.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK)
                == InputDevice.SOURCE_CLASS_JOYSTICK) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //Gamepadな入力イベント
                GamepadDevice state = getGamepadDevice(event);
                if (state != null) {
                    handled = state.onJoystickMotion(event);
                }
            }
        }

        return handled;
    }

    /**
     * Always returns false, so key events are left unhandled here.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }
}
