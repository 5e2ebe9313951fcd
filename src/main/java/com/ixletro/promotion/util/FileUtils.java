/*
 * Reads and writes a whole small text file as one string, using the platform default charset.
 * Errors are printed rather than thrown.
 */
package com.ixletro.promotion.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /**
     * Returns "" when the file is missing or cannot be opened. Lines are joined without
     * separators, so a file holding "1.0" and "2" on two lines reads back as "1.02".
     */
    public static String readTextFromFile(String filePath) {
        String ret = "";
        File file = new File(filePath);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(filePath));
                String line;
                while ((line = br.readLine()) != null) {
                    ret += line;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    public static boolean writeTextToFile(String filePath, String version) {
        boolean result = false;
        // Null or empty text returns false without creating the file or its directories.
        if (!TextUtils.isEmpty(version)) {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            BufferedWriter bw = null;
            try {
                // FileWriter truncates the file, so the new text replaces the whole previous
                // content.
                bw = new BufferedWriter(new FileWriter(file));
                bw.write(version, 0, version.length());
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.flush();
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
