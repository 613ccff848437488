/*
 * Shows the closing page of the walkthrough, with rate, share and home actions plus the same
 * preference-driven ads and trending-app grid as the landing screen. onCreate binds the buttons in
 * initView, wires them in initAction, loads ads when ShowAllAds is set and builds the tiles. Rate
 * opens a dialog whose submit button either calls AppTool.rateAppAction or shows a thank-you
 * dialog, depending on the stars chosen. Home restarts the slides at index 0.
 */
package com.dortebex.qooapp_games.loigappuUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.dortebex.qooapp_games.R;
import com.dortebex.qooapp_games.loigappads.MyAd_Class;
import com.dortebex.qooapp_games.loigapptools.AppTool;
import com.dortebex.qooapp_games.loigapptools.PrefrenceManager;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class My_ExActivity extends AppCompatActivity {
    private static final String TAG = "My_InActivity--";
    LinearLayout adContainer;

    private PrefrenceManager prf;

    private TextView rate_btn;
    private TextView home_btn;
    private TextView share_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_out);


        prf = new PrefrenceManager(this);

        ActionBar bar = getSupportActionBar();

        if(bar!=null){
            bar.hide();
        }

        initView();
        // initAction depends on initView having looked up the three buttons; calling them in
        // reverse order leaves the button fields null.
        initAction();

        //open Ads in this page
        if(prf.getBoolean("ShowAllAds")){
            loadAds();
        }

        setTrendingApps();

    }

    /**
     * Loads a native ad into native_ads_container plus an interstitial; unlike the slide page, no
     * banner is placed here.
     */
    private void loadAds(){
        FrameLayout adContainerView = findViewById(R.id.native_ads_container);

        MyAd_Class.loadNativeAd(adContainerView,this);

        MyAd_Class.loadAdInter(this);
    }


    /**
     * Builds tiles the same way as the landing screen: tiles 1-3 fill the first row and 4-6 the
     * second, each row's weight sum follows its tile count, and tiles past 6 are added to neither
     * row.
     */
    private void setTrendingApps(){
        //set trending apps
        if(!prf.getString("trending_apps_enable").equals("true")){
            return;
        }

        TextView ptext = findViewById(R.id.popularappstext);
        ptext.setVisibility(View.VISIBLE);

        LinearLayout lin1 = findViewById(R.id.popular_apps1);
        lin1.setWeightSum(0f);

        LinearLayout lin2 = findViewById(R.id.popular_apps2);
        lin2.setWeightSum(0f);

        // A non-numeric no_trending_apps makes parseInt throw NumberFormatException.
        for(int i=1; i<=Integer.parseInt(prf.getString("no_trending_apps")); i++){
            View item_app = LayoutInflater.from(this).inflate(R.layout.popular_item_layout,null);

            item_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The package name is read back from the title's content description, which is
                    // set below.
                    AppTool.goAppAction(My_ExActivity.this, (String) view.findViewById(R.id.app_name).getContentDescription());

                }
            });

            TextView t = item_app.findViewById(R.id.app_name);
            t.setText(prf.getString("trend_app_title_"+i));
            t.setContentDescription(prf.getString("trend_app_package_"+i));

            ImageView img = item_app.findViewById(R.id.popular_app_img);
            Picasso.get().load(prf.getString("trend_app_image_"+i)).into(img);

            // With four apps, lin1 ends at weight sum 3 and lin2 at 4-3 = 1.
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

        rate_btn = findViewById(R.id.rate_app_btn);
        home_btn = findViewById(R.id.home_btn);
        share_btn = findViewById(R.id.share_app_btn);



    }
    private void initAction(){
        rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRateDialog();
            }
        });
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext returns this activity, so the share helper receives an Activity
                // rather than the anonymous listener.
                AppTool.shareAppAction(My_ExActivity.this.getContext());
            }
        });
        home_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Home restarts the walkthrough at slide 0 as a new activity on top of the stack;
                // earlier screens are not cleared.
                Intent intent = new Intent(My_ExActivity.this, MySlidePageActivity.class);
                intent.putExtra("INDEX",0);
                safedkStartActivity(My_ExActivity.this, intent);
                overridePendingTransition(R.anim.in,R.anim.out);
            }
        });

    }

    // Logs the call, then starts the activity unless the intent is null
    public static void safedkStartActivity(My_ExActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dortebex/qooapp_games/loigappuUI/My_ExActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


    /**
     * Builds a cancelable, untitled rating dialog from main_dialog; the layout params copied here
     * are applied after show() to size the window to its content.
     */
    private void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_dialog);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();

        // requireNonNull throws NullPointerException at once if the dialog has no window.
        lWindowParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageButton btn_close = dialog.findViewById(R.id.bt_close);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final AppCompatRatingBar rating_Bar = dialog.findViewById(R.id.rating_bar);

        AppCompatButton btn_submit = dialog.findViewById(R.id.bt_submit_rate);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a rating above 3 leads to the rating action, so a rating of 3.0 takes the
                // else branch and shows the thank-you dialog. Both branches dismiss this dialog
                // first.
                if (rating_Bar.getRating() > 3) {
                    dialog.dismiss();
                    AppTool.rateAppAction(My_ExActivity.this);
                } else {
                    dialog.dismiss();
                    showThankDialog();
                }
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lWindowParams);
    }
    /**
     * Shows the dialog_dis_infor layout with a single close button, sized to its content the same
     * way as the rating dialog.
     */
    private void showThankDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dis_infor);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();

        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        AppCompatButton btn_close = dialog.findViewById(R.id.bt_close);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lWindowParams);
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }




    /**
     * Returns the activity itself for code inside anonymous listeners, where this refers to the
     * listener.
     */
    public Activity getContext(){
        return this;
    }



}
