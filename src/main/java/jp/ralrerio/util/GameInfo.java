/*
 * Holds a fixed table of game names with their aspect settings and looks up the aspect for one
 * name. The table lives in the static mGameConf array, which the DeviceConfigurationList
 * constructor fills as a side effect. init builds that list only once, so init must run before
 * mGameConf is read, and getGameAspect calls it first.
 */
package jp.ralrerio.util;

public class GameInfo {
    /**
     * Serves only as the built-once flag for init; the data it builds is stored in mGameConf.
     */
    private static DeviceConfigurationList mDeviceConfList = null;
    private static GameConfiguration[] mGameConf = null;

    private static void DeviceInfo() {
        init();
    }

    public static void init() {
        if (mDeviceConfList == null) {
            mDeviceConfList = new DeviceConfigurationList();
        }
    }

    /**
     * ゲームの縦横を返します
     *
     * @return 縦横の情報
     */
    public static int getGameAspect() {
        int aspect = 1; // default width

        // Ensures mGameConf is filled; without it a first call would dereference a null array.
        init();
        // ｆｉｎｄ game name
        for (int i = 0; i < mGameConf.length; i++) {
            if (mGameConf[i].strGameName.equals("TechnoBrainATC4Ngo")) {
                aspect = mGameConf[i].iAspect;
            }
        }

        return aspect;
    }

    /**
     * ゲームアスペクトの種類
     */
    private static class GameConfiguration {
        String strGameName;
        int    iAspect;        // aspect setting 0:vertical 1:width

        GameConfiguration() {
            strGameName = "";
            iAspect = 0; // default vertical
        }

        GameConfiguration(String name, int aspect) {
            strGameName = name;
            iAspect = aspect;
        }
    }

    /**
     * デバイスリスト情報
     */
    private static class DeviceConfigurationList {
        DeviceConfigurationList() {

            // Exactly twenty slots, each set below, so the loop in getGameAspect never reads a
            // null entry.
            mGameConf= new GameConfiguration[20];

            mGameConf[0] = new GameConfiguration("SquareEnixFFXIII", 1);
            mGameConf[1] = new GameConfiguration("SquareEnixFFXIII2", 1);
            mGameConf[2] = new GameConfiguration("SquareEnixFFXIII3", 1);
            mGameConf[3] = new GameConfiguration("SquareEnixLastRemnant", 1);
            mGameConf[4] = new GameConfiguration("SquareEnixMurderedSoulSuspect", 1);
            mGameConf[5] = new GameConfiguration("SquareEnixFFX", 1);
            mGameConf[6] = new GameConfiguration("SquareEnixFFX2", 1);
            mGameConf[7] = new GameConfiguration("SquareEnixFFXECalm", 1);
            mGameConf[8] = new GameConfiguration("SquareEnixFFXCreditAndBonus", 1);
            mGameConf[9] = new GameConfiguration("SquareEnixFFX2LastMission", 1);
            mGameConf[10] = new GameConfiguration("KoeiTecmoNobunagaSouzouSp", 1);
            mGameConf[11] = new GameConfiguration("KoeiTecmoSangokushi12Sp", 1);
            mGameConf[12] = new GameConfiguration("SegaSakuraTaisen1", 0);
            mGameConf[13] = new GameConfiguration("SegaSakuraTaisen2", 0);
            mGameConf[14] = new GameConfiguration("SegaSakuraTaisen3", 0);
            mGameConf[15] = new GameConfiguration("SegaSakuraTaisen4", 0);
            mGameConf[16] = new GameConfiguration("FalcomEd6KisekiSC", 0);
            mGameConf[17] = new GameConfiguration("FalcomEd6KisekiFC", 0);
            mGameConf[18] = new GameConfiguration("FalcomEd6Kiseki3rd", 0);
            mGameConf[19] = new GameConfiguration("TechnoBrainATC4Hnd2", 1);
        }
    }
}
