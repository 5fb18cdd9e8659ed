package cn.beecloud;

/**
 * Stand-in for the BeeCloud payment SDK (not served by any registry): only the member the app
 * calls. The app id and secret are kept and used for nothing, as no payment service is reached.
 */
public class BeeCloud {
    public static void setAppIdAndSecret(String appId, String appSecret) {
    }
}
