/*
 * Stateless static helpers: unit conversion and screen size from the display metrics, showing and
 * hiding the soft keyboard, connectivity, a device identifier with a fallback, hex MD5,
 * two-decimal amounts, a version label, WebView width settings and an asset copy. dpToPx, encrypt
 * and format only delegate to another helper here, so changing the target method changes both
 * names. No method keeps state between calls.
 */
package com.dralelia.control.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralelia.control.download.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The app's small helpers: dp to px, screen size, the keyboard, the network state, the device id,
 * amounts, the MD5 digest the request checks use, and copying an asset to the app's files.
 */
public class DensityUtil2 {

    // dp 转 px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds a positive result to the nearest pixel: 11 dp at
        // density 1.5 is 16.5, plus 0.5 is 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Display metrics follow the current orientation, so width and height swap when the device
        // rotates.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void showKeyboard(Activity activity) {
        // showSoftInput needs a focused view; with no focus, the method does nothing.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flag 0 hides the keyboard however it was shown. A view with no window token leaves
            // the keyboard as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, getActiveNetworkInfo returns null;
        // isConnected then checks that the network can carry traffic.
        return info != null && info.isConnected();
    }

    /**
     * The phone's device id; where the system withholds it, the device's Android id.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId throws SecurityException without the phone-state permission;
                // catching it lets the Android id fallback below run.
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
        }
        // Both a null and an empty id fall back to the Android id.
        if (id == null || id.equals("")) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String encode(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.valueOf makes a null input hash the four characters "null" instead of
            // throwing.
            byte[] digest = md5.digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns negative bytes into 0..255, so each byte prints as exactly two
                // hex digits; the 16-byte digest gives 32 characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // IOException covers the UnsupportedEncodingException that getBytes can declare; a
            // failure gives "" rather than throwing.
            return "";
        }
    }

    public static String encrypt(String text) {
        return encode(text);
    }

    // an amount with two decimals, e.g. 12.5 -> "12.50"
    public static String formatAmount(double amount) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is, so 3
        // becomes "3.00" and never "3,00".
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String format(double amount) {
        return formatAmount(amount);
    }

    // the build number shown after the version name
    public static String getVersionSuffix() {
        // A versionCode of 12 becomes "(12)".
        return "(" + AppVersion.versionCode + ")";
    }

    // pages are laid out to the screen's width
    public static void applyTo(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Together, these make the page honor its viewport width and start zoomed out to fit the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Copies the asset to the app's files directory under fileName, replacing an older copy.
     */
    public static void copyAssetToFile(Context context, String assetName, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // FileOutputStream without append truncates an existing file of that name before
            // copying.
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the asset, and the loop also stops on a zero-length
            // read.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
