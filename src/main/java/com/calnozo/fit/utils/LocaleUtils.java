package com.calnozo.fit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnozo.fit.SportApp;

import java.io.File;

/**
 * Locale-dependent texts and the local files of the sport items. A course's unpacked resources
 * live under files/&lt;course id&gt;/, one video and one image per action id; a video fetched for
 * the action detail page goes into the cache directory under the action id.
 */
public class LocaleUtils {

    /**
     * The item's name in the current language: the string resource "name_&lt;id&gt;" when the app
     * has one, else the given name.
     */
    public static String getLocalizedName(String id, String name) {
        Context context = SportApp.getAppContext();
        Resources resources = context.getResources();
        // A null id skips the lookup. getIdentifier() returns 0 when no such string exists. For
        // example, id "abc" looks up "name_abc".
        int resId = id == null ? 0 : resources.getIdentifier("name_" + id, "string", context.getPackageName());
        // Without a matching resource the given name is returned, even when it is null.
        return resId == 0 ? name : resources.getString(resId);
    }

    public static String getVideoFilePath(String courseId, String actionId) {
        // Course "c1" and action "a2" give files/c1/a2.mp4 under the app's files directory.
        return new File(getCourseDir(courseId), actionId + ".mp4").getPath();
    }

    public static String getVideoCacheFilePath(String actionId) {
        // The cache file has no extension. Nothing checks that it exists.
        return new File(SportApp.getAppContext().getCacheDir(), actionId).getPath();
    }

    /**
     * Null when the course's image of the action is not on the device.
     */
    public static Bitmap loadBitmap(String courseId, String actionId) {
        // decodeFile() returns null for a missing or undecodable file. The image is decoded at
        // full size.
        return BitmapFactory.decodeFile(new File(getCourseDir(courseId), actionId + ".png").getPath());
    }

    private static File getCourseDir(String courseId) {
        return new File(SportApp.getAppContext().getFilesDir(), courseId);
    }
}
