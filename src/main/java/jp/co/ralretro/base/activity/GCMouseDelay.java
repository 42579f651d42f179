/*
 * Delays key and mouse input before handing it on. Callers add timestamped GCMouseStatus records
 * to a static queue: type 1 records come from sendDeviceAxis and type 2 from sendMouse. The
 * thread's run loop scans that queue every 5 ms and posts at most one due record per pass to the
 * Handler as a Message whose Bundle carries an int array. A record is due after 120 ms, or after
 * 300 ms when its check flag is set. cancelInput removes pending records but can keep a recent
 * press and give it the longer delay. All state is static and shared by every instance, and the
 * queue exists only after the constructor has run.
 */
package jp.co.ralretro.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import jp.ralrerio.util.Log;

public class GCMouseDelay extends Thread{

    
    /**
     * The Handler and isRun are static, so constructing a second instance replaces the Handler for
     * every caller. A Stop on any instance also ends every running loop.
     */
    private static Handler mHandler;
    private static volatile boolean isRun;

    private static final int MESSAGE_TYPE_DELAY_SEND_INPUT      = 15;
    private static final int MESSAGE_TYPE_DELAY_SEND_POS        = 16;

    private static final String MESSAGE_KEY = "sendValue";

    private static final int MOUSE_SHORT_TOUCH = 100;    //0.1s 短押しのクリック判定.(mSec)
    private static final int MOUSE_DELAY_TYPE1 = 120;     //通常の遅延送信.(mSec)
    private static final int MOUSE_DELAY_TYPE2 = 300;     //送信済みの短押しのリリース遅延.(mSec)

    private static int sync_status;
    private static boolean isWrite;
    
    private static ArrayList<GCMouseStatus> statusQueue;
    
    /**
     * Resets all the shared static state, including a new empty queue. Records queued before this
     * call are dropped.
     */
    public GCMouseDelay(Handler handler){
        isRun = false;
        sync_status = 1;
        statusQueue = new ArrayList<>();
        sync_status = 0;
        isWrite = false;
        mHandler = handler;
    }
    public static boolean sendInput(int axis, int value)
    {
        return sendDeviceAxis(0, axis, value);
    }
    
    public static synchronized boolean sendDeviceAxis(int device_number, int axis, int value)
    {
        //書き込み待ち.
        while (isWrite) {
            try {
                Thread.sleep(1);
            }
            catch (InterruptedException e) {
            }
        }
        sync_status = 2;
        GCMouseStatus buff = new GCMouseStatus();
        buff.type = 1;
        buff.time = System.currentTimeMillis();
        buff.device_number = device_number;
        buff.axis = axis;
        buff.value = value;
        // A release (value 0) takes over the check flag from any still-queued press (value 1) on
        // the same device and axis that has it. The release then also waits 300 ms rather than 120
        // ms.
        if(value == 0){
            //ONのものの遅延フラグを引き継ぐ.
            for(int i=statusQueue.size()-1;i>=0;i--){
                GCMouseStatus s = statusQueue.get(i);
                if(s.type == 1 && s.device_number == device_number && s.axis == axis && s.value == 1 && s.check){
                    buff.check = true;
                }
            }
        }
        statusQueue.add(buff);
        sync_status = 0;
        return true;
    }
    public static synchronized boolean sendMouse(int axisx, int x, int axisy, int y)
    {
        //書き込み待ち.
        while (isWrite) {
            try {
                Thread.sleep(1);
            }
            catch (InterruptedException e) {
            }
        }
        sync_status = 3;
        GCMouseStatus buff = new GCMouseStatus();
        buff.type = 2;
        buff.time = System.currentTimeMillis();
        buff.axisx = axisx;
        buff.axisy = axisy;
        buff.x = x;
        buff.y = y;
        statusQueue.add(buff);
        
        sync_status = 0;
        return true;
    }
    public boolean cancelInput(int axis, int value)
    {
        return cancelInput(0, axis, value);
    }
    
    /**
     * Holds the class lock, the same monitor as the static send methods and the run loop, so the
     * queue is never changed while a pass is scanning it.
     */
    public boolean cancelInput(int device_number, int axis, int value)
    {
        synchronized (GCMouseDelay.class) {
            //書き込み待ち.
            while (isWrite) {
                try {
                    Thread.sleep(1);
                }
                catch (InterruptedException e) {
                }
            }
            sync_status = 4;
            boolean isCancel = false;
            long t = System.currentTimeMillis();
            for (int i = 0; i < statusQueue.size();) {
                GCMouseStatus s = statusQueue.get(i);
                // For a matching type 1 record, the removal is skipped only when cancelling with
                // value 0 against a queued press. For example, a press queued at t=1000 and
                // cancelled at t=1050 is younger than 100 ms, so it is flagged and sent after 1300
                // instead of 1120. Every other match is removed, and i is not advanced, so the
                // element that shifts into slot i is checked next.
                if (s.type == 1 && s.device_number == device_number && s.axis == axis) {
                    if (value == 0 && s.value == 1) {
                        //特殊条件でスキップ
                        if (t - s.time < MOUSE_SHORT_TOUCH) {
                            s.check = true;
                        }
                    }
                    else {
                        statusQueue.remove(i);
                        isCancel = true;
                        continue;
                    }
                }
                i++;
            }
        
            sync_status = 0;
            // Returns true only when at least one record was removed. Flagging a press alone
            // returns false.
            return isCancel;
        }
    }
    /**
     * Only clears the flag: the loop ends after finishing its current pass and 5 ms sleep.
     */
    public void Stop()
    {
        isRun = false;
    }
    //スレッドが走り出す前のStopも効くよう、開始時に立てる.
    @Override
    public synchronized void start()
    {
        isRun = true;
        super.start();
    }
    public void run()
    {
        int tid = android.os.Process.myTid();
        // Runs at audio priority so the 5 ms polling stays close to its timing.
        android.os.Process.setThreadPriority(tid, android.os.Process.THREAD_PRIORITY_AUDIO);
        Log.d("RUN MOUSE DELAY");
        while (isRun) {
            synchronized (GCMouseDelay.class) {
                isWrite = true;
                long t = System.currentTimeMillis();
                boolean isSend = false;
                // Scans from the oldest record and sends the first one that is due. A flagged
                // older record that is not yet due can therefore be passed over for a newer
                // unflagged one.
                for (int i = 0; i < statusQueue.size(); i++) {
                    isSend = false;
                    GCMouseStatus d = statusQueue.get(i);
                    if(d == null){
                        //エラー処理.
                        statusQueue.remove(i);
                        break;
                    }
                    // Due times are strict: an unflagged record needs more than 120 ms of age, a
                    // flagged one more than 300 ms.
                    long tgt = t - d.time;
                    if(d.check && tgt > MOUSE_DELAY_TYPE2){
                        //短押しなどで、マウスダウンをGamePadに送信済みの場合に、リリースを特殊遅延.
                        isSend = true;
                    }
                    else if(!d.check && tgt > MOUSE_DELAY_TYPE1){
                        isSend = true;
                    }
                    if(isSend){
                        Bundle bundle = new Bundle();
                        switch (d.type) {
                            case 1: //キー入力.
                                // Key messages carry only axis and value. Mouse messages carry
                                // axisx, x, axisy and y in that order.
                                bundle.putIntArray(MESSAGE_KEY, new int[]{d.axis, d.value});//あとで復元する
                                Message message = mHandler.obtainMessage(MESSAGE_TYPE_DELAY_SEND_INPUT);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                                break;
                            case 2:  //マウス入力.
                                bundle.putIntArray(MESSAGE_KEY, new int[]{d.axisx, d.x, d.axisy, d.y});
                                message = mHandler.obtainMessage(MESSAGE_TYPE_DELAY_SEND_POS);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                                break;
                            default:
                        } //非同期キューを古いほうから送る.
                        // Removing and breaking after one send keeps the loop index valid. Any
                        // further due records wait for later passes, 5 ms apart.
                        statusQueue.remove(i);
                        break;
                    }
                
                }
                isWrite = false;
            }
            try {
                Thread.sleep(5);
            }
            catch (InterruptedException e) {
            }
        }
    }
}
