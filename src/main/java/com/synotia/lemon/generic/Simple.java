/*
 * Holds static helpers shared across the app: null-tolerant string checks, dip-to-pixel sizing,
 * activity launching, connectivity and TV-mode checks, rounded backgrounds, byte-size text,
 * resource formatting, keyboard hiding and whole-file reads and writes. Sizes given in dip go
 * through dipToPx. That method uses the system display density, not the density of a passed
 * context. TV detection is cached in a static flag, so checkFeatures must run before isTV returns
 * anything but false. File helpers report failure as false or null after logging through Timber
 * instead of throwing.
 */
package com.synotia.lemon.generic;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import timber.log.Timber;

public class Simple
{
    /**
     * WC and MP equal the platform's WRAP_CONTENT (-2) and MATCH_PARENT (-1) layout constants.
     */
    public static final int WC = -2;
    public static final int MP = -1;
    public static int compareTo(String s1, String s2)
    {
        // If either string is null the result is 0, so null compares equal to any value.
        return s1 != null && s2 != null?s1.compareTo(s2):0;

    }

    public static boolean equals(String s1, String s2)
    {
        // Two nulls count as equal. A null s1 with a non-null s2 is unequal.
        return s1 == null && s2 == null || s1 != null && s1.equals(s2);
    }

    public static int dipToPx(int dips) {
        // Example: 2 dip at density 1.5 gives 3 px after rounding.
        return Math.round((float) dips * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setPaddingDip(View v, int p1, int p2, int p3, int p4) {
        v.setPadding(dipToPx(p1), dipToPx(p2), dipToPx(p3), dipToPx(p4));
    }

    public static void setSizeDip(View v, int w, int h) {
        // A weight of -1 fails the weight >= 0 test below, so any existing weight is left
        // unchanged.
        setSizeDip(v, w, h, -1);
    }

    public static void setSizeDip(View v, int w, int h, float weight) {
        // Views with no layout params yet get LinearLayout params, so the weight branch can apply.
        if(v.getLayoutParams() == null) {
            v.setLayoutParams(new LinearLayout.LayoutParams(Simple.WC, Simple.WC));
        }
        // Only positive values are treated as dip. Zero and the negative WC/MP constants pass
        // through unchanged.
        v.getLayoutParams().width = w > 0?dipToPx(w):w;
        v.getLayoutParams().height = h > 0?dipToPx(h):h;
        if(weight >= 0.0F && v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams)v.getLayoutParams()).weight = weight;
        }
    }

    @Deprecated
    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startActivityFinish(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // The new activity is started before the caller finishes. A non-Activity context is not
        // finished.
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).finish();
        }

    }

    @Deprecated
    public static void startActivityTop(Context context, Class<?> cls) {
        // The current task's activities with this affinity are finished first, then the target
        // starts.
        if(context instanceof Activity) {
            ((Activity)context).finishAffinity();
        }
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static boolean isOnline(Context context)
    {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // An absent active network, or one that is neither connected nor connecting, reports
        // offline.
        if ((activeNetwork != null) && activeNetwork.isConnectedOrConnecting()) isConnected = true;
        return isConnected;
    }

    /**
     * Stays false until checkFeatures runs. A missing UiModeManager also leaves it false.
     */
    private static boolean isTv = false;
    public static void checkFeatures(Context context)
    {
        UiModeManager uiManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        isTv = uiManager != null && (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    public static boolean isTV()
    {
        return isTv;
    }

    /** @noinspection unused*/
    @Deprecated
    public static void setRoundedCorners(View v, int[] r, int color, boolean filled)
    {
        float[] rPx = new float[r.length * 2];
        // Each dip radius fills two neighboring slots via k>>1, one x and one y radius per corner,
        // as setCornerRadii expects. Example: {4,0,0,4} becomes {4,4,0,0,0,0,4,4} in pixels.
        for (int k=0; k<rPx.length; k++) rPx[k] = Simple.dipToPx(r[k>>1]);
        setRoundedCornersPx(v, rPx, color, filled);
    }

    /** @noinspection deprecation*/
    @Deprecated
    public static void setRoundedCornersPx(View v, float[] rPx, int color, boolean filled)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(rPx);
        // Filled draws a solid color. Otherwise only a 2-dip outline in that color is drawn.
        if (filled)
        {
            shape.setColor(color);
        } else
        {
            shape.setStroke(Simple.dipToPx(2), color);
        }
        v.setBackground(shape);
    }

    /** @noinspection deprecation*/
    @Deprecated
    public static void setRoundedCorners(View v, int r, int color, boolean filled)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(Simple.dipToPx(r));
        if (filled)
        {
            shape.setColor(color);
        } else
        {
            shape.setStroke(Simple.dipToPx(2), color);
        }
        v.setBackground(shape);
    }

    public static void setRoundedCorners(View v, int r, int fill, int stroke)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(Simple.dipToPx(r));
        shape.setColor(fill);
        // Fill and a 2-dip outline are both applied here.
        shape.setStroke(Simple.dipToPx(2), stroke);
        v.setBackground(shape);
    }

    public static boolean isEmpty(String s)
    {
        return s == null || equals(s, "");
    }

    public static boolean isEmpty(CharSequence cs)
    {
        // A CharSequence is checked through its toString text.
        return cs == null || equals(cs.toString(), "");
    }

    public static String formatBytes(long bytes)
    {
        DecimalFormat f1 = new DecimalFormat("#.0");
        DecimalFormat f2 = new DecimalFormat("#");
        // Larger units use whole numbers rounded by adding 0.5 before truncation. Example:
        // 15,000,000 bytes is 14.3 MiB, plus 0.5 truncates to "14 MB".
        if(bytes >= 1073741824.0D) return f2.format((long)(bytes / 1073741824.0D + 0.5D)) + " GB";
        if(bytes >= 10485760.0D) return f2.format((long)(bytes / 1048576.0D + 0.5D)) + " MB";
        // From 1 MiB to under 10 MiB one decimal is shown. Example: 1,572,864 bytes gives "1.5
        // MB".
        if(bytes >= 1048576.0D) return f1.format(bytes / 1048576.0D) + " MB";
        if(bytes >= 10240.0D) return f2.format((long)(bytes / 1024.0D + 0.5D)) + " KB";
        if(bytes >= 1024.0D) return f1.format(bytes / 1024.0D) + " KB";
        return bytes + " B";
    }

    public static String getTrans(Context context, int id, Object... params)
    {
        String s = context.getResources().getString(id);
        // The resource string is the format pattern, so its placeholders must match params in
        // count and type.
        return String.format(s, params);
    }

    public static void hideSoftKeyBoard(View v)
    {
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of v picks the window whose keyboard is hidden.
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean putFileContent(File f, String s)
    {
        // A null string yields false without touching the file. The text is encoded with the
        // platform default charset.
        return s != null && putFileBytes(f, s.getBytes());
    }

    public static boolean putFileBytes(File f, byte[] bytes)
    {
        if (bytes == null) return false;
        // FileOutputStream replaces any existing content. Any exception is logged and turned into
        // false.
        try (OutputStream stream = new FileOutputStream(f)) {
            stream.write(bytes);
            return true;
        } catch (Exception e) {
            Timber.d(e.toString());
            return false;
        }
    }

    public static String getFileContent(File f)
    {
        byte[] bytes = getFileBytes(f);
        // Bytes are decoded with the platform default charset. A null from getFileBytes passes
        // through as null.
        return bytes == null?null: new String(bytes);
    }

    public static byte[] getFileBytes(File f)
    {
        try  {
            // A missing file returns null without logging.
            if (!f.exists()) return null;
            try (InputStream stream = new FileInputStream(f)) {
                // The buffer is sized from the file length, cast to int.
                int s = (int)f.length();
                byte[] buf = new byte[s];
                // Reads repeat because one read may return fewer bytes than requested.
                for (int i=0; i < buf.length; ) { i += stream.read(buf, i, buf.length - i); }
                return buf;
            }
        }
        catch(Exception e)
        {
            Timber.d(e.toString());
            return null;
        }
    }

}
