package net.brivovia.sswriter.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The same encoding as JavaScript's encodeURIComponent/decodeURIComponent, so names pass between
 * the app and the balloon page unchanged.
 */
public class EncodingUtil {
    public static String decodeURIComponent(String s) {
        // URLDecoder would read '+' as a space; decodeURIComponent keeps it.
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    public static String encodeURIComponent(String s) {
        // URLEncoder escapes these, encodeURIComponent leaves them: ! ' ( ) ~, and space is %20.
        return URLEncoder.encode(s, StandardCharsets.UTF_8)
                .replace("+", "%20").replace("%21", "!").replace("%27", "'")
                .replace("%28", "(").replace("%29", ")").replace("%7E", "~");
    }
}
