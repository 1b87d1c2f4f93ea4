/*
 * Searches images online by text and shows the results in a grid, 10 per request. doSearch checks
 * the query, clears the old results and the offset, and calls loadMore. loadMore sends a Volley
 * GET built from Consts.SEARCH_URL and advances the offset, and manageResponse appends the parsed
 * GridImage items to the adapter. Scrolling to the end of the grid calls loadMore again while
 * loadmoreEnabled is set; it is cleared while a request is pending. Tapping a cell opens
 * ViewOnlineImageActivity with that item's media URL.
 */
package com.ixvinor.kaffee.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixvinor.kaffee.R;
import com.ixvinor.kaffee.Utils.Consts;
import com.ixvinor.kaffee.Utils.GridImageAdapter;
import com.ixvinor.kaffee.Utils.Utils;
import com.ixvinor.kaffee.beans.GridImage;

import java.lang.reflect.Type;
import java.util.List;

public class OnlineSearchFragment extends Fragment {
    private GridView gridView;
    private EditText searchText;
    private ImageButton searchButton;
    private ProgressBar progressBarLoading;
    private GridImageAdapter imageAdapter;

    /**
     * The fragment's root view, kept for its window token so the keyboard can be hidden after a
     * search.
     */
    View activityView;
    /**
     * Volley queue for search requests. A new one is created for each view, and onDestroyView
     * stops it.
     */
    RequestQueue queue;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityView = view;
        // Keeps the soft keyboard from opening by itself when the window gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        gridView = view.findViewById(R.id.foundBitmaps);
        searchText = view.findViewById(R.id.searchText);
        searchButton = view.findViewById(R.id.searchButton);
        progressBarLoading = view.findViewById(R.id.progressBarLoading);

        // The adapter exposes its images list, which this fragment fills and clears directly, and
        // its own queue, which onDestroyView stops.
        imageAdapter = new GridImageAdapter(getActivity());
        gridView.setAdapter(imageAdapter);

        queue = Volley.newRequestQueue(getActivity());

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // what is the bottom item that is visible
                int lastItem = firstVisibleItem + visibleItemCount;

                // is the bottom item visible & not loading more already ? Load more !
                if (lastItem == totalItemCount) {
                    if (loadmoreEnabled) loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the adapter's images list directly, since the grid shows that
                // list in order.
                String url = imageAdapter.images.get(position).media;

                Intent intent = new Intent(getActivity(), ViewOnlineImageActivity.class);
                intent.putExtra(Consts.PASSED_IMAGE_PATH, url);
                startActivity(intent);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSearch();
            }
        });
    }

    private void doSearch() {
        // The text must keep more than 2 characters after NormalizeSearchText. For example, a
        // query that normalizes to "cat" is sent, while one that normalizes to "ab" shows the
        // warning dialog.
        if (Utils.NormalizeSearchText(searchText.getText().toString()).length() > 2) {
            progressBarLoading.setVisibility(View.VISIBLE);
            // Turned on just before loadMore, which turns it off again until the first reply or
            // error arrives.
            loadmoreEnabled = true;
            // A new search drops the old search's requests still in flight, clears the old results
            // and resets the offset before the first request.
            queue.cancelAll(TAG);
            imageAdapter.images.clear();
            imageAdapter.notifyDataSetChanged();
            offset = 0;
            loadMore();

            // Hides the keyboard once the search is sent, so the grid is visible.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activityView.getWindowToken(), 0);
        }
        else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.warning))
                    .setMessage(getResources().getString(R.string.searchLimits))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Used both as the log tag and as the request tag that cancelAll matches.
     */
    private String TAG = "OnlineSearchFragment";
    /**
     * Offset of the first item asked for. It grows by 10 per request to match count=10, giving
     * offsets 0, 10, 20 and so on.
     */
    int offset = 0; //query parameter
    /**
     * Turned off when a request is sent and back on in both its success and error callbacks, so
     * scrolling does not send a new page while one is pending.
     */
    boolean loadmoreEnabled = false;

    private void loadMore() {

        // The text is read from the box on every page. If it is edited after a search, later pages
        // use the new query while offset keeps counting from the old one.
        if (Utils.NormalizeSearchText(searchText.getText().toString()).length() > 2) {
            loadmoreEnabled = false;

            String searchTextNormalized = Utils.NormalizeSearchText(searchText.getText().toString());
            // Consts.SEARCH_URL receives the offset first and the normalized text second as its
            // format arguments.
            String url = String.format(Consts.SEARCH_URL, offset, searchTextNormalized);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, response);
                            manageResponse(response);

                            // Both the success and error paths hide the spinner and turn paging
                            // back on.
                            progressBarLoading.setVisibility(View.GONE);
                            loadmoreEnabled = true;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    manageError();

                    progressBarLoading.setVisibility(View.GONE);
                    loadmoreEnabled = true;
                }
            });

            stringRequest.setTag(TAG);
            queue.add(stringRequest);

            Log.i("LoadMore", url);
            // offset advances when the request is queued, not when it succeeds. A failed page is
            // therefore not asked for again; the next scroll requests the following 10.
            offset += 10;
        }
    }

    /**
     * Items are appended only when status is success and data.result.items is a non-empty array.
     * An empty array shows "No results...", and any other shape falls through to manageError.
     */
    private void manageResponse(String jsonString) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // A body that is not a JSON object makes this line throw, and nothing here catches it.
        JsonObject json = parser.parse(jsonString).getAsJsonObject();

        // CHECK DATA
        if (json.has("status") && ("\"success\"".equals(json.get("status").toString()) || "success".equals(json.get("status").toString()))) {
            if (json.has("data")) {
                if (json.getAsJsonObject("data").has("result")) {
                    if (json.getAsJsonObject("data").getAsJsonObject("result").has("items")) {
                        JsonArray jsonArray = json.getAsJsonObject("data").getAsJsonObject("result").getAsJsonArray("items");
                        if (jsonArray.size() > 0) {
                            // The anonymous TypeToken subclass captures List<GridImage> so Gson
                            // can build typed items from the array.
                            Type listType = new TypeToken<List<GridImage>>() {
                            }.getType();
                            List<GridImage> images = gson.fromJson(jsonArray.toString(), listType);
                            // Counts items only to number them in the log.
                            int i = 0;

                            for (GridImage img : images) {
                                imageAdapter.images.add(img);
                                Log.i(TAG, "Image " + (i++) + ": " + img.media);
                            }

                            imageAdapter.notifyDataSetChanged();
                            return;
                        }
                        else {
                            manageNoResults();
                            return;
                        }
                    }
                }
            }
        }

        manageError();
    }

    private void manageError() {
        Toast.makeText(getActivity(), "Request error...", Toast.LENGTH_SHORT).show();
    }

    private void manageNoResults() {
        Toast.makeText(getActivity(), "No results...", Toast.LENGTH_SHORT).show();
    }


    public OnlineSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static OnlineSearchFragment newInstance(String param1, String param2) {
        OnlineSearchFragment fragment = new OnlineSearchFragment();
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
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated starts new queues for the next view.
        queue.stop();
        // The adapter's own queue is stopped too, so its pending loads end with the view.
        imageAdapter.queue.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_online_search, container, false);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
