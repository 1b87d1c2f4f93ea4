/*
 * Plain data record for an image grid entry; every field is public, and the three int fields start
 * at zero.
 */
package com.ixvinor.kaffee.beans;

public class GridImage {
    public String _id;
    public String b_id;
    public String url;
    public String title;
    public String desc;
    public String type;
    public String size;
    public String width;
    public String height;
    public String thumbnail;
    public String media;
    public String media_fullsize;
    public String thumb_type;
    public int thumb_height = 0;
    public int thumb_width = 0;
    public int count = 0;
}
