/*
 * Fetches a URL's body as a string on a background thread and reports it to a listener on the main
 * thread. The constructor parses the URL once. doInBackground connects and reads the body only for
 * HTTP 200. onPostExecute then routes the result to onSuccess or onFailure by that code.
 */
package com.britetix.sport.util;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Simple task for downloading the contents of a URL as a string.
 */
public class DownloadTask extends AsyncTask<Void, Void, DownloadTask.DownloadResult> {

    private URL url;
    private DownloadListener listener;

    public DownloadTask(String urlString, DownloadListener listener){
        try {
            this.url = new URL(urlString);
        } catch (MalformedURLException e) {
            // A malformed URL is kept as null and reported later as a failed result with code 400.
            this.url = null;
            Logger.debug(this, "Download URL was not correct.");
        }
        this.listener = listener;
    }

    @Override
    protected DownloadResult doInBackground(Void... params) {
        HttpURLConnection connection;
        // 400 is the reported code whenever no real status is obtained, including a malformed URL
        // or an IOException thrown before the status is read.
        int responseCode = 400;
        String returnString = null;
        if (url == null) {
            return new DownloadResult(responseCode, returnString);
        }
        try {
            // url is null after a malformed URL, which is reported above without connecting.
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();

            // getInputStream throws for error statuses such as 404, so those surface as code 400
            // with a null body instead of their real status.
            InputStream inputStream = connection.getInputStream();
            responseCode = connection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // Copies the stream one byte at a time through the buffered stream until read
                // returns -1 at end of stream.
                int result = bis.read();
                while(result != -1) {
                    byte b = (byte)result;
                    buf.write(b);
                    result = bis.read();
                }
                // Decodes the bytes with the platform default charset.
                returnString = buf.toString();
                buf.flush();
                buf.close();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DownloadResult(responseCode, returnString);
    }

    @Override
    protected void onPostExecute(DownloadResult result) {
        // Without a listener the result is dropped.
        if(listener != null) {
            if (result.isSuccess()) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(result);
            }
        }
    }

    public static class DownloadResult {
        private final int responseCode;
        private final String body; // will be null if http code is not 200 OK

        public DownloadResult(int responseCode, String body) {
            this.responseCode = responseCode;
            this.body = body;
        }

        /**
         * Success means exactly HTTP 200, so other 2xx codes count as failures.
         */
        private boolean isSuccess() {
            return responseCode == HttpURLConnection.HTTP_OK;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Both callbacks run on the main thread from onPostExecute.
     */
    public interface DownloadListener {
        void onSuccess(DownloadResult result);
        void onFailure(DownloadResult result);
    }
}
