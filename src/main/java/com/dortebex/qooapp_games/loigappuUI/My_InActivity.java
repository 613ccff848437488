package com.dortebex.qooapp_games.loigappuUI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortebex.qooapp_games.R;
import com.dortebex.qooapp_games.loigappads.MyAd_Class;
import com.dortebex.qooapp_games.loigapptools.APKInstaller;
import com.dortebex.qooapp_games.loigapptools.AppTool;
import com.dortebex.qooapp_games.loigapptools.PrefrenceManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class My_InActivity extends AppCompatActivity {
    private static final String TAG = "My_InActivity";

    LinearLayout adContainer;
    private PrefrenceManager pref;
    private View start_btn, rate_btn, share_btn, privacy_btn;

    // Progress Bar ++++
    private ProgressBar progress_bar_progress;
    private TextView text_view_progress_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_in);

        pref = new PrefrenceManager(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        initView();
        initAction();

        if (pref.getBoolean("ShowAllAds")) {
            loadAds();
        }

        // set trending apps
        setTrendingApps();
        // check for an app update
        checkUpdate();
    }

    private void loadAds() {
        FrameLayout adContainerView = findViewById(R.id.native_ads_container);
        MyAd_Class.loadNativeAd(adContainerView, this);
        MyAd_Class.loadAdInter(this);
    }

    private void setTrendingApps() {
        if (!pref.getString("trending_apps_enable").equals("true"))
            return;

        TextView popularappstext = findViewById(R.id.popularappstext);
        popularappstext.setVisibility(View.VISIBLE);

        LinearLayout linearLayout_first_three = findViewById(R.id.popular_apps1);
        linearLayout_first_three.setWeightSum(0);
        LinearLayout linearLayout_second_three = findViewById(R.id.popular_apps2);
        linearLayout_second_three.setWeightSum(0);

        int no_apps = Integer.parseInt(pref.getString("no_trending_apps"));
        for (int i = 1; i <= no_apps; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View item_app = inflater.inflate(R.layout.popular_item_layout, null);
            item_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView app_name_tv = v.findViewById(R.id.app_name);
                    String app_package = (String) app_name_tv.getContentDescription();
                    AppTool.goAppAction(My_InActivity.this, app_package);
                }
            });
            TextView app_name_tv = item_app.findViewById(R.id.app_name);
            // app name
            app_name_tv.setText(pref.getString("trend_app_title_" + i));

            // app package
            app_name_tv.setContentDescription(pref.getString(("trend_app_package_" + i)));
            ImageView app_image_view = item_app.findViewById(R.id.popular_app_img);

            // load app icon
            Picasso.get().load(pref.getString("trend_app_image_" + i)).into(app_image_view);

            if (i <= 3) {
                linearLayout_first_three.setWeightSum(i);
                linearLayout_first_three.addView(item_app);
            } else if (i <= 6) {
                linearLayout_second_three.setWeightSum(i - 3);
                linearLayout_second_three.addView(item_app);
            }

            // animate app icon
            Animation shake_it = AnimationUtils.loadAnimation(this, R.anim.shake_it);
            item_app.startAnimation(shake_it);
        }
    }

    private void initView() {
        adContainer = findViewById(R.id.nativeAdContainer);
        start_btn = findViewById(R.id.play_btn);
        rate_btn = findViewById(R.id.rate_app_btn);
        share_btn = findViewById(R.id.share_app_btn);
        privacy_btn = findViewById(R.id.privacy_app_btn);
        TextView Desc_intro = findViewById(R.id.intro_desc);
        if (pref.getString("Desc_intro_enable").equals("true")) {
            Desc_intro.setText(pref.getString("Desc_intro"));
        }
    }

    private void initAction() {

        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent GoLanSelect = new Intent(My_InActivity.this, LanSelectActivity.class);
                startActivity(GoLanSelect);
                overridePendingTransition(R.anim.in, R.anim.out);
            }
        });

        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTool.shareAppAction(getContext());
            }
        });
        // Open Privacy page
        privacy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTool.goURLAction(getContext(), pref.getString("privacy_url"));
            }
        });
    }

    private void showRateDialog() {
        final AppCompatRatingBar rating_bar;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // set the custom dialog components
        ImageButton main_bt_cancel = dialog.findViewById(R.id.bt_close);
        main_bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rating_bar = dialog.findViewById(R.id.rating_bar);
        AppCompatButton bt_submit_rate = dialog.findViewById(R.id.bt_submit_rate);
        bt_submit_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rating_bar.getRating() > 3.0f) {
                    dialog.dismiss();
                    AppTool.rateAppAction(My_InActivity.this);
                } else {
                    dialog.dismiss();
                    showThankDialog();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void showThankDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dis_infor);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // set the custom dialog components
        AppCompatButton ok_btn = dialog.findViewById(R.id.bt_close);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void checkUpdate() {

        if (!pref.getString("update_active").equals("true")) return;

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.update_message_layout, null);
        TextView update_title_tv = alertLayout.findViewById(R.id.update_text_view_title);
        TextView update_list_tv = alertLayout.findViewById(R.id.update_text_view_updates);
        // update title
        update_title_tv.setText(pref.getString("updateTITLE"));
        // list of updates
        update_list_tv.setText(pref.getString("updateMSG"));

        // create an alert builder
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Install Update");
        alert.setView(alertLayout);

        alert.setPositiveButton(getResources().getString(R.string.dortebex_download_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String PackageName = pref.getString("updatePACKAGENAME");
                if (pref.getString("updateDIRECTLINK").equals("true")) {
                    if (ContextCompat.checkSelfPermission(My_InActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(My_InActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        initProgressBarLayout();
                        new DownloadFileFromURL().execute(new String[]{PackageName, getString(R.string.app_name) + "- Player-" + dateFormat.format(new Date()) + ".apk"});
                        return; // the download closes home once the installer has the file

                    } else { // Request permission
                        ActivityCompat.requestPermissions(My_InActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PackageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                }
                // force update ?
                if (pref.getString("force_update").equals("true")) {
                    finish();
                }
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.dortebex_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // force update ?
                if (pref.getString("force_update").equals("true")) {
                    finish();
                }
            }
        });
        // show the alert message
        alert.setCancelable(true).setIcon(R.mipmap.ic_launcher).show();
    }

    // initialize progress bar alert layout custom
    private void initProgressBarLayout() {

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.download_bar_main, null);
        progress_bar_progress = alertLayout.findViewById(R.id.progress_bar_progress);
        text_view_progress_progress = alertLayout.findViewById(R.id.text_view_progress_progress);

        // create an alert builder
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.dortebex_downloading);
        alert.setView(alertLayout);
        alert.setNegativeButton(getResources().getString(R.string.dortebex_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // show the alert message
        alert.setCancelable(false).setIcon(R.mipmap.ic_launcher).show();
    }

    // Download file from URL
    // download asyncTask

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        private String file_url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }//end before method

        /**
         * Checks whether the given path is an existing directory *
         */
        public boolean dir_exists(String dir_path) {
            boolean dir_exist = false;
            File dir = new File(dir_path);
            if (dir.exists() && dir.isDirectory())
                dir_exist = true;

            return dir_exist;
        }

        /**
         * Downloading file in background thread *
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                String dir_path = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name);
                // Create app directory if not exist
                if (!dir_exists(dir_path)) {
                    File fileRoot = new File(dir_path);
                    fileRoot.mkdirs();//ensure that the folder is created
                    fileRoot.mkdir();
                }

                String out_file_name = f_url[1];// output file name
                // Output stream to write file
                OutputStream output = new FileOutputStream(dir_path + "/" + out_file_name);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // local_file_IN_OUT path
                file_url = dir_path + "/" + out_file_name;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Updating progress bar *
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            ProgressValue(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task show the result and install the downloaded file *
         **/
        @Override
        protected void onPostExecute(String unused) {

            if (file_url == null)
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dortebex_download_error), Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dortebex_download_successed), Toast.LENGTH_LONG).show();
                APKInstaller.with(My_InActivity.this).from(file_url).install();

                finish();
            }
        }
    }

    public void ProgressValue(Integer progress) {
        progress_bar_progress.setProgress(progress);
        text_view_progress_progress.setText("Downloading : " + progress + "%");
    }

    public Activity getContext() {
        return this;
    }

}
