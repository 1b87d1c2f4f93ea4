/*
 * Serializable image record with name, category, tags, visibility, path and an optional bitmap
 * starting null.
 */
package com.ixvinor.kaffee.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Image implements Serializable {
    public String name;
    public String category;
    public String tags;
    public boolean isPublic;
    public String path;
    public Bitmap bitmap = null;
}
