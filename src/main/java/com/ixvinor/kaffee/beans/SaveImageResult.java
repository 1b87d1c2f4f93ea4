/*
 * Pairs a saved image with an error message string.
 */
package com.ixvinor.kaffee.beans;

public class SaveImageResult {
    public Image image;
    public String error;
}
