package com.ixvinor.kaffee.Utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinor.kaffee.R;
import com.ixvinor.kaffee.beans.Image;

import java.util.List;

/**
 * Rows of saved pictures: the picture small, its name (the file name where it has none) and its
 * category. The bitmap goes to the row's view only, never into the Image, which the index stores.
 */
public class ImageAdapter extends ArrayAdapter<Image> {
    public ImageAdapter(Context context, List<Image> objects) {
        super(context, R.layout.image_adapter, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_adapter, parent, false);
        }
        Image image = getItem(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        ((ImageView) convertView.findViewById(R.id.imageSmall)).setImageBitmap(BitmapFactory.decodeFile(Utils.SAVE_IMAGE_PATH + image.path, options));
        ((TextView) convertView.findViewById(R.id.imageName)).setText(image.name == null || image.name.isEmpty() ? image.path : image.name);
        ((TextView) convertView.findViewById(R.id.imageCategory)).setText(image.category);
        return convertView;
    }
}
