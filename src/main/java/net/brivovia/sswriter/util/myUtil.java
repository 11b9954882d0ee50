package net.brivovia.sswriter.util;

import java.util.ArrayList;

public class myUtil {
    public static String[] parseListToArray(ArrayList<String> list) {
        return list.toArray(new String[0]);
    }
}
