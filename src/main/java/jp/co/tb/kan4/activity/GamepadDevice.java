/*
 * Wraps one Android input device and turns its events into calls to the native side. The joystick
 * axes found at construction are compared on every motion event, and only the changed ones go
 * straight to GCGamePad.sendDeviceAnalogAxis. Game keys go through GCMouseDelay.sendDeviceAxis
 * instead, so they arrive delayed. mGCDeviceId tags every call and stays 0 until setGCDeviceId is
 * called.
 */
package jp.co.tb.kan4.activity;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.tb.kan4.nativeInterface.GCGamePad;

public class GamepadDevice {

    /**
     * Scales an axis value to an int: 0.5 becomes 16384 and -1.0 becomes -32768.
     */
    private static final float MAX_AXIS_VALUE = 32768.0f;

    private final StreamingModeActivity mParent;
    private final InputDevice mDevice;
    private final int[] mAxes;
    private final float[] mAxisValues;
    private final SparseIntArray mKeys;

    /**
     * Axis codes sent for D-pad keys in place of their Android key codes; both directions on one
     * line share an axis and differ only by sign.
     */
    private final int GC_AXIS_HWGAMEPAD_DPAD_X = 0x0801;
    private final int GC_AXIS_HWGAMEPAD_DPAD_Y = 0x0802;

    //GCの端末ID
    private int mGCDeviceId;

    /**
     * Makes two passes over the motion ranges: the first counts joystick axes to size the final
     * arrays, and the second fills mAxes in the same order.
     */
    public GamepadDevice(InputDevice device, StreamingModeActivity parent) {

        mDevice = device;
        mParent = parent;
        mGCDeviceId = 0;

        // Get the active axes for this device.
        int numAxes = 0;
        for (InputDevice.MotionRange range : device.getMotionRanges()) {
            // Only ranges that carry the joystick source class bit are counted; all others are
            // left out.
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                numAxes++;
            }
        }
        mAxes = new int[numAxes];
        mAxisValues = new float[numAxes];
        int i = 0;
        for (InputDevice.MotionRange range : device.getMotionRanges()) {
            if ((range.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                mAxes[i++] = range.getAxis();
            }
        }

        // Maps key code to state, 1 while held and 0 after release; only the key handlers fill it.
        mKeys = new SparseIntArray();
    }

    public int getAxis(int axisIndex) {
        return mAxes[axisIndex];
    }
    public int getAxisCount() {
        return mAxes.length;
    }
    public float getAxisValue(int axisIndex) {
        return mAxisValues[axisIndex];
    }
    public int getKeyCode(int keyIndex) {
        return mKeys.keyAt(keyIndex);
    }
    public int getKeyCount() {
        return mKeys.size();
    }

    public void setGCDeviceId(int id) {
        mGCDeviceId = id;
    }

    public int getGCDeviceId() {
        return mGCDeviceId;
    }


    /**
     * Only axes whose raw value differs from the last event are sent. Inside the range's flat zone
     * the value is sent as 0: with flat 0.1, an input of 0.05 sends 0 and -0.5 sends -16384. The
     * raw value is stored, so movement within the flat zone sends 0 again. The method always
     * returns true.
     */
    public boolean onJoystickMotion(MotionEvent event) {

        // Process all existing axes.
        for (int i = 0; i < mAxes.length; i++) {
            int axis = mAxes[i];
            float value = event.getAxisValue(axis);
            if (mAxisValues[i] != value) {

                int ivalue = 0;
                InputDevice.MotionRange range = mDevice.getMotionRange(axis, event.getSource());
                if (Math.abs(value) > range.getFlat()) {
                    ivalue = (int) (value * MAX_AXIS_VALUE);
                }
                GCGamePad.sendDeviceAnalogAxis(mGCDeviceId,axis,ivalue);
                mAxisValues[i] = value;
            }
        }

        return true;
    }

    /**
     * Sends a press only on the first down event, not on auto-repeats, yet still reports every
     * game key as handled.
     */
    public boolean onKeyDown(KeyEvent event)
    {
        final int keyCode = event.getKeyCode();
        final boolean isGameKey = isGameKey(keyCode);

        if (isGameKey){

            if (event.getRepeatCount() == 0) {
                mKeys.put(keyCode, 1);

                int value = 1;
                int keyAxis;

                // Left and up set -1 and then fall through to share an axis with right and down,
                // which keep 1. For example, LEFT sends DPAD_X with -1 and RIGHT sends DPAD_X with
                // 1. Every other key uses its own key code as the axis.
                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        value = -1;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        keyAxis = GC_AXIS_HWGAMEPAD_DPAD_X;
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        value = -1;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        keyAxis = GC_AXIS_HWGAMEPAD_DPAD_Y;
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // Back is sent as F710BACK_BUTTON, not as its key code.
                        keyAxis = RemoteControllerSendValueConstant.F710BACK_BUTTON;
                        break;

                    default:
                        keyAxis = keyCode;
                        break;
                }

                GCMouseDelay.sendDeviceAxis(mGCDeviceId,keyAxis,value);
            }
        }
        return isGameKey;
    }

    /**
     * Releases only keys that onKeyDown has recorded. The entry is set to 0, not removed, so later
     * key-ups of the same code also pass the check. Both directions of a D-pad line release with
     * value 0 on their shared axis.
     */
    public boolean onKeyUp(KeyEvent event)
    {

        final int keyCode = event.getKeyCode();
        final boolean isGameKey = isGameKey(keyCode);

        if (isGameKey){

                int index = mKeys.indexOfKey(keyCode);
                if (index >= 0) {
                    mKeys.put(keyCode, 0);

                int keyAxis;

                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        keyAxis = GC_AXIS_HWGAMEPAD_DPAD_X;
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        keyAxis = GC_AXIS_HWGAMEPAD_DPAD_Y;
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        keyAxis = RemoteControllerSendValueConstant.F710BACK_BUTTON;
                        break;

                    default:
                        keyAxis = keyCode;
                        break;
                }

                GCMouseDelay.sendDeviceAxis(mGCDeviceId,keyAxis,0);

            }
        }

        return isGameKey;
    }

    /**
     * D-pad keys, Back and center count explicitly; any other key relies on Android's gamepad
     * button classification.
     */
    private static boolean isGameKey(int keyCode) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return KeyEvent.isGamepadButton(keyCode);
        }
    }


}
