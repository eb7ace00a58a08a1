package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the whole app: null-safe checks, the encryption of stored account
 * values, the network state, fragment transactions and the one app-wide progress dialog.
 */
public final class AppUtils {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static ProgressDialog progressDialog;
    private static SecretKeySpec key;

    private AppUtils() {
    }

    /**
     * Two nulls count as equal.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * The AES key is made once per install and kept in app-private preferences.
     */
    private static synchronized SecretKeySpec getKey(Context context) {
        if (key == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("crypto", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            byte[] bytes;
            if (stored == null) {
                bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                prefs.edit().putString("key", Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
            } else {
                bytes = Base64.decode(stored, Base64.NO_WRAP);
            }
            key = new SecretKeySpec(bytes, "AES");
        }
        return key;
    }

    /**
     * AES with a random IV in front of the cipher text, as Base64 text. Null stays null.
     */
    public static String encrypt(Context context, String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inverse of encrypt. Null, or text this install did not encrypt, gives null.
     */
    public static String decrypt(Context context, String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getKey(context), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void performTransaction(FragmentManager manager, int containerId, Fragment fragment) {
        performTransaction(manager, containerId, fragment, false);
    }

    public static void performTransaction(FragmentManager manager, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Shows the app-wide progress dialog, replacing one still shown. Call on the main thread.
     */
    public static void showProgress(Context context) {
        showLoginProgress(context, null);
    }

    /**
     * Like showProgress; cancelling the dialog runs the listener.
     */
    public static void showLoginProgress(Context context, DialogInterface.OnCancelListener listener) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Deletes the file or directory tree at path; what cannot be deleted stays.
     */
    public static void deleteRecursively(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }

    /**
     * True on an Infomir MAG set-top box.
     */
    public static boolean isMagDevice() {
        return "Infomir".equalsIgnoreCase(Build.MANUFACTURER) || String.valueOf(Build.MODEL).startsWith("MAG");
    }

    /**
     * Smallest scroll step, in pixels, that counts as a swipe.
     */
    public static float getSwipeThreshold(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
