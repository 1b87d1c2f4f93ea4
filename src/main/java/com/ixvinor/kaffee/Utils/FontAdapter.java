/*
 * Supplies the rows of a font picker, where each item is an asset font file name or the token
 * "default", and each row is a sample label drawn in that font. getView and getDropDownView run
 * the same steps. Each reuses the passed-in view or inflates R.layout.font_adapter, then casts the
 * row to TextView, so that layout's root must be a TextView.
 */
package com.ixvinor.kaffee.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvinor.kaffee.R;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter<String> {
    public FontAdapter(Context context, ArrayList<String> objects) {
        super(context, R.layout.font_adapter, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.font_adapter, parent, false);
        }
        String fontName = getItem(position);
        // The literal "default" maps to the system typeface with the label "Default"; every other
        // name is loaded from assets and labelled with the thisFont string.
        if("default".equals(fontName)){
            ((TextView) convertView).setText("Default");
            ((TextView) convertView).setTypeface(Typeface.DEFAULT);
        } else {
            ((TextView) convertView).setText(super.getContext().getResources().getString(R.string.thisFont));
            // createFromAsset throws when no asset has this name, so every entry other than
            // "default" must be a file path under assets.
            Typeface typeFace= Typeface.createFromAsset(super.getContext().getAssets(), fontName);
            ((TextView) convertView).setTypeface(typeFace);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Same steps as getView, so a change to how a row looks must be made in both methods.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.font_adapter, parent, false);
        }
        String fontName = getItem(position);
        if("default".equals(fontName)){
            ((TextView) convertView).setText("Default");
            ((TextView) convertView).setTypeface(Typeface.DEFAULT);
        } else {
            ((TextView) convertView).setText(super.getContext().getResources().getString(R.string.thisFont));
            Typeface typeFace= Typeface.createFromAsset(super.getContext().getAssets(), fontName);
            ((TextView) convertView).setTypeface(typeFace);
        }
        return convertView;
    }
}
