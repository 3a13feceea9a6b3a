/*
 * Holds ad identifiers as mutable static strings and renders three of them (appId, bannerPosId and
 * welcomeId) as lines of text.
 */
package com.lemon.play.doudizhu;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdConfig {

    public static String appId = "YOUR_APP_ID";

    public static String splashPosId = "YOUR_SPLASH_POS_ID";
    public static String welcomeId = "YOUR_WELCOME_ID";
    public static String bannerPosId = "YOUR_BANNER_POS_ID";
    public static String interstitialPosId;
    public static String nativePosId;
    public static String videoPosId;
    public static String rewardPosId;
    public static String feedPosId;

    public static String describe() {
        Map<String, String> configMap = new HashMap<>();
        configMap.put("appId", appId);
        configMap.put("bannerPosId", bannerPosId);
        configMap.put("welcomeId", welcomeId);
        StringBuffer configBuffer = new StringBuffer();
        configBuffer.append("Config:\n");
        // HashMap iteration order is not insertion order, so these lines can appear in any order;
        // an id that is null is appended as "null".
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            configBuffer.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
        }
        return configBuffer.toString();
    }
}
