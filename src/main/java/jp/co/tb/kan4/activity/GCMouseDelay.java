/*
 * Delays input before it reaches the UI thread. sendDeviceAxis and sendMouse append timestamped
 * GCMouseStatus entries to a static queue, and run, on its own thread, scans that queue every 5 ms
 * and posts the first entry old enough as a Message to the Handler given at construction. Entries
 * flagged check wait MOUSE_DELAY_TYPE2, all others MOUSE_DELAY_TYPE1. cancelInput removes queued
 * inputs for an axis, except that a release keeps a still-queued press and flags it when it is
 * younger than MOUSE_SHORT_TOUCH. All state is static and shared, and every queue access holds the
 * GCMouseDelay.class lock.
 */
package jp.co.tb.kan4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;

import jp.ralrerio.util.Log;

public class GCMouseDelay extends Thread{

    // delivery setting
    private static final int MESSAGE_TYPE_DELAY_SEND_INPUT = 15;	// delayed input message
    private static final int MESSAGE_TYPE_DELAY_SEND_POS = 16;      // delayed mouse position message
    private static final int MOUSE_DELAY_TYPE1 = 120;  // ミリ秒：通常の入力の遅延
    private static final int MOUSE_DELAY_TYPE2 = 300;  // ミリ秒：checkが立った入力の遅延
    private static final int MOUSE_SHORT_TOUCH = 100;  // ミリ秒：短タッチとみなす時間

    /**
     * Target for delayed messages; it is static, so a newly constructed instance replaces it for
     * all callers.
     */
    private static Handler mHandler;
    /**
     * Loop flag for run; volatile so that a Stop from another thread is seen without the class
     * lock.
     */
    private static volatile boolean isRun;
    /**
     * True only while run's dispatch pass holds the class lock; the enqueue and cancel methods
     * spin on it before touching the queue.
     */
    private static boolean isWrite;
    private static int sync_status = 0;
    /**
     * Pending entries in arrival order; run scans from index 0 and sends the first due entry, so
     * entries with the same delay keep their arrival order.
     */
    private static ArrayList<GCMouseStatus> statusQueue;

    /**
     * Resets the shared static state, so a second instance discards anything still queued by the
     * first.
     */
    public GCMouseDelay(Handler handler){

        isRun = false;
        sync_status = 1;
        statusQueue = new ArrayList<GCMouseStatus>();
        sync_status = 0;
        isWrite = false;
        mHandler = handler;
    }

    /**
     * Shorthand for device 0.
     */
    public static boolean sendInput(int axis, int value){

        return sendDeviceAxis(0, axis, value);
    }

    /**
     * Queues a type 1 entry stamped with the current time and always returns true.
     */
    public static synchronized boolean sendDeviceAxis(int device_number, int axis, int value){

        while(isWrite)
            try{
                Thread.sleep(1);
            }catch(InterruptedException e )
            { ; }

        sync_status = 2;

        GCMouseStatus d = new GCMouseStatus();
        d.type = 1;
        d.time = System.currentTimeMillis();
        d.device_number = device_number;
        d.axis = axis;
        d.value = value;

        // A release inherits check from a queued press on the same device and axis, so both wait
        // MOUSE_DELAY_TYPE2. Example: a press queued at 0 ms is flagged by cancelInput and its
        // release is queued at 50 ms; without the copied flag the release would be due after 170
        // ms, ahead of the press due after 300 ms.
        if(value == 0){

            int i;
            int len = statusQueue.size();

            // Every queued entry is scanned, newest first, and any matching flagged press sets the
            // flag.
            for(i = (len-1); i >=0 ; i--){
                GCMouseStatus n = statusQueue.get(i);
                if(n.type == 1){

                    if(n.device_number == device_number && n.axis == axis && n.value == 1){
                        if(n.check)
                            d.check = true;
                    }
                }
            }
        }
        statusQueue.add(d);

        sync_status = 0;

        return true;
    }

    /**
     * Queues a type 2 position entry; it never carries check, so it always uses MOUSE_DELAY_TYPE1.
     */
    public static synchronized boolean sendMouse(int axisx, int x, int axisy, int y){

        while(isWrite)
            try{
                Thread.sleep(1);
            }catch(InterruptedException e )
            { ; }

        sync_status = 3;

        GCMouseStatus d = new GCMouseStatus();
        d.type = 2;
        d.time = System.currentTimeMillis();
        d.axisx = axisx;
        d.axisy = axisy;
        d.x = x;
        d.y = y;

        statusQueue.add(d);
        sync_status = 0;

        return true;
    }

    /**
     * Device 0 form of the method below.
     */
    public boolean cancelInput(int axis, int value){

        return cancelInput(0, axis, value);
    }

    /**
     * Returns true if at least one entry was removed.
     */
    public boolean cancelInput(int device_number, int axis, int value){

        synchronized (GCMouseDelay.class) {
            boolean ret = false;

            while(isWrite){

                try{

                    Thread.sleep(1);

                }catch(InterruptedException e )
                {; }
            }

            sync_status = 4;

            long now = System.currentTimeMillis();

            // The index advances only when nothing is removed, because remove(i) shifts the next
            // entry into slot i.
            for(int i = 0; i < statusQueue.size(); ){

                GCMouseStatus d = statusQueue.get(i);

                if(d.type == 1 && d.device_number == device_number && d.axis == axis){

                    // Cancelling with value 0 keeps a queued press (value 1) and flags it for the
                    // longer delay if it is younger than MOUSE_SHORT_TOUCH. For example, a press
                    // queued 40 ms ago is flagged, while one queued 150 ms ago stays queued but
                    // unflagged.
                    if(value == 0 && d.value == 1){

                        long diff = now - d.time;

                        if(diff < MOUSE_SHORT_TOUCH)
                            d.check = true;

                        i++;
                        continue;

                    }

                    // Every other matching type 1 entry is dropped, whatever its value.
                    ret = true;
                    statusQueue.remove(i);

                }else
                    i++;
            }

            sync_status = 0;
            return ret;
        }
    }

    /**
     * Only clears the flag; run exits after its current pass and sleep.
     */
    public void Stop(){

        isRun = false;
    }

    // スレッドが走り出す前のStopも有効になるよう、開始時に立てる
    @Override
    public synchronized void start(){

        isRun = true;
        super.start();
    }

    @Override
    public void run(){

        Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_AUDIO);

        Log.d("RUN MOUSE DELAY");

        // Each pass dispatches at most one entry, then sleeps 5 ms outside the lock so producers
        // can enqueue; a burst of N due entries takes about N passes.
        while(isRun == true){

            synchronized (GCMouseDelay.class) {
                isWrite = true;

                long now = System.currentTimeMillis();

                for(int i = 0; i < statusQueue.size(); ){

                    GCMouseStatus d = statusQueue.get(i);

                    // A null entry is removed and ends the pass.
                    if(d == null){
                        statusQueue.remove(i);
                        break;
                    }

                    long diff = now - d.time;

                    boolean send = false;

                    // The comparison is strictly greater, so an entry exactly 120 or 300 ms old
                    // waits one more pass.
                    if(d.check && diff > MOUSE_DELAY_TYPE2)
                        send = true;

                    if(d.check == false && diff > MOUSE_DELAY_TYPE1)
                        send = true;

                    if(send == false){

                        i++;
                        continue;
                    }

                    Bundle bundle;
                    Message msg;

                    // The Bundle holds an int array under "sendValue": {axis, value} for type 1
                    // and {axisx, x, axisy, y} for type 2. device_number is not sent.
                    switch(d.type){

                        case 1:
                            bundle = new Bundle();
                            int[] sendvalue = {d.axis, d.value};
                            bundle.putIntArray("sendValue", sendvalue);
                            msg = mHandler.obtainMessage(MESSAGE_TYPE_DELAY_SEND_INPUT);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                            break;

                        case 2:
                            bundle = new Bundle();
                            int[] sendvalue2 = {d.axisx, d.x, d.axisy, d.y};
                            bundle.putIntArray("sendValue", sendvalue2);
                            msg = mHandler.obtainMessage(MESSAGE_TYPE_DELAY_SEND_POS);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);

                            break;

                        // Entries of unknown type get no message but are still removed below.
                        default:
                            break;
                    }

                    // The handled entry is removed and the pass ends, so the list is never
                    // iterated after it changes.
                    statusQueue.remove(i);
                    break;
                }

                isWrite = false;
            }
            try{
                Thread.sleep(5);
            }catch(InterruptedException e )
            { ; }
        }
    }

    /**
     * Same string that run uses as the Bundle key.
     */
    private static final String MESSAGE_KEY = "sendValue";
}
