/*
 * Holds a greeting's id and text, as mapped from the JSON response.
 */
package com.ixvinor.kaffee.beans;

public class Greeting {
    public String content;
    public String id;

    public String getId() { return id; }

    public String getContent() { return content; }
}
