package me.daltazo.daltazo;

import okhttp3.OkHttpClient;

/**
 * Abstract, with nothing but static fields, so it is never instantiated; code reaches the fields
 * as ApiConstants.name or by plain name from a subclass.
 */
public abstract class ApiConstants {

    // Parameters
    protected static String appVersion = "1.0";
    protected static int apiVersion = 1;

    // App
    protected static String appUrl = 
        ("https://app.example/app.php" + "?ac=");
    /**
     * Bases ending in a slash take a path segment appended directly after them.
     */
    protected static String onlineUrl =
        ("https://media.example/ladychat/online/teen/");
    protected static String photoUrl =
        ("https://media.example/ladychat/thumb/");
    /**
     * Ends in "?", so the first appended fragment's leading ampersand directly follows it.
     */
    protected static String payUrl =
        ("https://app.example/pay/?");
    protected static String videoThumbUrl =
        ("https://img.youtube.com/vi/");
    protected static String roboUrl =
        ("https://service.example:9900/?ac=");
    /**
     * Ends in "&prod=", so the product value is appended straight after it.
     */
    protected static String roboPayUrl =
        ("https://service.example/pay/?&prod=");
    protected static String roboPriceUrl =
        ("https://service.example/pay/price");

    // Validation
    protected static String emailPattern = 
        ("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-z]+");

    protected static boolean basicEnabled = false;
    protected static boolean extendedEnabled = false;
    protected static boolean roboEnabled = false;
    protected static boolean videoEnabled = false;
    // Ads and coin purchases (their services are stand-ins, see README); language: null keeps the device's
    protected static boolean adsEnabled = true;
    protected static boolean rewardedAdsEnabled = true;
    protected static boolean buyEnabled = true;
    protected static String referralUrl;
    protected static String language;

    // Parameters
    protected static String msgParam = ("&msg=");
    protected static String phoneParam = ("&fone=");
    protected static String emailParam = ("&eem=");
    protected static String codeParam = ("&cod=");
    protected static String femParam = ("&fem=");

    protected static String gemParam = ("&gem=");
    protected static String langParam = ("&lang=");
    protected static String sidParam = ("&sid=");
    protected static String mobidParam = ("&mobid=");
    protected static String dnameParam = ("&dname=");
    protected static String verParam = ("&ver=");

    protected static String iverParam = ("&iver=");
    protected static String osParam = ("&os=");
    protected static String pacParam = ("&pac=");
    protected static String nicParam = ("&nic=");
    protected static String genParam = ("&gen=");
    protected static String locParam = ("&loc=");
    protected static String birParam = ("&bir=");
    protected static String biryearParam = ("&biryear=");
    protected static String noteParam = ("&note=");

    protected static String datParam = ("&dat=");
    protected static String timesParam = ("&times=");
    protected static String itParam = ("&it=");

    // Networking
    protected static OkHttpClient client = new OkHttpClient();
}
