/*
 * Static text helpers that read a stream into a string, check a mobile number pattern, and treat
 * null, empty and the literal text "null" as empty. They also wrap search hits in a red font tag
 * and strip it again, split a dash-separated date into numbers, and copy text to the clipboard.
 * isEmpty is the shared emptiness test used by cutKey and splitDateYMD.
 */
package com.cylatro.ghcpatientadr.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    /**
     * Reads line by line, so every line, including the last, ends with "\n" whatever its original
     * line ending was; bytes are decoded with the platform default charset.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    /**
     * 判断电话是否正确
     */
    public static boolean isMobileNO(String mobiles) {

        // Accepts exactly eleven digits: one of the listed three-digit prefixes followed by eight
        // more digits.
        Pattern p = Pattern.compile("^((14[5-7])|(17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");

        Matcher m = p.matcher(mobiles);

        return m.matches();
    }


    /**
     * @param value 需要判断的数据
     * @return boolean 是否为空
     */
    public static boolean isEmpty(String value){
        // The literal text "null" counts as empty as well as null and "", so a value stringified
        // from a null reference is treated as missing.
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    private static final String RED_FONT_TAG = "<font color='red'>";

    /**
     * 搜索高亮标题字体
     */
    public static String matcherSearchTitle(String text, String patternStr) {

        // patternStr is taken literally and matched case-insensitively.
        String regex = "(?i)" + Pattern.quote(patternStr);

        StringBuffer buffer = new StringBuffer();

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {

            // Each match is put back, taken literally, in the red font tag that cutKey removes.
            matcher.appendReplacement(buffer, RED_FONT_TAG + Matcher.quoteReplacement(matcher.group()) + "</font>");
        }

        matcher.appendTail(buffer);

        Log.i("Utils", buffer.toString());

        String search = buffer.toString();

        Log.i("Utils", search);

        return search;
    }

    /**
     * 切割关键字
     */
    public static String cutKey(String input) {

        // Null, empty or "null" input yields ""; closing tags are stripped only when the opening
        // red tag is present, e.g. "<font color='red'>Asp</font>irin" becomes "Aspirin".
        if (isEmpty(input)) {

            input = "";
        } else if (input.contains(RED_FONT_TAG)) {
            input = input.replaceAll(RED_FONT_TAG, "");

            input = input.replaceAll("</font>", "");
        }

        return input;
    }

    /**
     * 切割时间
     *
     * @param date 时间
     * @return int[]
     */
    public static int[] splitDateYMD(String date){


        int[] ints = null;

        if(isEmpty(date)){
            return ints;
        }

        ints = new int[3];

        // An input like "7-08-15" gives [7, 8, 15]; an empty part, as in "7--15", leaves its slot
        // at 0, and a non-numeric part throws NumberFormatException.
        String[] split = date.split("-");
        if(!isEmpty(split[0])){
            ints[0] = Integer.parseInt(split[0]);
        }

        if(!isEmpty(split[1])){
            ints[1] = Integer.parseInt(split[1]);
        }

        if(!isEmpty(split[2])){
            ints[2] = Integer.parseInt(split[2]);
        }

        return ints;
    }

    public static void copyString(Activity activity, String text) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("tmp", text);
        cmb.setPrimaryClip(clip);
    }
}
