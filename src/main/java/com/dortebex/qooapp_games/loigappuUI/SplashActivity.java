package com.dortebex.qooapp_games.loigappuUI;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.dortebex.qooapp_games.R;
import com.dortebex.qooapp_games.loigapptools.AppTool;
import com.dortebex.qooapp_games.loigapptools.PrefrenceManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class SplashActivity extends AppCompatActivity {
    private static final int LOADING_DURATION = 10000;
    private static final String TAG = "SplashActivity";

    private boolean hasConnection;

    private PrefrenceManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasConnection = AppTool.isConnected(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_splash);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        pref = new PrefrenceManager(getApplicationContext());

        if (hasConnection){
            new getData().execute();
        } else {
            Snackbar.make(findViewById(android.R.id.content), "No internet connection, please check your connection", Snackbar.LENGTH_LONG).show();
            new Handler(Looper.getMainLooper()).postDelayed(this::finish, 5000);
        }
    }

    private void checkInstallSRC() {

        String installSRC = AppTool.getAppStoreSRC(this);
        boolean gpSRC = pref.getString("GPOnlyTraffic").equals("true");

        if (gpSRC) {
            Log.d("installSRC", "onCreate: " + installSRC);
            if (installSRC.equals("GP"))
                pref.setBoolean("ShowAllAds", true);
            else
                pref.setBoolean("ShowAllAds", false);

        } else {
            pref.setBoolean("ShowAllAds", true);
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
    }

    // Setup app initial actions
    private void setupApp() {
        AppTool.isOriginalApp();

        checkInstallSRC();

        Intent intent = new Intent(this, My_InActivity.class);
        startIntent(intent);

        overridePendingTransition(R.anim.ent, R.anim.exi);
        finish();
    }

    /**
     * Start new activity with transition
     *
     * @param intent Intent to start activity
     */
    private void startIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    private void saveRemoteConfig(String keySRC, String valueSRC) {
        Log.d("fistAdsInit", "fistAdsInit: " + keySRC + " value= " + valueSRC);
        pref.setString(keySRC, valueSRC);
    }

    private class getData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                String encodedData = "aHR0cHM6Ly9hZGNsdWJmb3JndWlkZS5naXRodWIuaW8vcW9vYXBwMjEuanNvbg==";
                byte[] data = Base64.decode(encodedData, Base64.DEFAULT);
                String text = System.getProperty("config_url", new String(data, StandardCharsets.UTF_8));

                result = Jsoup.connect(text)
                        .ignoreContentType(true)
                        .execute()
                        .body();

                JSONObject json = new JSONObject(result);
                Iterator<String> iterator = json.keys();

                while(iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.getString(key);
                    saveRemoteConfig(key,value);
                }

            } catch (JSONException | IOException e) {
                e.printStackTrace();

                Snackbar.make(findViewById(android.R.id.content), "No internet connection, please check your connection", Snackbar.LENGTH_LONG)
                        .setAction("No action", null)
                        .setDuration(5000)
                        .show();

                // the worker thread has no looper, so post to the main one
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(SplashActivity.this::finish, 5000);
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(SplashActivity.this::setupApp);
                }
            };

            timer.schedule(task, 2000);
        }
    }
}
