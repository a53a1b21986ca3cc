/*
 * Resolves resource ids to colors, drawables, dimensions and strings through the context held by
 * AppContext. It uses ContextCompat where the platform call differs by API level.
 */
package com.ximalaya.ting.android.car.base.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 资源获取工具类
 */
public class ResourceUtils {

    public static int getColor(int id) {
        return androidx.core.content.ContextCompat.getColor(AppContext.getContext(), id);
    }

    public static ColorStateList getColorStateList(int id) {
        return androidx.core.content.ContextCompat.getColorStateList(AppContext.getContext(), id);
    }

    /**
     * Rounds to whole pixels and gives at least 1 for a non-zero size.
     */
    public static int getDimensionPixelSize(int id) {
        return AppContext.getResources().getDimensionPixelSize(id);
    }


    public static Drawable getDrawable(int id) {
        return androidx.core.content.ContextCompat.getDrawable(AppContext.getContext(), id);
    }

    public static String getString(int id) {
        return AppContext.getResources().getString(id);
    }

    /**
     * 是否缺少给定资源
     */
    public static boolean isMissingResource(int id) {
        return !hasResource(id);
    }

    /**
     * 是否有给定资源
     */
    public static boolean hasResource(int id) {
        try {
            // Looking up the entry name serves as a probe. Only NotFoundException becomes false;
            // other exceptions propagate.
            AppContext.getResources().getResourceEntryName(id);
            return true;
        } catch (Resources.NotFoundException exception) {
            return false;
        }
    }
}
