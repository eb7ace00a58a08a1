/*
 * Static accessors over one private SharedPreferences file named "settings". They cover player and
 * buffer settings, the UDP proxy, audio and subtitle locales, the rating dialog and the current
 * user. Each setter writes with apply, so the in-memory value changes at once and the disk write
 * happens in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import rx.Observable;
import rx.schedulers.Schedulers;
public final class Prefs {
    private static final String SETTINGS = "settings";
    private static final String RATE_SECONDS = "rate_seconds";
    private static final String FIRST_OPEN_MILLIS = "first_open_millis";
    private static final String AUDIO_LOCALE = "audio_locale";
    private static final String SUBTITLES_LOCALE = "subtitles_locale";
    /**
     * UserManager.refreshAccounts also reads the key "current_user" directly and treats -1 as no
     * user set.
     */
    private static final String CURRENT_USER = "current_user";
    private static final String SHOW_RATE_DIALOG = "show_rate_dialog";
    private static final String PLAYER = "player";
    private static final String BUFFER_SIZE = "buffer_size";
    private static final String UDP_PROXY = "udp_proxy";
    private static final String UDP_PROXY_SERVER = "udp_proxy_server";
    private static final int DEFAULT_RATE_SECONDS = 0;
    private static final int DEFAULT_PLAYER = 1;
    private static final int DEFAULT_BUFFER_SIZE = 100;

    /**
     * Cached after the first call; getSharedPreferences returns the same app file for any context,
     * so only the first call's context is used.
     */
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean isUdpProxyEnabled(Context context) {
        return getPrefs(context).getBoolean(UDP_PROXY, false);
    }

    public static String getUdpProxyServer(Context context) {
        return getPrefs(context).getString(UDP_PROXY_SERVER, null);
    }

    public static void setRateSeconds(Context context, int rateSeconds) {
        getPrefs(context).edit().putInt(RATE_SECONDS, rateSeconds).apply();
    }

    public static void setFirstOpenMillis(Context context, long millis) {
        getPrefs(context).edit().putLong(FIRST_OPEN_MILLIS, millis).apply();
    }

    public static int getPlayer(Context context) {
        return getPrefs(context).getInt(PLAYER, DEFAULT_PLAYER);
    }

    public static int getBufferSize(Context context) {
        return getPrefs(context).getInt(BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
    }

    /**
     * An empty or null locale removes the key, so getAudioLocale then returns null.
     */
    public static void setAudioLocale(Context context, String locale) {
        SharedPreferences prefs = getPrefs(context);

        if (!TextUtils.isEmpty(locale)) {
            prefs.edit().putString(AUDIO_LOCALE, locale).apply();
        } else {
            prefs.edit().remove(AUDIO_LOCALE).apply();
        }
    }

    /**
     * Unlike setAudioLocale, the value is stored as given, with no emptiness check.
     */
    public static void setSubtitlesLocale(Context context, String locale) {
        getPrefs(context).edit().putString(SUBTITLES_LOCALE, locale).apply();
    }

    public static String getAudioLocale(Context context) {
        return getPrefs(context).getString(AUDIO_LOCALE, null);
    }

    public static String getSubtitlesLocale(Context context) {
        return getPrefs(context).getString(SUBTITLES_LOCALE, null);
    }

    /**
     * The value is read when this method is called, not on subscription, because Observable.just
     * takes a finished value; subscribeOn only moves the emission to the io scheduler.
     */
    public static Observable<Integer> observeRateSeconds(Context context) {
        return Observable.just(getPrefs(context).getInt(RATE_SECONDS, DEFAULT_RATE_SECONDS))
                .subscribeOn(Schedulers.io());
    }

    public static void setPlayer(Context context, int player) {
        getPrefs(context).edit().putInt(PLAYER, player).apply();
    }

    /**
     * Stores the account's hashCode; UserManager matches it against the hashCode of each loaded
     * account.
     */
    public static void setCurrentUser(Context context, int userHash) {
        getPrefs(context).edit().putInt(CURRENT_USER, userHash).apply();
    }

    public static void disableRateDialog(Context context) {
        getPrefs(context).edit().putBoolean(SHOW_RATE_DIALOG, false).apply();
    }
}
