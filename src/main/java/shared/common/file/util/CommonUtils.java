package shared.common.file.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Form bodies for the API and the cache folders of the settings screen.
 */
public class CommonUtils {

    /**
     * URL-encoded form body, for example {mobile=0812, password=a b} gives "mobile=0812&password=a+b".
     */
    public static String toQueryString(Map<String,Object> data) {
        StringBuilder query = new StringBuilder();
        try {
            for(Map.Entry<String,Object> entry : data.entrySet()){
                if(query.length() > 0){
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(),"UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()),"UTF-8"));
            }
        }catch (UnsupportedEncodingException e){
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * Deletes everything inside the folder; the folder itself stays. A null folder is ignored.
     */
    public static void deleteDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if(files == null){
            return;
        }
        for(File file : files){
            deleteDirectory(file);
            file.delete();
        }
    }

    /**
     * Size of the internal cache folder, plus the external one when storage is mounted, e.g. "0.0KB"
     * or "1.2MB".
     */
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            size += getFolderSize(context.getExternalCacheDir());
        }
        double kiloBytes = size / 1024.0;
        if(kiloBytes < 1024){
            return String.format(Locale.US,"%.1fKB",kiloBytes);
        }
        return String.format(Locale.US,"%.1fMB",kiloBytes / 1024);
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if(files == null){
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for(File child : files){
            size += getFolderSize(child);
        }
        return size;
    }
}
