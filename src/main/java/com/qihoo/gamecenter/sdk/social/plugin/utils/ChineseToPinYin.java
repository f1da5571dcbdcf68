/*
 * Maps Chinese characters to toneless pinyin using a one-line-per-character dictionary read from
 * the asset pinyindb/pinyin.txt. All three public methods go through the lazily created PinyinDb
 * singleton. Its getCharPinYin lowercases ASCII letters, keeps digits, and otherwise returns the
 * first comma-separated entry of the character's dictionary line, or "?". The dictionary is held
 * only through a SoftReference, so the garbage collector may drop it and the next lookup reloads
 * the asset.
 */
package com.qihoo.gamecenter.sdk.social.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ChineseToPinYin {

    /**
     * Returns "#" for null, empty or all-whitespace input. After whitespace is removed, a first
     * character that encodes to one UTF-8 byte decides the result on its own: an ASCII letter
     * returns the whole string lowercased, and any other ASCII character returns null. Otherwise
     * each character's pinyin is concatenated with no separator, so two characters giving "zhang"
     * and "san" yield "zhangsan".
     */
    public static String toPinYin(Context context, String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            result = "#";
        } else {
            str = str.replaceAll("\\s", "");
            if (str.trim().length() == 0) {
                result = "#";
            } else {
                try {
                    byte[] bytes = String.valueOf(str.charAt(0)).getBytes(
                            "utf8");
                    if (1 == bytes.length) {
                        if ((bytes[0] >= 'A' && bytes[0] <= 'Z')
                                || (bytes[0] >= 'a' && bytes[0] <= 'z'))
                        {
                            return str.toLowerCase();
                        }
                        return null;

                    }
                } catch (UnsupportedEncodingException e) {
                    SocialLog.logError("ChineseToPinYin", "", e);
                }

                final int STR_LEN = str.length();
                for (int i = 0; i < STR_LEN; ++i) {
                    result += PinyinDb.getInstance(context).getCharPinYin(
                            context, str.charAt(i));
                }
            }

        }
        return result;
    }

    /**
     * Same "#" handling as toPinYin, but with no ASCII shortcut. Each character adds the first
     * letter of its lookup, so unknown characters add "?" and letters add themselves lowercased.
     */
    public static String toPinYinInitials(Context context, String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            result = "#";
        } else {
            str = str.replaceAll("\\s", "");
            if (str.trim().length() == 0) {
                result = "#";
            } else {
                final int STR_LEN = str.length();
                for (int i = 0; i < STR_LEN; ++i) {
                    result += String.valueOf(PinyinDb.getInstance(context).getCharPinYin(context, str.charAt(i)).charAt(0));
                }
            }
        }
        return result;
    }

    /**
     * 一个字的拼音 (无声调)；字母、数字照原样，其他为 "?"
     */
    public static String getCharPinyin(Context context, char ch) {
        return PinyinDb.getInstance(context).getCharPinYin(context, ch);
    }

    private static class PinyinDb {
        /**
         * Created once, under the getInstance lock; the cache is static and is replaced by every
         * loadDictionary call.
         */
        private static PinyinDb instance = null;
        private static SoftReference cache = null;

        private PinyinDb(Context context) {
            loadDictionary(context);
        }

        /**
         * Only the first caller's Context loads the dictionary; contexts passed later are used
         * only for reloads.
         */
        public static synchronized PinyinDb getInstance(Context context) {
            if (PinyinDb.instance == null) {
                PinyinDb.instance = new PinyinDb(context);
            }
            return PinyinDb.instance;
        }

        private String getCharPinYin(Context context, char ch) {
            byte[] bytes = {};
            try {
                bytes = String.valueOf(ch).getBytes("utf8");
            } catch (UnsupportedEncodingException e) {
                SocialLog.logError("ChineseToPinYin", "",e);
            }

            // A single UTF-8 byte means an ASCII character; any ASCII other than letters and
            // digits maps to "?".
            if (bytes.length == 1) {
                if (bytes[0] >= 'A' && bytes[0] <= 'Z') {
                    return String.valueOf(ch).toLowerCase();
                } else if ((bytes[0] >= 'a' && bytes[0] <= 'z')
                        || (bytes[0] >= '0' && bytes[0] <= '9'))
                {
                    return String.valueOf(ch);
                } else {
                    return "?";
                }

            } else if (bytes.length > 1) {
                if (ch >= 19968 && ch <= 40869) {
                    if (cache == null) {
                        return "?";
                    }
                    ArrayList dictionary = (ArrayList) cache.get();
                    // The soft reference was cleared; reloading reads the whole asset again and
                    // installs a new reference.
                    if (dictionary == null) {
                        dictionary = loadDictionary(context);
                    }
                    if (ch - 19968 < dictionary.size()) {
                        String str = (String) dictionary.get(ch - 19968);
                        // A line may list several readings separated by commas; only the first is
                        // returned.
                        return str.split(",")[0];
                    }
                    return "?";
                } else {
                    return "?";
                }
            }
            return "?";
        }

        /**
         * Publishes the SoftReference before filling the list. On an IOException it keeps whatever
         * lines were read, possibly none, so later lookups beyond that point return "?".
         */
        private ArrayList loadDictionary(Context context) {
            ArrayList dictionary = new ArrayList();
            cache = new SoftReference(dictionary);
            try {
                InputStream in = context.getAssets().open(
                        "pinyindb/" + "pinyin.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line = br.readLine();
                while (line != null) {
                    dictionary.add(line);
                    line = br.readLine();
                }
                br.close();
            } catch (IOException e) {
                SocialLog.logError("ChineseToPinYin", "",e);
            }
            return dictionary;
        }
    }
}
