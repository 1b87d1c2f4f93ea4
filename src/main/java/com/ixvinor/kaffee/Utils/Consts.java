/*
 * Holds app-wide static values: a page size, string keys, two service addresses, field index codes
 * and a method name, plus two mutable statics, a bitmap slot and a list of image names, that any
 * code can read or replace.
 */
package com.ixvinor.kaffee.Utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Consts {
    /**
     * SEARCH_URL hard-codes count=10, so changing this value does not change how many results a
     * search requests.
     */
    public static int nrPerPage = 10;

    public static String PASSED_IMAGE_PATH = "IMAGE_PATH";
    public static String IS_NEW_IMAGE = "IS_NEW_IMAGE";
    public static String FROM_ONLINE = "FROM_ONLINE";
    public static Bitmap FROM_ONLINE_BITMAP = null;

    /**
     * Addresses of the image search service (a format taking the offset and the query) and of the
     * greeting service.
     */
    public static String SEARCH_URL = "https://api.qwant.com/api/search/images?count=10&offset=%d&q=%s";
    public static String GREETING_URL = "http://rest-service.guides.spring.io/greeting";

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
