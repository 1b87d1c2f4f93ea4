/*
 * Lists the images saved in the folder at Utils.SAVE_IMAGE_PATH, newest first, and loads them one
 * page at a time into a ListView. onViewCreated wires the views and starts the first page. Each
 * time the list is scrolled to its end, LoadImagesList reads the next page in the background and
 * appends it to imageFullList on the UI thread. loadedNr, isLoadingImages and allLoaded are shared
 * between the scroll listener and that task. Tapping a row opens ViewImageActivity and records the
 * row's path in Consts.StoredImageNamesList, and ReloadStoredImages re-reads those entries when
 * the fragment resumes. A DataManager greeting request is also sent; its reply is only logged.
 */
package com.ixvinor.kaffee.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvinor.kaffee.R;
import com.ixvinor.kaffee.Utils.Consts;
import com.ixvinor.kaffee.Utils.ImageAdapter;
import com.ixvinor.kaffee.Utils.Utils;
import com.ixvinor.kaffee.beans.DataManager;
import com.ixvinor.kaffee.beans.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LocalImagesFragment extends Fragment implements DataManager.DataManagerListener {
    ListView tableSavedBitmaps;
    ProgressBar pbLoading;
    ProgressBar pbLoadingBottomTable;
    ArrayAdapter<Image> adapterList;
    ArrayList<Image> imageFullList = new ArrayList<>();
    /**
     * Count of names already taken from the sorted listing. It is also the index where the next
     * page starts, and zero marks a load from the top.
     */
    private int loadedNr = 0;
    /**
     * Set while a background read runs. The scroll listener and doInBackground both check it, so a
     * second read does nothing while the first is still going.
     */
    private boolean isLoadingImages = false;
    /**
     * True once the last file of the listing has been taken. Every layout of the list calls the
     * scroll listener, so without it a list shown to its end would load again and again.
     */
    private boolean allLoaded = false;
    /**
     * Set in onPreExecute to say whether the load started from zero. onPostExecute uses it to hide
     * the bar that was shown: the centred one for the first page, the bottom one for later pages.
     */
    private boolean wasZero = false;

    SharedPreferences prefs = null;

    public LocalImagesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment comes back to the front, including after ViewImageActivity
        // closes, so the entries opened there get refreshed.
        ReloadStoredImages();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitData(view);
        LoadImagesList();

        // This fragment is the listener, so the greeting reply arrives in onResponse below.
        DataManager dataManager = new DataManager(getActivity());
        dataManager.setDataManagerListener(this);
        dataManager.getGreetings();
    }

    /**
     * Initialization of general data
     */
    private void InitData(View v) {

        tableSavedBitmaps = v.findViewById(R.id.tableSavedBitmaps);
        pbLoading = v.findViewById(R.id.progressBarLoading);
        pbLoadingBottomTable = v.findViewById(R.id.progressBarLoadingBottomTable);

        adapterList = new ImageAdapter(getActivity(), imageFullList);
        tableSavedBitmaps.setAdapter(adapterList);

        tableSavedBitmaps.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // NOOP
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This holds when the last visible row is the last item, for example first 5 plus
                // 7 visible equals 12 total. The non-zero check keeps an empty list from counting
                // as scrolled to its end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (!isLoadingImages && !allLoaded)
                        LoadImagesList();
                }
            }
        });

        tableSavedBitmaps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Guards against a tapped position that the list no longer holds.
                if (imageFullList == null || imageFullList.size() <= position) {
                    Toast.makeText(getContext(), "Image not valid", Toast.LENGTH_SHORT).show();
                } else {
                    Image image = imageFullList.get(position);

                    // GO TO IMAGE
                    Intent inte = new Intent(getActivity(), ViewImageActivity.class);
                    inte.putExtra(Consts.PASSED_IMAGE_PATH, image.path);
                    // The path is recorded only once, so that ReloadStoredImages refreshes this
                    // entry from storage when the user comes back.
                    if (!Consts.StoredImageNamesList.contains(image.path))
                        Consts.StoredImageNamesList.add(image.path);

                    startActivity(inte);
                }
            }
        });
    }


    /**
     * Check if the image list has to be updated (because edited)
     */
    public void ReloadStoredImages() {

        // An empty list, as on first display, starts a page load. Its rows arrive later through
        // onPostExecute, not during this method.
        if (imageFullList.size() == 0) {
            LoadImagesList();
        }

        // ELABORATE IMAGES
        for (String imgp : Consts.StoredImageNamesList) {
            for (Image img : imageFullList) {
                if (img.path.equals(imgp)) {
                    Image reloadedImage = Utils.GetPhotoByPath(getContext(), imgp);

                    if (reloadedImage != null) {
                        // Replace the image in place
                        imageFullList.set(imageFullList.indexOf(img), reloadedImage);
                    }

                    break;
                }
            }
        }

        // The list is emptied after each pass, so a path opened once is reloaded on one resume
        // only unless it is tapped again.
        Consts.StoredImageNamesList = new ArrayList<>(); // reinit

        // UPDATE LIST
        adapterList.clear();
        // The adapter is refilled from imageFullList so that the replaced entries show up.
        adapterList.addAll(imageFullList);

        adapterList.notifyDataSetChanged();
    }


    /**
     * Get the list of saved images (from the APP folder)
     */
    private void LoadImagesList() {
        AsyncTask<String, Void, String> read = new AsyncTask<String, Void, String>() {
            Dialog progress;
            /**
             * The background read fills these; onPostExecute hands them to imageFullList on the UI
             * thread, which alone reads and changes that list.
             */
            ArrayList<Image> found = new ArrayList<>();
            // Whether this read began at offset zero. If so, onPostExecute starts imageFullList
            // over instead of appending to it.
            boolean fresh = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // loadedNr is read here on the UI thread, before the background read advances it.
                // The first page shows the centred bar; later pages give the bottom bar a real
                // size, and onPostExecute sets that size back to 0 by 0.
                if (loadedNr == 0) {
                    wasZero = true;
                    pbLoading.setVisibility(View.VISIBLE);
                    pbLoading.animate();
                } else {
                    wasZero = false;
                    // Converts 35 dp to pixels for the current screen, for example 70 px at a
                    // density of 2.0.
                    int hw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hw, hw);
                    params.gravity = Gravity.CENTER;
                    pbLoadingBottomTable.setLayoutParams(params);
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // If another read already holds the flag, this task does nothing. Its
                // onPostExecute then appends an empty found list and, with fresh still false,
                // keeps the existing rows.
                if (!LocalImagesFragment.this.isLoadingImages) {
                    LocalImagesFragment.this.isLoadingImages = true;

                    fresh = loadedNr == 0;

                    // Metadata saved for earlier files, keyed by file name. A name seen for the
                    // first time gets a bare Image with only its path and is added to this map,
                    // which is written back after the page.
                    HashMap<String, Image> savedPhotos = Utils.GetInternalPhotos(getActivity().getApplicationContext());

                    File path = new File(Utils.SAVE_IMAGE_PATH);
                    // If the folder does not exist, nothing is read and loadedNr and allLoaded
                    // keep their values.
                    if (path.exists()) {
                        String fileNames[] = path.list();
                        // Names are save times, so sorted and reversed they put the newest first.
                        Arrays.sort(fileNames);
                        fileNames = Utils.reverseArray(fileNames);

                        // The page end is clamped to the size of the listing. For example, with 10
                        // per page and 23 files the pages are 0–9, 10–19 and 20–22, and the third
                        // page sets allLoaded.
                        int toNr = loadedNr + Consts.nrPerPage;
                        if (toNr > fileNames.length) // LAST PAGE
                            toNr = fileNames.length;
                        allLoaded = toNr == fileNames.length;

                        for (int i = loadedNr; i < toNr; i++) {
                            Image image = new Image();

                            if (savedPhotos.containsKey(fileNames[i])) {
                                image = savedPhotos.get(fileNames[i]);
                            } else {
                                image.path = fileNames[i];
                                savedPhotos.put(fileNames[i], image); // ADD TO MAP
                            }

                            // Each file is decoded in full only to test it. A file that fails to
                            // decode is left out of the list, but it still counts toward loadedNr
                            // and stays in the saved map.
                            Bitmap mBitmap = BitmapFactory.decodeFile(path.getPath() + "/" + fileNames[i]);
                            if (mBitmap != null) {
                                found.add(image);
                            }
                        }

                        // SAVE MAP
                        Utils.SaveInternalPhotos(getContext(), savedPhotos);
                        // Advancing to toNr makes the next call start right after this page.
                        LocalImagesFragment.this.loadedNr = toNr;
                    }

                    // Cleared here in the background, so the scroll listener can start another
                    // page as soon as this read ends.
                    isLoadingImages = false;
                }

                // The result is unused; onPostExecute reads found and fresh.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // A read from zero replaces the list, so reloading from the top does not append to
                // the old rows.
                if (fresh) imageFullList = new ArrayList<>();
                imageFullList.addAll(found);
                // The adapter is emptied and refilled from the whole list, not just from the new
                // page.
                adapterList.clear();
                adapterList.addAll(imageFullList);
                adapterList.notifyDataSetChanged();

                // Hides whichever progress bar onPreExecute showed; the bottom bar is collapsed to
                // zero size.
                if (wasZero)
                    pbLoading.setVisibility(View.INVISIBLE);
                else
                    pbLoadingBottomTable.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        };

        read.execute();
    }





    @Override
    public void onResponse(String method, Object response) {
        // Only the greeting reply is handled, and only by logging it.
        if (method.equals(Consts.Methods.Greeting)) {
            Log.i("GREETING RESPONSE", response.toString());
        }
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static LocalImagesFragment newInstance(String param1, String param2) {
        LocalImagesFragment fragment = new LocalImagesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_local_images, container, false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
