package com.ixvinor.kaffee.Utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Shared static state: the bitmap and the name list stay set for the whole process until some code
 * replaces them.
 */
public class Consts {
    public static int nrPerPage = 10;

    public static String PASSED_IMAGE_PATH = "IMAGE_PATH";
    public static String IS_NEW_IMAGE = "IS_NEW_IMAGE";
    public static String FROM_ONLINE = "FROM_ONLINE";
    public static Bitmap FROM_ONLINE_BITMAP = null;

    public static ArrayList<String> StoredImageNamesList = new ArrayList<String>();

    public static class Fields {
        public static final int Name = 0;
        public static final int Category = 1;
        public static final int Tags = 2;
    }

    public static class Methods {
        public static String Greeting = "greeting";
    }
}
