/*
 * Shows an exit screen with a grid of other apps built from a JSON list cached in AppSettings, and
 * handles back with a rating dialog. From that dialog the user can leave the app, return to
 * StartActivity or open the store page. onCreate binds the grid and calls checkExitTime, which
 * compares the saved fetch time with now: a fetch less than six hours old, or no network, shows
 * the cache. Otherwise fetchExitApps downloads the list, saves the body and the fetch time, then
 * calls checkExitTime again, which now finds a fresh time and shows the list. showExitApps makes
 * one more fetch, guarded by retried, when the cache is empty or has no entries.
 */
package com.ixlevex.gpsareacalculator.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import adapter.AppListAdapter;

import com.ixlevex.gpsareacalculator.R;
import com.ixlevex.gpsareacalculator.utils.AppConstants;
import com.ixlevex.gpsareacalculator.utils.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends Activity {
	private String logTag;
	private Uri selectedUri;
	private StringRequest exitRequest;
	private RequestQueue requestQueue;
	GridView appGrid;
	private String baseUrl= "https://apps.example/ws/service/";
	/**
	 * Static, so the parsed list lives past this activity instance; showExitApps clears and
	 * refills it only when the cached JSON has at least one entry.
	 */
	public static ArrayList<AppItem> apps = new ArrayList<>();
	/**
	 * Limits showExitApps to one extra fetch per instance, so an empty server reply cannot loop
	 * through fetch, checkExitTime and show again.
	 */
	private boolean retried = false;
	private boolean loaded = false;
	/**
	 * Whole hours since the saved fetch time, truncated by integer division.
	 */
	private int hours;
	private AppSettings prefs;
	/**
	 * A null active network counts as offline; otherwise true when the network is connected or
	 * connecting.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	private void fetchExitApps(){
		// Created once on first use and reused by later fetches.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(BackActivity.this);
		exitRequest = new StringRequest(Request.Method.GET, baseUrl + "app_link/exit_4/" + AppConstants.appVersion, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("Response-" + response);
				// The raw body is saved before any parsing; showExitApps reads it back from
				// AppSettings rather than from this callback.
				AppSettings.putPreference("exit_json", response);
				Calendar c = Calendar.getInstance();
				// This must use the same pattern that checkExitTime parses with, or the saved time
				// will not parse.
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				String formattedDate = df.format(c.getTime());
				AppSettings.putPreference("time_of_get_app_EXIT",formattedDate);
				checkExitTime();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(logTag, "Error :" + error.toString());
				// On failure the list already cached, if any, is shown instead.
				showExitApps();
			}
		});
		requestQueue.add(exitRequest);
	}

	private void checkExitTime(){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		String dateStop = AppSettings.getPreference("time_of_get_app_EXIT");

		try {
			Date d1 = df.parse(formattedDate);
			Date d2 = df.parse(dateStop);

			//in milliseconds
			long diff = d1.getTime() - d2.getTime();
			// Example: a gap of 7,199,000 ms divided by 3,600,000 gives 1, since integer division
			// drops the remainder.
			hours = (int) (diff / (60 * 60 * 1000));

		} catch (Exception e) {
			e.printStackTrace();
			// If either time cannot be parsed, hours falls back to 0, so the cache path is taken;
			// with an empty cache, showExitApps then makes its single retry fetch.
			hours = 0;
		}

		// cached list is reused for 6 hours or while offline
		if (hours >=0&& hours < 6){
			showExitApps();
		}else{
			if (isNetworkAvailable()){
				fetchExitApps();
			}else{
				showExitApps();
			}
		}
	}

	private void showExitApps(){
		String response = AppSettings.getPreference("exit_json");
		if(!TextUtils.isEmpty(response)) {
			try {
				JSONObject obj = new JSONObject(response);

				JSONArray jsonArray = obj.getJSONArray("data");
				// Only a non-empty array replaces the current list; an empty one leaves apps as it
				// was and triggers the single retry.
				if (jsonArray.length() > 0) {
					apps.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject album = jsonArray.getJSONObject(i);
						String name = album.getString("application_name");
						String link = album.getString("application_link");
						// The icon value is a file name appended to a fixed image path.
						String photoUrl = "https://apps.example/ws/images/" + album.getString("icon");

						System.out.println("photo_name -" + name);
						System.out.println("photo_link -" + link);
						System.out.println("photo_icon -" + photoUrl);

						AppItem item = new AppItem(name, link, photoUrl);

						apps.add(item);
					}
					final AppListAdapter adp = new AppListAdapter(this, apps);
					// Runs the adapter swap on the UI thread; when already on it, Android runs the
					// Runnable at once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							appGrid.setAdapter(adp);
						}
					});
				} else if (!retried) {
					retried = true;
					fetchExitApps();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (!retried) {
			retried = true;
			fetchExitApps();
		}
		// Set on every call, replacing the previous listener; it reads the static apps list at tap
		// time.
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// wrap the position back into the range of the app list
				if (position / apps.size() > 0){
					position = position - (apps.size()*(position / apps.size()));
					selectedUri = Uri.parse(apps.get(position).link);
				}
				selectedUri = Uri.parse(apps.get(position).link);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, selectedUri);
				// The browsable category lets the link open in any app that accepts web or store
				// links.
				goToMarket.addCategory(Intent.CATEGORY_BROWSABLE);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Does not call super, so back never closes the screen directly; leaving goes through the
		// dialog's buttons.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.backdlg);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		final ImageView btnYes = (ImageView) dialog.findViewById(R.id.btn_yes);
		ImageView btnNo = (ImageView) dialog.findViewById(R.id.btn_no);
		final ImageView smile1 = (ImageView) dialog.findViewById(R.id.smile_1);
		final ImageView smile2 = (ImageView) dialog.findViewById(R.id.smile_2);
		final ImageView smile3 = (ImageView) dialog.findViewById(R.id.smile_3);
		final ImageView smile4 = (ImageView) dialog.findViewById(R.id.smile_4);
		final ImageView smile5 = (ImageView) dialog.findViewById(R.id.smile_5);

		// Each star listener fills the stars up to itself with numbered drawables and resets the
		// later ones to the plain star; only the fourth and fifth also open this package's store
		// page.
		smile1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.star1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.star));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.star));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.star));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.star));
			}
		});
		smile2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.star2));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.star1));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.star));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.star));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.star));
			}
		});

		smile3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.star3));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.star1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.star2));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.star));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.star));
			}
		});
		smile4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.star4));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.star1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.star2));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.star3));
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.star));
				Uri uri = Uri.parse("market://details?id=" + BackActivity.this.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});

		smile5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				smile5.setImageDrawable(getResources().getDrawable(R.drawable.star5));
				smile1.setImageDrawable(getResources().getDrawable(R.drawable.star1));
				smile2.setImageDrawable(getResources().getDrawable(R.drawable.star2));
				smile4.setImageDrawable(getResources().getDrawable(R.drawable.star4));
				smile3.setImageDrawable(getResources().getDrawable(R.drawable.star3));
				Uri uri = Uri.parse("market://details?id=" + BackActivity.this.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to StartActivity and finishes this screen instead of exiting.
				dialog.cancel();
				Intent i = new Intent(BackActivity.this, StartActivity.class);
				startActivity(i);
				finish();
			}
		});

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// finishAffinity closes this activity and the ones below it in the task that share
				// its affinity, which leaves the app.
				finishAffinity();
			}
		});

		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// A queue exists only if a fetch was made; stopping it halts its dispatchers as the
		// activity goes away.
		if (requestQueue != null) requestQueue.stop();
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Runs before checkExitTime below, which reads saved values through AppSettings's static
		// methods.
		prefs = AppSettings.getInstance(this);
		getIntent().hasExtra("fromNotification");

		// Must be bound before checkExitTime, because showExitApps sets the adapter and click
		// listener on appGrid.
		appGrid = (GridView) findViewById(R.id.gvAppList);
		checkExitTime();

	}
}
