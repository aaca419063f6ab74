/*
 * Static configuration shared by the quiz code: one OkHttpClient with 4-second connect, read and
 * write timeouts, the manager script addresses, the query-string fragments appended to them, two
 * six-entry tables of monster resource names, and helpers that read the player's stored icon, id
 * and name through AppUtils preferences. Each helper returns a fixed default when its preference
 * is missing, so callers always get a usable value.
 */
package me.daltazo.ladyquiz;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

abstract class ApiConfig {


    protected static String apiVersion = "1.0";
    /**
     * One client is built when the class loads and every caller reuses it, so all requests share
     * these 4-second limits; a server slower than that makes the call fail with a timeout.
     */
    protected static OkHttpClient httpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .writeTimeout(4, TimeUnit.SECONDS)
            .build();

    // The manager script's addresses: round list, leaderboard rows, result upload
    protected static String roundListUrl = "https://quiz-server.example/quiz/manager.php";
    protected static String leaderboardUrl = "https://quizmaker.example/quiz/manager.php?ac=4";
    protected static String resultUrl = "https://api.example/quiz/manager.php?ac=3";

    // URL query parameter prefixes
    protected static String langParam = "&lang=";
    /**
     * Unlike the other fragments, which end in "=" and need a value appended, this one already
     * carries its value.
     */
    protected static String pidParam = "&pid=1";
    protected static String mobileIdParam = "&mobid=";
    protected static String deviceNameParam = "&dname=";
    protected static String versionParam = "&ver=";
    protected static String installVersionParam = "&iver=";
    protected static String osParam = "&os=";
    protected static String packageParam = "&pac=";

    protected static String scoreParam = "&pts=";
    protected static String timeParam = "&tim=";
    protected static String ratingParam = "&rat=";
    protected static String leaderParam = "&lead=";
    protected static String avatarParam = "&avat=";
    protected static String nicknameParam = "&nic=";

    protected static final String[] monsterNames = {

            "monster01",
            "monster02",
            "monster03",
            "monster04",
            "monster05",
            "monster06"
    };

    /**
     * Entries line up by index with monsterNames, each being that name plus a "_button" suffix.
     */
    protected static final String[] monsterButtonNames = {

            "monster01_button",
            "monster02_button",
            "monster03_button",
            "monster04_button",
            "monster05_button",
            "monster06_button"
    };

    protected static int getPlayerIcon(Context context)
    {
        // With no stored "playericon" the icon stays 0; a stored value must be a decimal integer,
        // because parseInt throws otherwise and nothing here catches it.
        int icon = 0;
        String val = null;

        val = AppUtils.getPref(context, "playericon");

        if (val != null)
            icon = Integer.parseInt(val);

        return icon;
    }

    protected static String getPlayerId(Context context)
    {
        String pid = AppUtils.getPref(context, "playerid");

        if (pid == null)
            pid = "999";

        return pid;
    }

    protected static String getPlayerName(Context context)
    {
        String pref = AppUtils.getPref(context, "playername");

        // Only a stored name goes through AppUtils.formatName; the "player" default is returned as
        // it is.
        if (pref == null)
            pref = "player";
        else
            pref = AppUtils.formatName(pref);

        return pref;
    }
}
