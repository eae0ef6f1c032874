package com.norletor.mylibrary.utils;

public class AqiUtils {

    private static final String[] aqiLevel = {   //AQI 对应的等级描述
            "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"
    };

    private static final int[] aqiColor = { //AQI 对应的颜色描述
            0xff02e300, 0xFFFFC22E, 0xFFFF7E00, 0xfffe0000, 0xff98004b, 0xff7e0123
    };

    /**
     * 通过 aqi 获取相对应的级别描述
     *
     * @param aqi aqi 数值
     * @return 级别描述
     */
    public static String aqiLevelByAqi(int aqi) {
        // Bands of 50 with 1 as the lower edge: 1-50 gives 0, 51-100 gives 1, 201-300 gives 4, 301
        // and above are clamped to 5. AQI 0 or negative gives -1 before clamping, so it falls into
        // level 0.
        int index = (aqi - 1) / 50;     //计算出位于 aqiLevel 数组的下标
        index = Math.min(index, aqi > 300 ? 5 : 4);     //保证只在 数组的大小区间
        index = Math.max(index, 0);     //保证只在数组的大小区间
        return aqiLevel[index];
    }

    public static String aqiLevelByPm25(int pm25) {
        return aqiLevelByAqi(calculateAqi(pm25));
    }

    public static int aqiColorByPm25(int pm25) {
        return aqiColorByAqi(calculateAqi(pm25));
    }

    public static int aqiColorByAqi(int aqi) {
        // Uses the same banding as aqiLevelByAqi, so the color and level arrays must stay the same
        // length and in the same order.
        int index = (aqi - 1) / 50;     //计算出位于 aqiColor 数组的下标
        index = Math.min(index, aqi > 300 ? 5 : 4);     //保证只在 数组的大小区间
        index = Math.max(index, 0);     //保证只在数组的大小区间
        return aqiColor[index];
    }
    /**
     * 通过pm2.5 计算出aqi
     */
    public static int calculateAqi(int pm2_5) {
        float aqi;
        // Piecewise linear mapping from PM2.5 to AQI. Example: 50 gives 1.23*(50-35)+51 = 69.45,
        // truncated to 69. Values of 150 and above are simply offset by 51.
        if (pm2_5 < 0) {
            aqi = 0;
        } else if (pm2_5 < 35) {
            aqi = 1.43f * pm2_5;
        } else if (pm2_5 < 75) {
            aqi = 1.23f * (pm2_5 - 35) + 51f;
        } else if (pm2_5 < 115) {
            aqi = 1.23f * (pm2_5 - 75f) + 101f;
        } else if (pm2_5 < 150) {
            aqi = 1.43f * (pm2_5 - 115f) + 151f;
        } else {
            aqi = (pm2_5 + 51);
        }
        // The cast truncates toward zero rather than rounding.
        return (int) aqi;
    }
}
