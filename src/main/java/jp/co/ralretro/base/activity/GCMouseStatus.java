package jp.co.ralretro.base.activity;

/**
 * Mutable queue record: type 1 uses device_number, axis and value, type 2 uses axisx, x, axisy and
 * y, while time and check set when it is sent.
 */
class GCMouseStatus {
    public int type = 0;

    /* マウスのボタンタイプの遅延を制御のため */
    public boolean check = false;

    /* 時間処理 */
    public long time = 0;

    /* キー入力時用 */
    public int device_number;
    public int axis;
    public int value;

    /* マウス座標用 */
    public int x;
    public int y;
    public int axisx;
    public int axisy;

    public GCMouseStatus() {
        type = 0;
        check = false;
        time = 0;
    }
}
