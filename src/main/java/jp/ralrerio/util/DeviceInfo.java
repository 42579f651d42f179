package jp.ralrerio.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import jp.ralrerio.app.SharedApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up this device's settings in a JSON device list, first from the bundled asset and then
 * from the server copy. The first getter call runs the lookup and may block the calling thread for
 * about 110 ms.
 */
public class DeviceInfo {
    private static DeviceConfigurationList mDeviceConfList = null;
    /**
     * Volatile because the download thread swaps in new objects while other threads may read them.
     * Published objects are replaced, not changed.
     */
    private static volatile DeviceLibConfiguration  mDeviceConf = null;
    private static volatile DeviceLibConfiguration  mLibConf = null;
    /**
     * Set only by the download thread, and only when download_device_list returns normally.
     */
    private static volatile boolean isDownloadDone = false;

    private static String SCHEME = "https";
    private static String SERVER = "www2.streaming.example";
    private static final String PATH   = "/api_ext2/gc/android_device_list.json";

    private static void DeviceInfo() {
        init();
    }

    public static void init() {
        if (mDeviceConfList == null) {
            mDeviceConfList = new DeviceConfigurationList();
        }
    }

    /**
     * デバイス一覧にはいっているものかの情報を返します
     *
     * @return true デバイス一覧の中、 false デバイス一覧にない
     */
    public static boolean hasDeviceInList() {
        // An empty brand is the DeviceLibConfiguration default, so it means neither the local nor
        // the downloaded list had a matching entry.
        init();
        if (mDeviceConf.strBrand.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * デバイス情報のシステムを返します
     *
     * @return デバイスシステム
     */
    public static String getSystemType() {
        init();

        // Returns null, not an empty string, when no entry matched.
        if (!mDeviceConf.strSystemType.isEmpty()) {
            return mDeviceConf.strSystemType;
        } else {
            return null;
        }
    }

    /**
     * デバイス情報のオーディオバッファサイズを返します
     *
     * @return バッファサイズ
     */
    public static int getAudiobufferSize() {
        init();

        // Returns -1 when no entry matched or when the listed size is 0 or negative.
        if (mDeviceConf.intAudioBuffer > 0) {
            return mDeviceConf.intAudioBuffer;
        } else {
            return -1;
        }
    }

    /**
     * デコーダライブの名前を返します
     *
     * @return デコーダライブの名前
     */
    public static String getLibName() {
        init();

        // Returns null when no lib_list entry covered this SDK level.
        if (!mLibConf.strLibName.isEmpty()) {
            return mLibConf.strLibName;
        } else {
            return null;
        }
    }

    /**
     * デバイス情報の遅延を返します
     *
     * @return latencyTips
     */
    public static int getDecoderConfiguration() {
        init();

        // The default -1 means no entry matched and is reported as 0, so it cannot be told apart
        // from a listed value of 0.
        if (mDeviceConf.intLatencyTips > -1) {
            return mDeviceConf.intLatencyTips;
        } else {
            return 0;
        }
    }

    /**
     * デバイスリスト情報
     */
    private static class DeviceConfigurationList {
        /**
         * Built once by init(). The constructor does the whole lookup and fills the outer static
         * fields.
         */
        DeviceConfigurationList() {
            Log.d("util", "BOARD:" + Build.BOARD);
            Log.d("util", "BOOTLOADER:" + Build.BOOTLOADER);
            Log.d("util", "BRAND:" + Build.BRAND);
            Log.d("util", "DEVICE:" + Build.DEVICE);
            Log.d("util", "DISPLAY:" + Build.DISPLAY);
            Log.d("util", "FINGERPRINT:" + Build.FINGERPRINT);
            Log.d("util", "HARDWARE:" + Build.HARDWARE);
            Log.d("util", "HOST:" + Build.HOST);
            Log.d("util", "ID:" + Build.ID);
            Log.d("util", "MANUFACTURER:" + Build.MANUFACTURER);
            Log.d("util", "MODEL:" + Build.MODEL);
            Log.d("util", "PRODUCT:" + Build.PRODUCT);
            Log.d("util", "TAGS:" + Build.TAGS);
            Log.d("util", "TIME:" + Build.TIME);
            Log.d("util", "TYPE:" + Build.TYPE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.d("util", "UNKNOWN:" + Build.UNKNOWN);
            } else {
                Log.d("util", "UNKNOWN:unknown");
            }
            Log.d("util", "USER:" + Build.USER);
            Log.d("util", "VERSION.CODENAME:" + Build.VERSION.CODENAME);
            Log.d("util", "VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL);
            Log.d("util", "VERSION.RELEASE:" + Build.VERSION.RELEASE);

            // Defaults are published before loading, so the getters see empty values rather than
            // null if neither source matches.
            mDeviceConf = new DeviceLibConfiguration();
            mLibConf = new DeviceLibConfiguration();

            // 最初はローカルファイルで
            load_local_device_list();

            // ダウンロードは別スレッドで
            isDownloadDone = false;
            // The local list is applied first and the download can only override it. A server list
            // with no match for this device leaves the local values in place.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        download_device_list();
                        // download_device_list catches its own I/O errors, so a failed connection
                        // still sets this flag and ends the wait early. Only an unchecked
                        // exception leaves it false.
                        isDownloadDone = true;
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            });
            thread.start();

//Loadingさせる
            int i = 0;
            // Polls every 10 ms for at most 11 rounds, about 110 ms in all. After the timeout the
            // thread keeps running and may still replace mDeviceConf and mLibConf later.
            while (true) {
                if (isDownloadDone) break;
                try {
                    // An interrupt only cuts one sleep short. That round still counts toward the
                    // timeout.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                i++;
                if (i > 10) {
                    Log.d("util", "time out could not get device configuration from server ... ");
                    break;
                } else {
                    Log.d("util", "wait for downloading device configuration... " + (i * 10) + "msec");
                }
            }
            Log.d("util", "*********************Completed get device configuration************************");
        }

        /**
         * デバイスリスト(ファイル)取得メソッド
         */
        private void load_local_device_list() {
            String contents = "";

            try {

                // If the asset cannot be opened, both set_* calls are skipped and the defaults
                // stay.
                InputStream in = SharedApplication.getInstance().getAssets().open("android_device_list.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Lines are rejoined with "\n", which the JSON parser ignores.
                        contents += line + "\n";
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader.close();
                Log.d("util", "==========local lib configuration==========");
                set_lib_configuration(contents);
                Log.d("util", "==========local device configuration==========");
                set_device_configuration(contents);

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * デバイスリスト(ファイル)取得メソッド
         */
        private void download_device_list() {
            URL url = null;
            String site = SCHEME + "://" + SERVER + PATH;
            try {
                url = new URL(site);

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            if (url != null) {
                InputStream in = null;

                try {
                    URLConnection conn = url.openConnection();
                    in = conn.getInputStream();

                    String contents = "";
                    //jsonのファイルを読み取っていく
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    try {
                        while ((line = reader.readLine()) != null) {
                            contents += line + "\n";
                        }

                    } catch (IOException e) {
                    }
                    // A read error partway through keeps the partial text. Parsing a truncated
                    // object throws JSONException, so nothing is replaced.
                    reader.close();
                    Log.d("util", "==========downloaded lib configuration==========");
                    set_lib_configuration(contents);
                    Log.d("util", "==========downloaded device configuration==========");
                    set_device_configuration(contents);

                } catch (IOException e) {
                }
            }
        }

        /**
         * デコーダライブラリ情報取得メソッド
         */
        private boolean set_lib_configuration(String contents) {
            // Picks the first lib_list entry whose min_ver..max_ver range, inclusive at both ends,
            // holds Build.VERSION.SDK_INT. For example, SDK 30 matches min_ver 28, max_ver 33.
            // Returns true only on a match; otherwise mLibConf is left as it was.
            boolean bFind = false;

            if (contents != null) {
                JSONObject jsonObject = null;
                JSONArray jsonArrayList = null;

                try {
                    jsonObject = new JSONObject(contents);

                    // A missing or JSON-null lib_list is not an error; the method just returns
                    // false.
                    if (!jsonObject.isNull("lib_list")) {
                        jsonArrayList = jsonObject.getJSONArray("lib_list");
                        if (null != jsonArrayList) {
                            // データの数だけ繰り返す
                            for (int i = 0; i < jsonArrayList.length(); i++) {
                                JSONObject jsonObj = jsonArrayList.getJSONObject(i);

                                // An entry without min_ver or max_ver throws and ends the search,
                                // so later entries are never checked.
                                int intMinVersion = jsonObj.getInt("min_ver");
                                int intMaxVersion = jsonObj.getInt("max_ver");

                                if ((Build.VERSION.SDK_INT >= intMinVersion)
                                        && (Build.VERSION.SDK_INT <= intMaxVersion)) {
                                    // 読み出し中の設定は書き換えず、埋めた新しい設定に差し替える
                                    DeviceLibConfiguration libConf = new DeviceLibConfiguration();
                                    libConf.intMinVersion = intMinVersion;
                                    libConf.intMaxVersion = intMaxVersion;
                                    libConf.strLibName = jsonObj.getString("lib_name");
                                    // Assigned only after lib_name is read, so a missing lib_name
                                    // throws first and keeps the previous mLibConf.
                                    mLibConf = libConf;

                                    Log.d("util", "intMinVersion:" + mLibConf.intMinVersion);
                                    Log.d("util", "intMaxVersion:" + mLibConf.intMaxVersion);
                                    Log.d("util", "strLibName:" + mLibConf.strLibName);

                                    bFind = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return bFind;
        }

        /**
         * デバイスリスト情報取得メソッド
         */
        private boolean set_device_configuration(String contents) {
            // デバイスリストを検索
            boolean bFind = false;

            if (contents != null) {
                JSONObject jsonObject = null;
                JSONArray jsonArrayList = null;

                try {
                    //jsonの取得
                    jsonObject = new JSONObject(contents);

                    jsonArrayList = jsonObject.getJSONArray("device_list");

                    // データの数だけ繰り返す
                    for (int i = 0; i < jsonArrayList.length(); i++) {

                        JSONObject jsonObj = jsonArrayList.getJSONObject(i);
                        String strBrand = jsonObj.getString("BRAND");
                        String strModel = jsonObj.getString("model");
                        int intMinVersion = jsonObj.getInt("min_ver");
                        // An entry missing any of these four keys throws and ends the whole
                        // search.
                        int intMaxVersion = jsonObj.getInt("max_ver");

                        // デバイスの検索
                        if ((Build.BRAND.equals(strBrand)) &&
                                (Build.MODEL.equals(strModel)) &&
                                (Build.VERSION.SDK_INT >= intMinVersion) &&
                                (Build.VERSION.SDK_INT <= intMaxVersion)) {
                            // 読み出し中の設定は書き換えず、埋めた新しい設定に差し替える
                            DeviceLibConfiguration deviceConf = new DeviceLibConfiguration();
                            deviceConf.strBrand = strBrand;
                            deviceConf.strModel = strModel;
                            deviceConf.intMinVersion = intMinVersion;
                            deviceConf.intMaxVersion = intMaxVersion;
                            deviceConf.strSystemType = jsonObj.getString("SYS_TYPE");
                            deviceConf.intLatencyTips = jsonObj.getInt("configuration");
                            deviceConf.intAudioBuffer = jsonObj.getInt("audio_buffer_size");
                            // Assigned only after all seven fields are read. A missing SYS_TYPE,
                            // configuration or audio_buffer_size throws first and keeps the
                            // previous mDeviceConf.
                            mDeviceConf = deviceConf;

                            Log.d("util", "strBrand:" + mDeviceConf.strBrand);
                            Log.d("util", "strModel:" + mDeviceConf.strModel);
                            Log.d("util", "intMinVersion:" + mDeviceConf.intMinVersion);
                            Log.d("util", "intMaxVersion:" + mDeviceConf.intMaxVersion);
                            Log.d("util", "strSystemType:" + mDeviceConf.strSystemType);
                            Log.d("util", "intLatencyTips:" + mDeviceConf.intLatencyTips);
                            Log.d("util", "intAudioBuffer:" + mDeviceConf.intAudioBuffer);


                            // みつかったらループを抜ける
                            bFind = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return bFind;
        }
    }

    /**
     * デバイスコンフィグレーション情報
     */
    private static class DeviceLibConfiguration {
        String strBrand;            //    "BRAND"
        String strModel;            //    "model"
        int intMinVersion;            //    "min_ver"
        int intMaxVersion;            //    "max_ver"
        String strSystemType;        //    "SYS_TYPE"
        int intLatencyTips;            //    "configuration"
        int intAudioBuffer;            //    "audio_buffer_size"
        String strLibName;            //    "lib_name"

        /**
         * Used for both lookups: a device entry fills the first seven fields, a lib entry only the
         * range and strLibName. These defaults are what the getters treat as "no match".
         */
        DeviceLibConfiguration() {
            strBrand = "";
            strModel = "";
            intMinVersion = -1;
            intMaxVersion = -1;
            strSystemType = "";
            intLatencyTips = -1;
            intAudioBuffer = -1;
            strLibName = "";
        }
    }
}
