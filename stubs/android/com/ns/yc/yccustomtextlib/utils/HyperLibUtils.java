// Small working replacement for YCCustomText (utils.HyperLibUtils), written from the app's callers.
package com.ns.yc.yccustomtextlib.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperLibUtils {
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Splits HTML into its text pieces and its img tags, in document order; each tag is a piece
     * of its own. For example "a<img src='x'/>b" gives "a", "<img src='x'/>", "b".
     */
    public static List<String> cutStringByImgTag(String html) {
        List<String> pieces = new ArrayList<>();
        Matcher matcher = IMG_TAG.matcher(html);
        int last = 0;
        while (matcher.find()) {
            if (matcher.start() > last) pieces.add(html.substring(last, matcher.start()));
            pieces.add(matcher.group());
            last = matcher.end();
        }
        if (last < html.length()) pieces.add(html.substring(last));
        return pieces;
    }

    /**
     * The src value of an img tag, or null when it has none.
     */
    public static String getImgSrc(String imgTag) {
        Matcher matcher = IMG_SRC.matcher(imgTag);
        return matcher.find() ? matcher.group(1) : null;
    }
}
