/*
 * Helpers for the image workflow. textAsBitmap renders multi-line text to one bitmap. The
 * SaveImage pair writes a bitmap, or a layout's current drawing, as a PNG in SAVE_IMAGE_PATH, adds
 * it to the media store and records it in a serialized map in app-private storage. ShareImage
 * reads a saved file back and offers it through a share chooser. The map stored under
 * PREF_IMAGE_MAP is the shared state: GetInternalPhotos loads it, AddInternalPhoto and UpdateImage
 * rewrite it whole, and GetPhotoByPath looks up one entry, all keyed by the bare file name.
 */
package com.ixvinor.kaffee.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixvinor.kaffee.Activity.GuideActivity;
import com.ixvinor.kaffee.Activity.ReportProblemActivity;
import com.ixvinor.kaffee.Activity.StartActivity;
import com.ixvinor.kaffee.R;
import com.ixvinor.kaffee.beans.Image;
import com.ixvinor.kaffee.beans.SaveImageResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Utils {
    /**
     * Folder on shared external storage for saved images; it ends in a slash, so file names are
     * appended directly.
     */
    public static String SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/testosufoto/";
    /**
     * Name of the app-private file that holds the serialized map of saved images.
     */
    public static String PREF_IMAGE_MAP = "imgmap.tsf";

    /**
     * "default" is the token that FontAdapter maps to the system typeface; every other entry is an
     * asset path passed to Typeface.createFromAsset, so these names must match files under assets.
     */
    public static ArrayList<String> getFontList(){
        ArrayList<String> result = new ArrayList<String>();
        result.add("default");
        result.add("Altoysitalicpersonalonly.ttf");
        result.add("aron_grotesque_regular.ttf");
        result.add("Ethelvina_Regular.ttf");
        result.add("gomarice_usuazi_hosomozi.ttf");
        result.add("HARRYP.TTF");
        result.add("jagw.ttf");
        result.add("K26LoremIpsum.ttf");
        result.add("Merthy.ttf");
        result.add("REZB.TTF");
        result.add("waltographUI.ttf");
        result.add("yorkbailehill.ttf");
        return result;
    }

    /**
     * Draws each newline-separated line into its own bitmap sized to that line's text, then stacks
     * the bitmaps top to bottom on a canvas as wide as the widest line. For example, "Hi\n\nYo"
     * gives three rows, with the empty middle row drawn as a space, and a total height of three
     * line heights.
     */
    public static Bitmap textAsBitmap(String text, int _textSize, int textColor, Typeface textTypeFace) {
        ArrayList<Bitmap> bmplist = new ArrayList<Bitmap>();
        Paint paint;
        float baseline;
        int width;
        int height;
        Bitmap image;
        Canvas canvas;
        // An empty string, or one of newlines alone, splits into no lines and would give a
        // zero-width bitmap, and createBitmap rejects that.
        if (text.replace("\n", "").length() <= 0) text = " ";
        int totheight = 0;
        int totwidth = 0;
        // String.split drops trailing empty strings, so trailing newlines add no height; an empty
        // line between others becomes a space on the next line and keeps its row.
        for (String s : text.split("\n")) {
            if (s.equals("")) s = " ";
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(_textSize);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(textTypeFace);
            baseline = -paint.ascent(); // ascent() is negative
            width = (int) (paint.measureText(s) + 0.5f); // round
            // Height depends only on the paint's size and typeface, not on the characters, so
            // every line gets the same height; text is drawn at the baseline so the ascent fills
            // the top of the bitmap.
            height = (int) (baseline + paint.descent() + 0.5f);
            image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(image);
            canvas.drawText(s, 0, baseline, paint);
            bmplist.add(image);
            totwidth = Math.max(totwidth, width);
            totheight += height;
        }

        Bitmap bmOverlay = Bitmap.createBitmap(totwidth, totheight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmOverlay);
        for (int i = 0; i < bmplist.size(); i++) {
            // Row i is placed at its own height times i, which equals the running sum only because
            // all rows share one height.
            canvas.drawBitmap(bmplist.get(i), 0, bmplist.get(i).getHeight() * i, null);
        }
        return bmOverlay;
    }

    /**
     * Returns null when either storage permission is missing, after requesting it with request
     * code 1, so the caller must call again after the grant. It also returns null, after a toast,
     * when the media store cannot find the written file. Otherwise the result holds either error
     * text or the saved Image.
     */
    public static SaveImageResult SaveImage(Bitmap bitmap, Activity context) {
        boolean cont = true;

        SaveImageResult result = new SaveImageResult();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(Manifest.permission.READ_EXTERNAL_STORAGE, "no permission");
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            cont = false;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(Manifest.permission.WRITE_EXTERNAL_STORAGE, "no permission");
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            cont = false;
        }
        if (!cont) {
            result = null;
        } else {
            String path = SAVE_IMAGE_PATH;
            File myNewFolder = new File(path);
            if (!myNewFolder.exists()) {
                myNewFolder.mkdirs();
            }
            // The current time in milliseconds names the file, e.g. 12345.png; this bare name also
            // becomes the gallery title suffix and the map key in Image.path.
            String millis = System.currentTimeMillis() + ".png";
            path =  SAVE_IMAGE_PATH + millis;
            File file = new File(path);
            try {
                // If opening or closing the stream fails, the method returns with result.error
                // set, and the image is neither added to the gallery nor recorded in the map.
                OutputStream imageFileOS = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageFileOS);
                imageFileOS.close();
            } catch (IOException e) {
                Log.e("[SAVE IMAGE]", "Cannot save image to external storage: " + e.getMessage());
                result.error = "Error saving image to external storage";
                return result;
            }
            try {
                // Inserts a copy into the media store with title and description "tsf_" plus the
                // file name; the PNG in SAVE_IMAGE_PATH is kept as well.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), path, "tsf_" + millis,"tsf_" +  millis);
            } catch (FileNotFoundException e) {
                Log.e("[INSERT IMAGE GALLERY]", "Cannot insert image to gallery, file not found: " + e.getMessage());
                Toast.makeText(context, "Cannot insert image to gallery", Toast.LENGTH_SHORT).show();
                return null;
            } catch (Exception e) {
                Log.e("[INSERT IMAGE GALLERY]", "Cannot insert image to gallery: " + e.getMessage());
                result.error = "Cannot insert image to gallery";
                return result;
            }
            // The image is recorded in the private map only after both writes succeed, and it is
            // keyed by the file name alone, not the full path.
            Image image = new Image();
            image.path = millis;
            AddInternalPhoto(context, image);
            result.image = image;
        }
        return result;
    }

    /**
     * Captures the layout as it is currently drawn and saves it through the bitmap overload.
     * Permissions are checked here first so that no capture happens without them, and the overload
     * checks them again.
     */
    public static SaveImageResult SaveImage(FrameLayout frameLayout, Activity context) {
        boolean cont = true;

        SaveImageResult result = new SaveImageResult();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(Manifest.permission.READ_EXTERNAL_STORAGE, "no permission");
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            cont = false;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(Manifest.permission.WRITE_EXTERNAL_STORAGE, "no permission");
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            cont = false;
        }
        if (!cont) {
            result = null;
        } else {
            frameLayout.setDrawingCacheEnabled(true);
            // Destroying the cache before rebuilding it forces a fresh snapshot, so a bitmap
            // cached by an earlier call is not reused.
            frameLayout.destroyDrawingCache();
            frameLayout.buildDrawingCache();
            Bitmap resultImage = frameLayout.getDrawingCache();
            result = SaveImage(resultImage, context);
        }
        return result;
    }

    /**
     * Decodes a file into an ARGB_8888 bitmap; a missing file prints a stack trace and yields
     * null, and data that cannot be decoded also yields null.
     */
    public static Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Takes the file name in Image.path, reloads that file from SAVE_IMAGE_PATH, inserts a copy
     * into the media store and sends the returned content URI to a chooser with a fixed caption;
     * if the file cannot be decoded it only shows a toast.
     */
    public static void ShareImage(Activity context, Image image, String packageName) {
        String pathold =  SAVE_IMAGE_PATH + "/" + image.path;
        Bitmap b = getBitmap(pathold);
        if (b == null) {
            Toast.makeText(context, "Image not valid", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "aaa", null);
        Uri imageUri = Uri.parse(path);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.putExtra(Intent.EXTRA_TEXT, "Creato con Kaffee");

        context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.shareWith)));
    }

    /**
     * Replaces the whole private file with the given map; failures are printed and not reported to
     * the caller.
     */
    public static void SaveInternalPhotos(Context context, HashMap<String, Image> imageMap) {
        try {
            FileOutputStream fos = context.openFileOutput(PREF_IMAGE_MAP, context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(imageMap);
            os.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: a missing, unreadable or wrongly typed file gives an empty map, so the
     * first save can proceed before the file exists.
     */
    public static HashMap<String, Image> GetInternalPhotos(Context context) {
        HashMap<String, Image> result = null;
        try {
            FileInputStream fis = context.openFileInput(PREF_IMAGE_MAP);
            ObjectInputStream is = new ObjectInputStream(fis);
            result = (HashMap<String, Image>) is.readObject();
            is.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = new HashMap<String, Image>();
        }
        return result;
    }

    /**
     * Reads, changes and rewrites the whole map. An existing key is left untouched, so adding the
     * same file name twice keeps the first Image and skips the write.
     */
    public static void AddInternalPhoto(Context context, Image image) {
        try {

            HashMap<String, Image> photos = GetInternalPhotos(context);

            if (!photos.containsKey(image.path)) {
                photos.put(image.path, image);
                SaveInternalPhotos(context, photos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the map file directly rather than through GetInternalPhotos and scans for a key equal
     * to path. When nothing matches or the read fails, it returns a new Image instead of null, so
     * callers get the same kind of value for a miss as for a hit.
     */
    public static Image GetPhotoByPath(Context context, String path) {

        try {
            FileInputStream fis = context.openFileInput(PREF_IMAGE_MAP);
            ObjectInputStream is = new ObjectInputStream(fis);
            HashMap<String, Image> getted = (HashMap<String, Image>) is.readObject();
            is.close();
            fis.close();

            Iterator it = getted.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                if (pair.getKey().equals(path)) {
                    return (Image) pair.getValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Image();
    }

    /**
     * Replaces only an existing entry; an unknown path adds nothing, yet the map file is still
     * rewritten.
     */
    public static void UpdateImage(Context context, Image image){
        HashMap<String, Image> photos = GetInternalPhotos(context);
        if (photos.containsKey(image.path)) {
            photos.put(image.path, image);
        }
        SaveInternalPhotos(context, photos);
    }

    public static String[] GetCategoryList() {
        String[] categoryList = new String[]{"GoodMorning", "GoodNight", "Christmas", "Easter", "NewYear"};
        return categoryList;
    }

    /**
     * Returns an empty string for null or for text longer than 30 characters. Otherwise spaces
     * become %20 and "&" and "=" are removed, e.g. "a b&c" becomes "a%20bc"; all other characters
     * pass through unchanged.
     */
    public static String NormalizeSearchText(String text) {
        if (text == null) return "";
        if (text.length() > 30) return "";
        return text.replace(" ", "%20").replace("&", "").replace("=", "");
    }

    /**
     * Reverses the array in place and returns the same array; null becomes a new empty array. With
     * length 5 the loop runs for n = 0 and 1, swapping 0 with 4 and 1 with 3, and leaves the
     * middle element alone.
     */
    public static String[] reverseArray(String[] fileNames){
        if(fileNames==null) fileNames = new String[]{}; else {
            if (fileNames.length >= 2) {
                for (int n = 0; n < fileNames.length/2; ++n){
                    String temp = fileNames[n];
                    fileNames[n] = fileNames[fileNames.length - n - 1];
                    fileNames[fileNames.length - n - 1] = temp;
                }
            }
        }
        return fileNames;
    }

    /**
     * Label order matches the class list in getDestionationMenuClass: position 0 is StartActivity,
     * 1 is GuideActivity and 2 is ReportProblemActivity.
     */
    public static String[] getMenuArray(Context context){
        return new String[]{"Home", context.getResources().getString(R.string.editingGuide), context.getResources().getString(R.string.reportProblem)};
    }

    /**
     * Maps a menu position to its activity class and returns null when that class is the calling
     * activity's own class. A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static Class<?> getDestionationMenuClass(Activity activity, int position){
        Class[] menuInitializerList = new Class[]{
            StartActivity.class,
            GuideActivity.class,
            ReportProblemActivity.class
        };
        if (menuInitializerList[position] == activity.getClass()) return null;
        else return menuInitializerList[position];
    }

}
