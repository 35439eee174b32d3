/*
 * Stand-in for the in-house com.inmovation utility library (not served): collection and size
 * helpers. The set conversions are already in the app's ToolUtil, so those hand on to it.
 */
package com.inmovation.tools;

import com.evlevio.myctu.tca.utils.ToolUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Util {

    public static <T> List<T> convertSetToList(Set<T> set) {
        return ToolUtil.convertSetToList(set);
    }

    public static <T> ArrayList<T> convertSetToArrayList(Set<T> set) {
        return ToolUtil.convertSetToArrayList(set);
    }

    /**
     * A byte count for display: under 1 KB in bytes ("512B"), otherwise in the largest unit that
     * keeps the number at 1 or more, with two decimals ("1.50KB", "12.30MB", "2.00GB").
     */
    public static String getFileSize(double size) {
        if (size < 1024) {
            return (long) size + "B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        double value = size / 1024.0;
        if (value < 1024) {
            return format.format(value) + "KB";
        }
        value /= 1024.0;
        if (value < 1024) {
            return format.format(value) + "MB";
        }
        return format.format(value / 1024.0) + "GB";
    }
}
