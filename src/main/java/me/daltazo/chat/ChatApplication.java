/*
 * Holds process-wide chat state in static fields: server endpoint prefixes, sound and vibration
 * switches, the current activity, language, login and connection flags, a session token and one
 * shared OkHttpClient. Other classes read and change this state through the static getters and
 * setters, or reach the fields directly within the package. getNick is the only method with logic:
 * it falls back from the stored nick to a stored automatic nick, and then to a generated name.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Application;

import okhttp3.OkHttpClient;

public abstract class ChatApplication extends Application {

    protected static int version = 2;

    // Server endpoints
    protected static String chatUrl =
            "https://chat.example/ladychat/?ac=";
    public static String messageUrl =
            "https://chat.example/ladychat/messageservice.php?token=";
    protected static String blockUrl =
            "https://chat.example/ladychat/blockrequest.php?ac=";
    protected static String thumbUrl =
            "https://chat.example/ladychat/thumb/";
    protected static String photoUrl =
            "https://chat.example/ladychat/photo/";
    protected static String moreUrl =
            "https://chat.example/ladychat/more/";
    protected static String logUrl =
            "https://app-host.example/chat/log.php?";

    protected static boolean soundEnabled = true;
    protected static boolean vibrateEnabled = true;
    protected static Activity currentActivity;
    protected static String language;
    protected static String nick = "";
    protected static boolean loggedIn = true;
    protected static boolean autoLogin = true;
    protected static boolean firstLaunch = true;
    protected static boolean connected;

    /**
     * One client is shared, so every request made through it reuses the same connection pool and
     * dispatcher.
     */
    public static OkHttpClient httpClient = new OkHttpClient();

    protected static String token = null;

    protected static boolean isLoggedIn() {
        return loggedIn;
    }

    protected static String getToken() {
        return token;
    }

    protected static boolean isConnected() {
        return connected;
    }

    protected static String getLanguage() {
        return language;
    }

    protected static String getNick() {
        // Prefers the stored nick, then the stored autonick; when neither exists a random name is
        // built, and nothing here stores it, so such calls can return different names.
        try {
            String nick = ChatUtils.getPref("nick");
            if (nick == null) {
                nick = ChatUtils.getPref("autonick");
                if (nick == null) {
                    // Math.random() scaled here gives 0 to 999999; values below 100000 are raised
                    // by 100000, so the number always has six digits, e.g. 42 becomes 100042 and
                    // 523417 stays, giving Lady100042 or Lady523417.
                    int num = (int) (Math.random() * 1000000);
                    if (num < 100000) {
                        num += 100000;
                    }
                    nick = "Lady" + num;
                }
            }
            return nick;
        } catch (Exception e) {
            // Any failure while reading preferences yields the lowest name of the generated range.
            return "Lady100000";
        }
    }

    /**
     * Called before an input error is shown; clicks when sounds are on.
     */
    protected static void signalError() {
        ChatUtils.playClickSound();
    }

    protected static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    protected static void setToken(String tk) {
        token = tk;
    }

    protected static void setConnected(boolean value) {
        connected = value;
    }

    protected static void setLanguage(String language) {
        ChatApplication.language = language;
    }
}
