/*
 * Keeps downloaded layout XML templates in a cache directory named "xml/" under the app cache dir,
 * and mirrors that directory in two static maps: types maps each file name to its String hash
 * code, and xmls maps that hash to the file's text. checkXml takes a JSON payload with
 * templateUpdateTime and a template object; when the time is newer than the stored one, it writes
 * each template to a file named by its key, records the time and reloads the maps.
 * readDiscCacheToMemory needs Const.ROOT_CONTEXT to be set before init is called.
 */
package com.ixletro.promotion.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixletro.promotion.constant.Const;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.itsnat.droid.impl.util.IOUtil;
import org.json.JSONObject;

public class DataUtils {

    /**
     * File name to lookup key, where the key is the name's hashCode. Two names with equal hashes
     * would share one slot in xmls.
     */
    public static Map<String, Integer> types = new HashMap<>();

    /**
     * Keyed by the same hash stored in types; each value is the whole XML text of one cached file.
     */
    public static SparseArray<String> xmls = new SparseArray<>();
    private static final String ENCODING = "utf-8";

    private static final String TAG = DataUtils.class.getSimpleName();

    private DataUtils() {
    }

    public static void init() {
        readDiscCacheToMemory();
    }

    /**
     * Returns true only when the directory listed at least one file and every file was read. An
     * exception part way through is printed, leaves the maps partly filled and keeps the result
     * false.
     */
    public static boolean readDiscCacheToMemory() {
        boolean hasLocalFile = false;
        Context context = Const.ROOT_CONTEXT;
        try {
            // Clearing first drops entries for files that are no longer on disc.
            types.clear();
            xmls.clear();
            File xmlDir = getDiscCacheDir(context);
            if (xmlDir.exists() && xmlDir.isDirectory()) {
                File[] xmlFiles = xmlDir.listFiles();
                if (xmlFiles != null && xmlFiles.length > 0) {
                    for (File xmlFile : xmlFiles) {
                        // For "item_banner_layout.xml", the name's hashCode is stored here and the
                        // same number becomes the xmls key on the next line.
                        types.put(xmlFile.getName(), xmlFile.getName().hashCode());
                        xmls.put(xmlFile.getName().hashCode(), IOUtil.read(new FileInputStream(xmlFile), ENCODING));
                    }
                    hasLocalFile = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Storing 0 means the next checkXml call with any positive templateUpdateTime counts as
        // newer and rewrites the templates.
        if (!hasLocalFile) {
            saveLastUpdateTime(context, 0);
        }
        return hasLocalFile;
    }

    private static void addTestTemplate() {
        String xmlPath = "layout/item_gift_layout_20150212.xml";
        String xmlFileName = "item_gift_layout_20150212.xml";
        addSingleTestTemplate(xmlPath, xmlFileName);

        xmlPath = "layout/list_item_gift_local.xml";
        xmlFileName = "list_item_gift_local.xml";
        addSingleTestTemplate(xmlPath, xmlFileName);

        xmlPath = "layout/test_list_item_app_new.xml";
        xmlFileName = "item_game_layout.xml";
        addSingleTestTemplate(xmlPath, xmlFileName);

        xmlPath = "layout/test_list_item_app_rate.xml";
        xmlFileName = "item_game_rate_layout.xml";
        addSingleTestTemplate(xmlPath, xmlFileName);

        xmlPath = "layout/test_list_item_app_download.xml";
        xmlFileName = "item_game_download_layout.xml";
        addSingleTestTemplate(xmlPath, xmlFileName);

        xmlPath = "layout/test_list_item_subject.xml";
        xmlFileName = "item_subject_layout.xml";
        addSingleTestTemplate(xmlPath, xmlFileName);

        xmlPath = "layout/test_list_item_banner.xml";
        xmlFileName = "item_banner_layout.xml";
        addSingleTestTemplate(xmlPath, xmlFileName);
    }

    /**
     * Loads one bundled asset into both maps under xmlFileName rather than its asset path. If the
     * open fails, the maps stay unchanged.
     */
    private static void addSingleTestTemplate(String xmlFilePath, String xmlFileName) {
        try {
            InputStream is = Const.ROOT_CONTEXT.getResources().getAssets().open(xmlFilePath);
            types.put(xmlFileName, xmlFileName.hashCode());
            xmls.put(xmlFileName.hashCode(), IOUtil.read(is, "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-state background of plain colours: the pressed colour while pressed, the normal
     * colour otherwise. Any exception while setting it up is ignored, and the drawable is returned
     * as far as it was built.
     */
    @SuppressLint("NewApi")
    public static StateListDrawable createSelector(int normal, int pressed) {
        StateListDrawable bg = new StateListDrawable();
        Drawable pressed_b = new ColorDrawable(pressed);
        Drawable normal_b = new ColorDrawable(normal);
        try {
            // The 500 ms fade-out between states is only set on Honeycomb and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                bg.setExitFadeDuration(500);
            }
            bg.addState(new int[]{android.R.attr.state_pressed}, pressed_b);
            // An empty state set matches every state, and StateListDrawable uses the first match,
            // so this entry must come after the pressed one.
            bg.addState(new int[]{}, normal_b);
        } catch (Exception e) {
        }
        return bg;
    }

    /**
     * Without the key, nothing happens. Example: with a stored time of 100, a payload time of 120
     * writes every template, stores 120 and reloads, while a payload time of 100 is skipped.
     */
    public static void checkXml(JSONObject json) {
        if (json.has("templateUpdateTime")) {
            Context context = Const.ROOT_CONTEXT;
            long lastUpdateTime = getLastUpdateTime(context);
            long now = json.optLong("templateUpdateTime");
            if (now > lastUpdateTime) {
                JSONObject templates = json.optJSONObject("template");
                Iterator<String> templateIds = templates.keys();
                String templateId, template;
                while (templateIds.hasNext()) {
                    templateId = templateIds.next();
                    template = templates.optString(templateId);
                    saveLayoutXmlToDiscCache(getDiscCacheDir(context), templateId, template);
                }

                // An empty template object leaves the stored time unchanged. The time is stored
                // even when a single write failed, because saveLayoutXmlToDiscCache prints its
                // errors instead of throwing them.
                if (templates.length() >= 1) {
                    saveLastUpdateTime(context, now);
                }
                // Reloads the whole directory, so the maps hold both the new files and files kept
                // from earlier updates.
                readDiscCacheToMemory();
            }
        }
    }

    /**
     * Rejects a null directory or an empty name or text. Failures are printed and never thrown.
     */
    private static void saveLayoutXmlToDiscCache(File cacheFileDir, String fileName, String layoutXmlData) {
        BufferedWriter bw = null;
        try {
            if (cacheFileDir == null
                    || TextUtils.isEmpty(fileName)
                    || TextUtils.isEmpty(layoutXmlData)) {
                Log.d(TAG, "Parameter is invalid");
                return;
            }

            File cacheFile = new File(cacheFileDir, fileName);
            // Comparing canonical paths rejects names such as "../x" that resolve outside the
            // cache directory. The trailing separator stops a sibling like "xml2" from passing the
            // prefix test.
            String cacheDirPath = cacheFileDir.getCanonicalPath() + File.separator;
            if (!cacheFile.getCanonicalPath().startsWith(cacheDirPath)) {
                Log.d(TAG, "Parameter is invalid");
                return;
            }
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }

            // FileOutputStream truncates an existing file, so a newer template fully replaces the
            // old text.
            bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(cacheFile), ENCODING));
            bw.write(layoutXmlData);
            bw.flush();
            Log.d(TAG, "Saved " + cacheFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * mkdirs on every call makes the directory exist before it is read or written. The File is
     * returned even if creation fails, and readDiscCacheToMemory checks exists() itself.
     */
    private static File getDiscCacheDir(Context context) {
        String cacheDirPath = "xml/";
        File parent = context.getCacheDir();
        File dir = new File(parent, cacheDirPath);
        dir.mkdirs();
        return dir;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("LAYOUT_XML", Context.MODE_PRIVATE);
    }

    public static void saveLastUpdateTime(Context context, long time) {
        // commit writes synchronously, so the value is on disc before the call returns.
        getPrefs(context).edit().putLong("LAST_UPDATE_TIME", time).commit();
    }

    public static long getLastUpdateTime(Context context) {
        return getPrefs(context).getLong("LAST_UPDATE_TIME", 0);
    }
}
