/*
 * Plain mutable record for one GCMouseDelay queue entry: type 1 axis input or type 2 position.
 */
package jp.co.tb.kan4.activity;

class GCMouseStatus {

    public int type = 0;
    public int device_number;
    public int axis;
    public int axisx;
    public int axisy;
    public int value;
    public int x;
    public int y;
    public boolean check = false;
    public long time = 0;

    public GCMouseStatus() { ; }
}
