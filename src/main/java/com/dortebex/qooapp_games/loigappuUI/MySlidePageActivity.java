/*
 * Shows one slide of a preference-driven walkthrough, selected by the INDEX extra. The title comes
 * from slide_title_<index> and the HTML body from slide_content_<index>, shown in a WebView. Next
 * starts a new instance for index+1 until the count in no_of_slides is reached, then opens
 * My_ExActivity. Back returns to the activity below. Ads load only when ShowAllAds is set.
 */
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
import com.dortebex.qooapp_games.loigapptools.PrefrenceManager;
import com.safedk.android.utils.Logger;

public class MySlidePageActivity extends AppCompatActivity {
    private TextView nextbtn;
    private TextView backbtn;

    private static final String TAG = "SLIDE1";

    private PrefrenceManager prf;

    /**
     * Zero-based slide number, read once in onCreate and reused by initView and the Next handler.
     */
    private int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must pass extras that contain INDEX; with no extras, getExtras() returns null
        // and this line throws.
        index = getIntent().getExtras().getInt("INDEX");

        setContentView(R.layout.activity_view_page);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        prf = new PrefrenceManager(this);



        initView();
        // initAction must follow initView, which assigns the buttons that it attaches listeners
        // to.
        initAction();

        //load Ads

        if(prf.getBoolean("ShowAllAds")){
            loadAds();
        }

    }

    private void loadAds(){

        FrameLayout adContainerView = findViewById(R.id.native_ads_container);

        MyAd_Class.loadNativeAd(adContainerView,this);

        FrameLayout adContainerView2 = findViewById(R.id.ad_banner_layout);
        MyAd_Class.loadAdBanner(adContainerView2,this);

        MyAd_Class.loadAdInter(this);
    }

    private void initView(){

        TextView title_slide = findViewById(R.id.title_slide);
        title_slide.setText(prf.getString("slide_title_" + index));

        nextbtn = findViewById(R.id.btn_next);
        backbtn = findViewById(R.id.btn_back);

        WebView webView = findViewById(R.id.slide_webkit);
        webView.getSettings().setUseWideViewPort(false);

        // The slide content is inserted as-is inside a minimal html and body wrapper and loaded
        // with no base URL.
        String summary = "<html><body>"+ prf.getString("slide_content_" + index) +"</body></html>";
        webView.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);


    }
    private void initAction(){

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //next slide
                    int nextIndex = index + 1;
                    Intent intent;
                        // With no_of_slides "3", slides 0, 1 and 2 are shown; Next on slide 2
                        // gives 3, which matches and opens My_ExActivity instead of another slide.
                        if(Integer.parseInt(prf.getString("no_of_slides")) == nextIndex){
                            intent = new Intent(getApplicationContext(), My_ExActivity.class);
                        }else{
                            intent = new Intent(getApplicationContext(), MySlidePageActivity.class);
                            intent.putExtra("INDEX",nextIndex);
                        }
                    safedkStartActivity(MySlidePageActivity.this, intent);
                    overridePendingTransition(R.anim.in,R.anim.out);

            }
        });
        // Back uses the system back action, so it returns to whichever activity sits beneath this
        // one in the stack.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //back to previous slide
                    onBackPressed();

            }
        });


    }

    // Logs the call, then starts the activity unless the intent is null
    public static void safedkStartActivity(MySlidePageActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dortebex/qooapp_games/loigappuUI/MySlidePageActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
