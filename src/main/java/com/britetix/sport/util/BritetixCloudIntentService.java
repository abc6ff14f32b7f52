/*
 * Uploads a JSON payload on the IntentService worker thread and reports the outcome as a local
 * broadcast. startUpload packs the transaction id, server URL and JSON into an intent.
 * onHandleIntent performs the upload and echoes the action and transaction in a RESPONSE
 * broadcast, so receivers can match each reply to its request. The pair carries a result code and
 * a response text, which upload always leaves empty.
 */
package com.britetix.sport.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.britetix.sport.App;
import com.britetix.sport.BuildConfig;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BritetixCloudIntentService extends IntentService {

	/**
	 * The build flag selects the staging or production endpoint, which startUpload passes through
	 * AppUtils.serverUrl before putting it in the intent.
	 */
	public final static String REGISTRATION_URL = BuildConfig.stagingServer ? "https://staging.example/v1?api_key=API_KEY_PLACEHOLDER" :
            "https://production.example/v1?api_key=API_KEY_PLACEHOLDER";

	public BritetixCloudIntentService () {
		super("BritetixCloudIntentService");
	}

	public static void startUpload(Context context, String transaction, String json) {
		Intent intent = new Intent(context, BritetixCloudIntentService.class);
		intent.setAction("BritetixCloud.UPLOAD_REG");
		intent.putExtra("BritetixCloud.TRANSACTION", transaction);
		intent.putExtra("BritetixCloud.URL", AppUtils.serverUrl(REGISTRATION_URL));
		intent.putExtra("BritetixCloud.JSON_STRING", json);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// -3 remains the result for any action other than UPLOAD_REG, which is still answered with
		// a broadcast.
		Pair<Integer, String> res = new Pair<Integer, String>(-3, "");
		String action = intent.getAction();
		switch(action) {
			case "BritetixCloud.UPLOAD_REG":
				String url = intent.getStringExtra("BritetixCloud.URL");
				String json = intent.getStringExtra("BritetixCloud.JSON_STRING");
				res = upload(url, json);
				break;
		}
		Intent i = new Intent();
		i.setAction("BritetixCloud.RESPONSE");
		i.putExtra("BritetixCloud.ACTION", intent.getAction());
		i.putExtra("BritetixCloud.TRANSACTION", intent.getStringExtra("BritetixCloud.TRANSACTION"));
		i.putExtra("BritetixCloud.RESULTCODE", res.first);
		i.putExtra("BritetixCloud.RESPONSE", res.second);
		// Local broadcasts stay inside this app process; listeners filter on the RESPONSE action
		// and the TRANSACTION extra.
		android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
	}

	// Result codes: HTTP status, -1 on I/O error, -2 when there is no network
	private Pair<Integer, String> upload(String serverUrl, String data) {
		// Stays -2 when no network is active or connecting, and the request is skipped entirely.
		int res = -2;
		ConnectivityManager manager = (ConnectivityManager)App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean mIsConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

		if (mIsConnected) {
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = (HttpURLConnection) (new URL(serverUrl)).openConnection();
				// Both the connect phase and reading the response code are bounded.
				urlConnection.setConnectTimeout(5000);
				urlConnection.setReadTimeout(5000);
				// setDoOutput makes the request a POST that carries the JSON body.
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty ( "Content-Type", "application/json" );
				urlConnection.connect();
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(urlConnection.getOutputStream());
				// getBytes encodes with the platform default charset.
				bufferedOutputStream.write(data.getBytes());
				bufferedOutputStream.flush();
				// Reading the status code sends the request and waits for the reply; the response
				// body itself is never read.
				res = urlConnection.getResponseCode();
			} catch (IOException e) {
				e.printStackTrace();
				res = -1;
			} finally {
				if (urlConnection != null) {
					// Disconnect runs on success and failure alike.
					urlConnection.disconnect();
				}
			}
		}
		Logger.verbose("JCIS", "upload: " + res);
		return new Pair<>(res, "");
	}
}
