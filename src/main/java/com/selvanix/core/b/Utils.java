/*
 * Static helpers with no shared state except the counter behind generateViewId. They read a stream
 * to text, copy to the clipboard across API levels, generate view ids, check strings and Gson
 * elements, look up running services and format byte counts. Each method works only on its
 * arguments and can be called in any order.
 */
package com.selvanix.core.b;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    /**
     * Starts at 1, so the first id handed out is 1.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger(1);

    /**
     * readLine drops line endings, so lines are joined with nothing between them: "a\nb" becomes
     * "ab". Decoding uses the platform default charset. A read error is printed, the text read so
     * far is returned, and the reader is closed either way.
     */
    public static String convertStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static void copyToClipBoard(Context context, CharSequence text) {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 11 only the older text clipboard service exists; from 11 on, the text goes in
        // as a plain-text ClipData.
        if (sdk < 11) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        } else {
            android.content.ClipboardManager cbm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("from xiami", text);
            cbm.setPrimaryClip(clipData);
        }
    }

    /**
     * Compare-and-set loop: if another thread moves the counter between get and set, it retries.
     * Results run from 1 to 0x00FFFFFF, and after 0x00FFFFFF the next call gets 1, never 0.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = ID_COUNTER.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (ID_COUNTER.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static void getMeminfo(Context context, @SuppressWarnings("unused") String tag) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo appicon : appList) {
            if (appicon.processName.equals("fm.xiami.main")) {
                pidMap.put(appicon.pid, appicon.processName);
                break;
            }
        }
        Set<Integer> keySet = pidMap.keySet();
        for (int pid : keySet) {
            am.getProcessMemoryInfo(new int[]{pid});
        }
    }

    /**
     * A null name counts as English, but an empty one does not, since the pattern needs at least
     * one letter or whitespace character.
     */
    public static boolean isAllEnglish(String name) {
        if (name == null) {
            return true;
        }
        return name.matches("[a-zA-Z\\s]+");
    }

    /**
     * Also treats the serialized forms "null", empty text, "[]" and "{}" as null, so an empty JSON
     * array or object counts as missing.
     */
    public static boolean isNull(JsonElement jsonElement) {
        return jsonElement == null || jsonElement.isJsonNull() ||
                "null".equals(jsonElement.toString()) || "".equals(jsonElement.toString())
                || "[]".equals(jsonElement.toString())
                || "{}".equals(jsonElement.toString());
    }

    /**
     * Character.isDigit accepts digits of any script, not only ASCII 0 to 9; null or empty text
     * gives false.
     */
    public static boolean isNumeric(CharSequence str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the fully qualified class name with each service the ActivityManager reports as
     * running; a null ActivityManager gives false.
     */
    public static <T extends Service> boolean isServiceRunning(Class<T> clazz, Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
        if( manager != null ) {
            for( ActivityManager.RunningServiceInfo service :
                    manager.getRunningServices( Integer.MAX_VALUE ) ) {
                if( clazz.getName().equals(service.service.getClassName()) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String toReadableSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // unit is the power of 1024 at or below size. For 1536 the log ratio is about 1.06, so
        // unit is 1, the letter is "K", and 1536/1024 prints "1.5 KB". Sizes under 1024, negative
        // ones included, return as plain bytes before any log is taken.
        int unit = (int) (Math.log(size) / Math.log(1024));
        String pre = String.valueOf("KMGTPE".charAt(unit - 1));
        return String.format(Locale.ENGLISH, "%.1f %sB", size / Math.pow(1024, unit), pre);
    }
}
