/*
 * Static helpers over one SharedPreferences file, "configure_data", and plain files in the app's
 * internal files directory. initBaseDir must run before any file call; until then file writes and
 * reads return null, fileExists returns false and deleteFile does nothing. File text is encoded
 * and decoded with the platform default charset.
 */
package app.car.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AbTestStorage {
    static void initBaseDir(Context context) {
        // Sets the static root used by every file helper below.
        baseDir = context.getFilesDir().getAbsolutePath();
    }

    /**
     * From API 24 (N), MODE_WORLD_READABLE and MODE_WORLD_WRITEABLE throw SecurityException, so
     * only private plus multi-process is used, on every API level.
     */
    static final int prefsMode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
    /**
     * Every preference helper uses the same file name and mode, so the keys share one namespace.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("configure_data", prefsMode);
    }

    public static void putPrefString(Context context, String key, String value) {
        // Null context or key is ignored here; removePref, putPrefLong and getPrefLong have no
        // such guard.
        if (context == null || key == null) {
            return;
        }
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void removePref(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    public static String getPrefString(Context context, String key) {
        if (context != null && key != null) {
            // A missing key, null context or null key yields "" rather than null.
            return getPrefs(context).getString(key, "");
        }
        return "";
    }

    public static void putPrefLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getPrefLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    static File writeFile(String name, String content) {
        // Empty content is not written, so any existing file keeps its old contents.
        if(TextUtils.isEmpty(content)){
            return null;
        }

        if(baseDir == null){
            return null;
        }

        FileOutputStream fos = null;
        try {
            File file = new File(baseDir, name);
            // Truncates and overwrites any existing file. Any exception is printed and null is
            // returned.
            fos = new FileOutputStream(file);
            byte[] bytes = content.getBytes();
            fos.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Returns null for an unset base directory, a missing file, a read failure or empty content.
     */
    static String readFileText(String name){
        if(baseDir == null){
            return null;
        }

        File file = new File(baseDir, name);
        if(!file.exists() || !file.isFile()){
            return null;
        }

        byte[] bytes = readBytes(file);

        if(bytes == null || bytes.length == 0){
            return null;
        }

        String value = new String(bytes);

        return TextUtils.isEmpty(value) ? null : value;
    }

    static boolean fileExists(String name){
        if(baseDir == null){
            return false;
        }

        File file = new File(baseDir, name);

        return file.exists() && file.isFile();

    }

    public static byte[] readBytes(File file) {
        if(file == null){
            return null;
        }

        FileInputStream fis = null;
        FileChannel fc = null;

        try {
            fis = new FileInputStream(file);
            fc = fis.getChannel();

            // The buffer is sized to the channel size cast to int; reading stops when read returns
            // 0 (buffer full) or -1 (end of file).
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
            while ((fc.read(byteBuffer)) > 0) {
                // Empty
            }

            return byteBuffer.array();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Does nothing for a null name, an unset base directory, or a path that is not a regular file.
     */
    static void deleteFile(String fileName){
        if(baseDir == null || fileName == null){
            return;
        }

        File file = new File(baseDir, fileName);
        if(!file.exists() || !file.isFile()){
            return;
        }

        file.delete();
    }


    static String baseDir;

}
