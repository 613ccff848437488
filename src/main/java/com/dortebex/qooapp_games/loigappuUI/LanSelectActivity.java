/*
 * Shows a landing screen whose text, ads and trending-app grid are driven by values read from
 * PrefrenceManager. onCreate hides the action bar and fills the intro description. It then loads
 * native and interstitial ads when the ShowAllAds flag is set, and builds up to six tappable
 * trending-app tiles. The onClick handler opens PrivacyPageActivity at index 0 through
 * safedkStartActivity. An inner AsyncTask streams a URL to a file under external storage and, on
 * success, passes the file to APKInstaller and finishes the activity.
 */
package com.dortebex.qooapp_games.loigappuUI;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dortebex.qooapp_games.R;
import com.dortebex.qooapp_games.loigappads.MyAd_Class;
import com.dortebex.qooapp_games.loigapptools.APKInstaller;
import com.dortebex.qooapp_games.loigapptools.AppTool;
import com.dortebex.qooapp_games.loigapptools.PrefrenceManager;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LanSelectActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "My_InActivity";
    LinearLayout adContainer;

    /**
     * Created in onCreate before initView and setTrendingApps run, since both read their settings
     * from it.
     */
    private PrefrenceManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_lang);

        pref = new PrefrenceManager(this);

        ActionBar bar = getSupportActionBar();

        if(bar!=null){
            bar.hide();
        }
        AppTool.isOriginalApp();

        initView();

        //open Ads in this page
        if(pref.getBoolean("ShowAllAds")){
            loadAds();
        }

        setTrendingApps();

    }

    /**
     * Fills native_ads_container with a native ad and starts an interstitial load; it is called
     * only when ShowAllAds is true.
     */
    private void loadAds(){

        FrameLayout adContainerView = findViewById(R.id.native_ads_container);

        MyAd_Class.loadNativeAd(adContainerView,this);

        MyAd_Class.loadAdInter(this);

    }


    /**
     * Builds tiles from the indexed keys trend_app_title_i, trend_app_package_i and
     * trend_app_image_i for i from 1 to no_trending_apps, and returns early unless
     * trending_apps_enable is exactly the string "true".
     */
    private void setTrendingApps(){
        //set trending apps
        if(!pref.getString("trending_apps_enable").equals("true")){
            return;
        }

        TextView ptext = findViewById(R.id.popularappstext);
        ptext.setVisibility(View.VISIBLE);

        LinearLayout lin1 = findViewById(R.id.popular_apps1);
        // Weight sums start at zero and are raised as each tile is added, so each row's weight sum
        // equals its tile count.
        lin1.setWeightSum(0f);

        LinearLayout lin2 = findViewById(R.id.popular_apps2);
        lin2.setWeightSum(0f);

        // no_trending_apps is parsed again on every pass, and a non-numeric value makes parseInt
        // throw NumberFormatException.
        for(int i=1; i<=Integer.parseInt(pref.getString("no_trending_apps")); i++){
            View item_app = LayoutInflater.from(this).inflate(R.layout.popular_item_layout,null);

            item_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The package name is stored below as the title's content description, so the
                    // click reads it back from the clicked tile instead of capturing i.
                    AppTool.goAppAction(LanSelectActivity.this, (String) view.findViewById(R.id.app_name).getContentDescription());

                }
            });

            TextView t = item_app.findViewById(R.id.app_name);
            t.setText(pref.getString("trend_app_title_"+i));
            t.setContentDescription(pref.getString("trend_app_package_"+i));

            ImageView img = item_app.findViewById(R.id.popular_app_img);
            // Picasso loads the icon asynchronously into the tile's ImageView.
            Picasso.get().load(pref.getString("trend_app_image_"+i)).into(img);

            // Tiles 1-3 go to the first row and 4-6 to the second; with five apps, lin1 ends with
            // weight sum 3 and lin2 with 5-3 = 2. Tiles numbered above 6 are inflated and animated
            // but added to neither row.
            if(i <= 3){
                lin1.setWeightSum(i);
                lin1.addView(item_app);

            }else if(i > 3 && i <= 6){
                lin2.setWeightSum(i-3);
                lin2.addView(item_app);
            }

            item_app.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake_it));
        }
    }

    private void initView(){

        adContainer = findViewById(R.id.nativeAdContainer);

        TextView intro_desc = findViewById(R.id.intro_desc);
        if(pref.getString("Desc_intro_enable").equals("true")){
            intro_desc.setText(pref.getString("Desc_intro"));
        }
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onClick(View view) {
        // Opens the privacy page at INDEX 0; overridePendingTransition follows the start call so
        // the in/out animation applies to that transition.
        Intent intent = new Intent(this, PrivacyPageActivity.class);
        intent.putExtra("INDEX",0);
        safedkStartActivity(this, intent);
        overridePendingTransition(R.anim.in,R.anim.out);
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void safedkStartActivity(LanSelectActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dortebex/qooapp_games/loigappuUI/LanSelectActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Downloads on a background thread. The first parameter is the URL and the second is the file
     * name, stored in a folder named after the app under external storage.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Holds the saved path and stays null unless the whole download completes; onPostExecute
         * uses it as the success test because doInBackground always returns null.
         */
        private String file_url = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * True only when the path exists and is a directory; a regular file with the same name
         * gives false.
         */
        public boolean dir_exists(String dir_path)
        {
            boolean ret = false;
            File dir = new File(dir_path);
            if(dir.exists() && dir.isDirectory())
                ret = true;
            return ret;
        }
        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server reports no length, and then no
                // progress is published.
                int lengthOfFile = connection.getContentLength();

                // The stream is opened from the URL again rather than taken from connection, and
                // it is read through an 8192-byte buffer.
                InputStream input = new BufferedInputStream(url.openStream(),8192);

                String PATH = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name);
                if(!dir_exists(PATH)){
                    File folder = new File(PATH);
                    folder.mkdirs();
                    folder.mkdir();
                }

                String name = f_url[1];

                OutputStream output = new FileOutputStream(PATH + "/" + name);

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // The percentage is computed in long arithmetic before the int cast, so
                    // total*100 cannot overflow on large files; for example, 512 of 2048 bytes
                    // gives 25.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0)
                        publishProgress(""+(int)((total*100)/lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
                // Set only after both streams close without an exception; any failure is printed
                // and leaves file_url null.
                file_url = PATH + "/" + name;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            ProgressValue(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Tests the field rather than the parameter, because the parameter receives the null
            // returned by doInBackground.
            if(this.file_url == null){
                Toast.makeText(getApplicationContext(),
                        LanSelectActivity.this.getResources().getString(R.string.dortebex_download_error),Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getApplicationContext(),
                        LanSelectActivity.this.getResources().getString(R.string.dortebex_download_successed),Toast.LENGTH_LONG).show();

                // Passes the saved file to APKInstaller and then finishes this activity; the error
                // branch leaves the activity open.
                APKInstaller.with(LanSelectActivity.this)
                        .from(this.file_url)
                        .install();

                finish();
            }
        }

    }

    /**
     * Receives each published percentage on the UI thread; the body is empty, so progress has no
     * visible effect here.
     */
    public void ProgressValue(Integer progress) {
    }

}
