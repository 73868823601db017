/*
 * Holds fixed ad settings and lookup tables that turn ad indexes and status codes into readable
 * labels. The two size fields are computed once, when the class loads, from dp values through
 * ScreenUtils. Status codes are mapped into statusNames by taking away the 0x1000 base in toIndex.
 */
package com.calnozo.fit.entity;

import com.calnozo.fit.utils.ScreenUtils;

public final class AdConstants {
    public static final int[] adTypes = new int[]{4099, 4103, 4104};
    /**
     * Pixel area, width times height, of a 300 by 250 dp region.
     */
    public static final int mainAdSize = ScreenUtils.dpToPx(300.0F) * ScreenUtils.dpToPx(250.0F);
    public static final int bannerAdSize = ScreenUtils.dpToPx(320.0F) * ScreenUtils.dpToPx(50.0F);

    /**
     * Empty, so isExcludedType returns false for every ad type until values are added here.
     */
    private static final int[] excludedAdTypes = new int[]{};
    /**
     * Index 0 is the default label. getAdName accepts only indexes 0 to 12 and throws
     * ArrayIndexOutOfBoundsException for any other index.
     */
    public static final String[] adNames = {" 0.Default ",
            " 1.FB Native ",
            " 2.FB Interstitial ",
            " 3.MoPub Native ",
            " 4.MoPub Banner ",
            " 5.MoPub Banner 300*250 ",
            " 6.MoPub Interstitial ",
            " 7.AdMob Native ",
            " 8.AdMob Banner ",
            " 9.AdMob Banner 300*250 ",
            " 10.AdMob Interstitial ",
            " 11.Offline Applovin ",
            " 12.Offline CS "
    };

    public static final String[] statusNames = {
            "Default",
            "准备",
            "暂停",
            "解锁",
            "进入列表",
            "训练完成",
            "主页面",
            "退出应用",
            "Home键"
    };

    public static boolean isExcludedType(int adType) {
        boolean needExclude = false;
        for (int excludedType : excludedAdTypes) {
            if (adType == excludedType) {
                needExclude = true;
                break;
            }
        }
        return needExclude;
    }

    public static String getAdName(int index) {
        return adNames[index];
    }

    /**
     * Status codes start at 0x1000, so 0x1003 gives index 3.
     */
    public static int toIndex(int adStatus) {
        return adStatus - 0x1000;
    }

    public static String getStatusName(int adStatus) {
        // Codes below 0x1000 fall back to entry 0. Valid codes run from 0x1000 to 0x1008, and any
        // higher code throws ArrayIndexOutOfBoundsException. For example, 0x1000 also yields the
        // Default entry.
        return adStatus < 0x1000 ? statusNames[0] : statusNames[toIndex(adStatus)];
    }
}
