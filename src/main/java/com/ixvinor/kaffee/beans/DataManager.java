/*
 * Fetches a greeting over HTTP off the main thread, shows its text as a toast and passes it to an
 * optional listener. getGreetings starts a background task that builds a RestTemplate with a
 * Jackson JSON converter, reads the object at a fixed URL, and yields null on any exception.
 * onPostExecute then runs on the UI thread, using the context and listener stored on this manager.
 */
package com.ixvinor.kaffee.beans;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixvinor.kaffee.Utils.Consts;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class DataManager {

    Context context = null;

    public interface DataManagerListener {
        void onResponse(String method, Object response);
    }

    DataManagerListener listener = null;

    public DataManager(Context context) {
        this.context = context;
    }

    public void setDataManagerListener(DataManagerListener listener) {
        this.listener = listener;
    }

    public void getGreetings() {
        new HttpRequestTask().execute();
    }

    private class HttpRequestTask extends AsyncTask<Void, Void, Greeting> {
        @Override
        protected Greeting doInBackground(Void... params) {
            try {
                final String url = Consts.GREETING_URL;
                RestTemplate restTemplate = new RestTemplate();
                // Jackson lets the JSON body be mapped onto Greeting's public fields.
                restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
                Greeting greeting = restTemplate.getForObject(url, Greeting.class);
                return greeting;
            } catch (Exception e) {
                Log.e("MainActivity", e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Greeting greeting) {
            // The request failed; nothing to show or deliver
            if (greeting == null) {
                return;
            }

            Toast.makeText(context, greeting.getContent(), Toast.LENGTH_SHORT).show();
            Log.i("HTTP Response: ", greeting.getContent());

            // The listener is read when the task finishes, so one set after getGreetings but
            // before completion still receives the result.
            if (listener != null) {
                listener.onResponse(Consts.Methods.Greeting, greeting);
            }
        }
    }
}
