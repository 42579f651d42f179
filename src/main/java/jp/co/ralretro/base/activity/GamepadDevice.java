/*
 * Tracks one input device for gamepad input. It sends joystick axis changes straight through
 * GCGamePad and turns key presses and releases into axis/value pairs queued through
 * GCMouseDelay.sendDeviceAxis, all under the GC device id set by setGCDeviceId. D-pad keys share
 * two axes with values of ±1, BACK maps to a fixed button constant, and other game keys use their
 * key code as the axis with value 1. mKeys records keys seen going down, so a release is only
 * forwarded for a known key.
 */
package jp.co.ralretro.base.activity;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.tb.kan4.nativeInterface.GCGamePad;

public class GamepadDevice {
    private final int GC_AXIS_HWGAMEPAD_DPAD_X = 0x0801;
    private final int GC_AXIS_HWGAMEPAD_DPAD_Y = 0x0802;
    
    /**
     * Scales a normalized axis value to an integer. For example, 0.5 becomes 16384 and -0.25
     * becomes -8192 after the cast truncates toward zero.
     */
    private static final float MAX_AXIS_VALUE = 32768.0f;
    
    private final InputDevice  	mDevice;
    private int  	mGCDeviceId;
    private final StreamingModeActivity mParent;
    
    private final int[] 	mAxes;
    private final float[] 	mAxisValues;
    private final SparseIntArray  mKeys;
    
    public GamepadDevice(InputDevice inputDevice, StreamingModeActivity parent) {
        mDevice = inputDevice;
        mParent = parent;
        mGCDeviceId = 0;
        
        // Two passes over the same motion ranges: the first sizes the arrays, the second fills
        // mAxes in the same order. Index i in mAxes and mAxisValues then always refers to the same
        // axis.
        int axisCount = 0;
        for (InputDevice.MotionRange range : inputDevice.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) axisCount++;
        }
        mAxes = new int[axisCount];
        mAxisValues = new float[axisCount];
        
        int i=0;
        for (InputDevice.MotionRange range : inputDevice.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                mAxes[i] = range.getAxis();
                i++;
            }
        }
        mKeys = new SparseIntArray();
    }
    
    /**
     * Takes an index into the recorded axes, not an axis id. An index at or past getAxisCount
     * throws.
     */
    public int getAxis(int axis) {
        return mAxes[axis];
    }
    public int getAxisCount() {
        return mAxes.length;
    }
    public float getAxisValue(int axis) {
        return mAxisValues[axis];
    }
    /**
     * Takes an index into the keys seen so far, in SparseIntArray's ascending key-code order.
     * Released keys stay in the list with value 0.
     */
    public int getKeyCode(int axis) {
        return mKeys.keyAt(axis);
    }
    public int getKeyCount() {
        return mKeys.size();
    }
    public void setGCDeviceId(int deviceId) {
        mGCDeviceId = deviceId;
    }
    public int getGCDeviceId() {
        return mGCDeviceId;
    }
    
    /**
     * Only axes whose raw value changed since the last event are sent. mAxisValues starts at 0, so
     * the first nonzero reading of each axis is always sent.
     */
    public boolean onJoystickMotion(MotionEvent event) {
        for (int i=0;i<mAxes.length;i++) {
            final int axis = mAxes[i];
            final float value = event.getAxisValue(axis);
            
            if (mAxisValues[i] != value) {
                InputDevice.MotionRange motionRange = mDevice.getMotionRange(axis, event.getSource());
                final float flat = motionRange.getFlat();
                // Values whose magnitude is within the range's flat zone are sent as 0. With flat
                // 0.1, a reading of 0.05 sends 0 and 0.5 sends 16384.
                final int intValue = 
                        ((Math.abs(value) > flat) ? (int)(value * MAX_AXIS_VALUE) : 0);
                GCGamePad.sendDeviceAnalogAxis(mGCDeviceId, axis, intValue);
                // Stores the raw value, not the dead-zoned one, so a change from 0.05 to 0.06
                // inside the flat zone sends 0 again.
                mAxisValues[i] = value;
            }
        }
        
        // Always reports the event as handled, even when no axis changed.
        return true;
    }
    
    public boolean onKeyDown(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        
        if (!isGameKey(keyCode)) {
            return false;
        }
        // Only the first down event is forwarded. Auto-repeat events are consumed without being
        // sent again.
        if (event.getRepeatCount() == 0) {
            mKeys.put(keyCode, 1);
            int value   = 1;
            int axis	= keyCode;
            // Keys not listed keep their key code as the axis and send value 1.
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            	value = 1;
            	axis = GC_AXIS_HWGAMEPAD_DPAD_X;
            	break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            	value = -1;
            	axis = GC_AXIS_HWGAMEPAD_DPAD_X;
            	break;
            case KeyEvent.KEYCODE_DPAD_UP:
            	value = -1;
            	axis = GC_AXIS_HWGAMEPAD_DPAD_Y;
            	break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            	value =  1;
            	axis = GC_AXIS_HWGAMEPAD_DPAD_Y;
            	break;
            case KeyEvent.KEYCODE_BACK:
            	axis = RemoteControllerSendValueConstant.F710BACK_BUTTON; // ESC
            	value =  1;
            	break;
            default:
            }
            GCMouseDelay.sendDeviceAxis(mGCDeviceId, axis, value);
        }
        return true;
    }
    
    public boolean onKeyUp(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        if (!isGameKey(keyCode)) {        	
            return false;
        }
        // Because releases set the entry to 0 rather than removing it, any key pressed once before
        // will have each later release forwarded.
        if (mKeys.indexOfKey(keyCode) >= 0) {
            mKeys.put(keyCode, 0);
            int axis = keyCode;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            	axis = GC_AXIS_HWGAMEPAD_DPAD_X;
            	break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            	axis = GC_AXIS_HWGAMEPAD_DPAD_Y;
            	break;
            case KeyEvent.KEYCODE_BACK:
            	axis = RemoteControllerSendValueConstant.F710BACK_BUTTON; // ESC
            	break;
            default:
            }
            
            // A release always sends 0 on the axis of the key that went down. Left and right both
            // reset the X axis, and up and down both reset Y.
            GCMouseDelay.sendDeviceAxis(mGCDeviceId, axis, 0);
        }
        return true;
    }
    
    /**
     * The listed codes are accepted directly. Any other code counts as a game key only if
     * KeyEvent.isGamepadButton accepts it.
     */
    private static boolean isGameKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_Z:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_R2:
            	
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            	
            case KeyEvent.KEYCODE_BUTTON_MODE:
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
            	
            case KeyEvent.KEYCODE_BACK:
            	return true;
            	default:
	            	return KeyEvent.isGamepadButton(keyCode);
        }
    }
}
