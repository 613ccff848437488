package com.dortebex.qooapp_games.loigappuUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortebex.qooapp_games.R;
import com.dortebex.qooapp_games.loigappads.MyAd_Class;
import com.dortebex.qooapp_games.loigapptools.AppTool;
import com.dortebex.qooapp_games.loigapptools.PrefrenceManager;

public class PrivacyPageActivity extends AppCompatActivity {
    private static final String TAG = "SLIDE1";
    private PrefrenceManager prf;
    private TextView nextbtn;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get index page
        Bundle extra = getIntent().getExtras();
        index = extra.getInt("INDEX");

        AppTool.isOriginalApp();

        setContentView(R.layout.activity_privacy_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        prf = new PrefrenceManager(this);

        initView();
        initAction();

        if (prf.getBoolean("ShowAllAds")) {
            loadAds();
        }
    }

    private void loadAds() {

        FrameLayout adContainerView = findViewById(R.id.native_ads_container);
        MyAd_Class.loadNativeAd(adContainerView, this);
        FrameLayout banner_container = findViewById(R.id.ad_banner_layout);
        MyAd_Class.loadAdBanner(banner_container,this);
        MyAd_Class.loadAdInter(this);
    }

    private void initView() {

        // Get reference to view
        nextbtn = findViewById(R.id.btn_next);
        WebView privacy_web = findViewById(R.id.slide_webkit);

        privacy_web.getSettings().setUseWideViewPort(false);
        privacy_web.loadUrl(prf.getString("privacy_url"));
    }

    private void initAction() {
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MySlidePageActivity.class);
                intent.putExtra("INDEX", index);
                startActivity(intent);
                overridePendingTransition(R.anim.in, R.anim.out);
            }
        });

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
