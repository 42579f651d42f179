/*
 * Maps Android input device ids to GamepadDevice objects, creating each one when the first
 * joystick move event from that device arrives. Each new device gets the smallest free GC id from
 * 1 up and is reported plugged through GCGamePad. A poller thread, started when a device is added
 * and none is running, checks once a second which tracked ids are missing from
 * InputDevice.getDeviceIds(), reports them unplugged and drops them. The poller ends when none
 * remain. The map and poller reference are shared under the handler's own monitor.
 */
package jp.co.ralretro.base.activity;

import android.util.SparseArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.tb.kan4.nativeInterface.GCGamePad;

public class GamepadHandler {
    private final static int UNPLUG_POLLER_INTERVAL_MS = 1000;
    
    private StreamingModeActivity mParent;
    private SparseArray<GamepadDevice> mGamepadDevices;
    private GamepadDeviceUnplugPoller mUnplugPoller;
    private GCMouseDelay mGCMouseDelay;
    
    class GamepadDeviceUnplugPoller extends Thread {
        @Override
        public void run()
        {
            int tid = android.os.Process.myTid();
            android.os.Process.setThreadPriority(tid, android.os.Process.THREAD_PRIORITY_BACKGROUND);
            
            // The count is read under the lock before looping. If no devices are tracked when the
            // thread starts, it ends at once.
            int devCount;
            synchronized (GamepadHandler.this) {
                devCount = mGamepadDevices.size();
            }
            while (devCount > 0) {
                synchronized (GamepadHandler.this) {
                    for (int i=0;i<mGamepadDevices.size();i++) {
                        final int deviceId = mGamepadDevices.keyAt(i);
                        boolean isOnline = false;
                        for (int id : InputDevice.getDeviceIds()) {
                            if (id == deviceId) {
                                isOnline = true;
                                break;
                            }
                        }
                    
                        if (!isOnline) {
                            final GamepadDevice device = mGamepadDevices.get(deviceId);
                            GCGamePad.sendDeviceUnplugged(device.getGCDeviceId());
                            mGamepadDevices.delete(deviceId);
                            devCount = mGamepadDevices.size();
                        }
                    }
                    // 全て外れたらすぐ終了し、次に繋がる装置には新しいスレッドを立てさせる.
                    if (devCount == 0) {
                        mUnplugPoller = null;
                        break;
                    }
                }
                
                // Sleeps outside the lock, so event dispatch can add devices during the one-second
                // wait.
                try {
                    Thread.sleep(UNPLUG_POLLER_INTERVAL_MS);
                }
                catch (InterruptedException e) {
                    // 中断時は残りの全デバイスを切断扱いにして終了.
                    synchronized (GamepadHandler.this) {
                        for (int i=0;i<devCount;i++) {
                            final int deviceId = mGamepadDevices.keyAt(i);
                            final GamepadDevice device = mGamepadDevices.get(deviceId);
                            GCGamePad.sendDeviceUnplugged(device.getGCDeviceId());
                        }
                        mGamepadDevices.clear();
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * No poller thread runs until the first device is added in getGamepadDevice.
     */
    public GamepadHandler(StreamingModeActivity parent)
    {
        mParent = parent;
        mGamepadDevices = new SparseArray<GamepadDevice>();
        mUnplugPoller = null;	//あとで入れる.
    }
    
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
        // Needs every SOURCE_CLASS_JOYSTICK bit and ACTION_MOVE. Any other event returns false so
        // the caller can handle it elsewhere.
        if (((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != InputDevice.SOURCE_CLASS_JOYSTICK) ||
            (event.getAction() != MotionEvent.ACTION_MOVE)) {
            return false;
        }
        final GamepadDevice device = getGamepadDevice(event);
        if (device != null) {
            return device.onJoystickMotion(event);
        }
        return false;
    }
    
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }
    
    /**
     * Synchronized with the poller, so creating an entry, choosing its id and checking the poller
     * happen as one step.
     */
    public synchronized GamepadDevice getGamepadDevice(InputEvent event)
    {
        final int deviceId = event.getDeviceId();
        GamepadDevice device = mGamepadDevices.get(deviceId);
        
        if (device == null) {
            final InputDevice inputDevice = event.getDevice();
            // An event with no InputDevice creates no entry and returns null.
            if (inputDevice == null) {
                return null;
            }
            device = new GamepadDevice(inputDevice, mParent);
            //接続中の装置と重ならない最小のIDを使う.
            int gcDeviceId = 1;
            for (int i=0;i<mGamepadDevices.size();i++) {
                if (mGamepadDevices.valueAt(i).getGCDeviceId() == gcDeviceId) {
                    gcDeviceId++;
                    i = -1;
                }
            }
            device.setGCDeviceId(gcDeviceId);
            mGamepadDevices.put(deviceId, device);
            
            //fix 機種別調整 + UNKNOWN対策.
            //11個しか無いので、ストリングは直値にする.
            boolean isFix = false;
            String[] devices = {"Generic X-Box pad","Logitech Gamepad F710","Logicool Logicool Cordless RumblePad 2","Logitech Logitech Cordless RumblePad 2","Mad Catz C.T.R.L.R","Amazon Fire Game Controller","Wireless Controller","Air Commander","TS-201 Remote","SteelSeries Stratus XL","Xbox Wireless Controller"};
            // Names are matched exactly after trimming, and case matters. Any unlisted name is
            // reported as the common gamepad name.
            String deviceName = inputDevice.getName().trim();
            for(int i=0;i<devices.length;i++){
            	if(devices[i].compareTo(deviceName) == 0){
            		isFix = true;
            		break;
            	}
            }
            if(isFix == false){
            	deviceName = "Android common gamepad";
            }

            //fix END
            
            GCGamePad.sendDevicePlugged(device.getGCDeviceId(), deviceName ,device.getAxisCount());
            
            // Starts a new poller when there has never been one or the last one has finished. This
            // covers a poller that ended because every device was gone.
            if (mUnplugPoller == null || !mUnplugPoller.isAlive()) {
            	mUnplugPoller = new GamepadDeviceUnplugPoller();
                mUnplugPoller.start();
            }
        }
        return device;
    }

}
