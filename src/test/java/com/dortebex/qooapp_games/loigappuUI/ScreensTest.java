package com.dortebex.qooapp_games.loigappuUI;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.dortebex.qooapp_games.R;
import com.dortebex.qooapp_games.loigapptools.PrefrenceManager;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String PACKAGE = "com.dortebex.qooapp_games";

    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Application app;
    private PrefrenceManager pref;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("config_url", serve("/config.json", "{}"));
        app = RuntimeEnvironment.getApplication();
        pref = new PrefrenceManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class, PACKAGE + ".com.squareup.picasso");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // The splash stores the config, sets ShowAllAds by the GPOnlyTraffic rule and opens home
    @Test
    public void launchStoresConfigAndOpensHome() throws Exception {
        serve("/config.json", "{\"GPOnlyTraffic\": \"true\", \"Desc_intro\": \"Hello\"}");
        app.getPackageManager().setInstallerPackageName(PACKAGE, "com.android.vending");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(My_InActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("Hello", pref.getString("Desc_intro"));
        assertTrue(pref.getBoolean("ShowAllAds"));

        app.getPackageManager().setInstallerPackageName(PACKAGE, "com.example.otherstore");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(waitForStart());
        assertFalse(pref.getBoolean("ShowAllAds"));

        serve("/config.json", "{\"GPOnlyTraffic\": \"false\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(waitForStart());
        assertTrue(pref.getBoolean("ShowAllAds"));
    }

    @Test
    public void launchWithBadConfigShowsSnackbar() throws Exception {
        serve("/config.json", "<html>not json</html>");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View snackbar = null;
        for (int i = 0; i < 100 && snackbar == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            snackbar = findText(splash.getWindow().getDecorView(), "No internet connection, please check your connection");
        }
        assertNotNull(snackbar);
    }

    @Test
    public void launchOfflineFetchesNothingAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, requests.get());
        assertNotNull(findText(splash.getWindow().getDecorView(), "No internet connection, please check your connection"));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsIntroAndOpensPlayAndPrivacy() {
        pref.setString("Desc_intro_enable", "true");
        pref.setString("Desc_intro", "Welcome, player");
        pref.setString("privacy_url", "http://127.0.0.1/privacy.html");
        Activity home = Robolectric.buildActivity(My_InActivity.class).setup().get();
        assertEquals("Welcome, player", ((TextView) home.findViewById(R.id.intro_desc)).getText().toString());

        home.findViewById(R.id.play_btn).performClick();
        assertEquals(LanSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.privacy_app_btn).performClick();
        Intent browse = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1/privacy.html", browse.getDataString());
    }

    // On both screens with a rate button
    @Test
    public void rateDialogSendsHighRatingsToStoreAndThanksTheRest() {
        for (Class<? extends Activity> screen : new Class[]{My_InActivity.class, My_ExActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            Dialog dialog = rate(activity, 4);
            assertFalse(dialog.isShowing());
            assertEquals("market://details?id=" + PACKAGE, nextStarted().getDataString());

            rate(activity, 3);
            Dialog thanks = ShadowDialog.getLatestDialog();
            assertNull(thanks.findViewById(R.id.rating_bar));
            assertTrue(thanks.isShowing());
            thanks.findViewById(R.id.bt_close).performClick();
            assertFalse(thanks.isShowing());
            assertNull(nextStarted());

            activity.findViewById(R.id.rate_app_btn).performClick();
            dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.bt_close).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void shareSendsStoreLink() {
        for (Class<? extends Activity> screen : new Class[]{My_InActivity.class, My_ExActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.share_app_btn).performClick();
            Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
        }
    }

    // On the three screens that list trending apps
    @Test
    public void trendingAppsShowTilesThatOpenTheirStorePage() throws Exception {
        pref.setString("trending_apps_enable", "true");
        pref.setString("no_trending_apps", "4");
        String icon = serve("/icon.png", Files.readAllBytes(Paths.get("stubs/server/icon1.png")));
        for (int i = 1; i <= 4; i++) {
            pref.setString("trend_app_title_" + i, "App " + i);
            pref.setString("trend_app_package_" + i, "com.example.app" + i);
            pref.setString("trend_app_image_" + i, icon);
        }
        for (Class<? extends Activity> screen : new Class[]{My_InActivity.class, LanSelectActivity.class, My_ExActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.popularappstext).getVisibility());
            LinearLayout first = activity.findViewById(R.id.popular_apps1);
            LinearLayout second = activity.findViewById(R.id.popular_apps2);
            assertEquals(3, first.getChildCount());
            assertEquals(1, second.getChildCount());
            View tile = second.getChildAt(0);
            assertEquals("App 4", ((TextView) tile.findViewById(R.id.app_name)).getText().toString());
            ImageView image = tile.findViewById(R.id.popular_app_img);
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            assertNotNull(image.getDrawable());
            tile.performClick();
            assertEquals("market://details?id=com.example.app4", nextStarted().getDataString());
        }
    }

    // A forced direct update downloads into external storage and is handed to the installer
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        byte[] apk = "PK update".getBytes(StandardCharsets.UTF_8);
        setUpdate(serve("/update.apk", apk), "true");
        pref.setString("force_update", "true");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(My_InActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 2", ((TextView) dialog.findViewById(R.id.update_text_view_title)).getText().toString());
        assertEquals("Bug fixes", ((TextView) dialog.findViewById(R.id.update_text_view_updates)).getText().toString());
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(home.isFinishing()); // home stays open until the installer has the file
        download.runAll();

        Intent install = waitForStart();
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.text_view_progress_progress);
        assertEquals("Downloading : 100%", progress.getText().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(install.getData().getPath().endsWith(saved[0].getName()));
        assertEquals("PK update", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateWithoutStoragePermissionAsksForIt() {
        setUpdate("http://127.0.0.1/update.apk", "true");
        Robolectric.buildActivity(My_InActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] asked = nextStarted().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
    }

    @Test
    public void failedUpdateDownloadShowsError() throws Exception {
        setUpdate(serve("/missing.apk", (byte[]) null), "true");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(My_InActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void forcedStoreUpdateOpensStoreAndClosesHome() {
        setUpdate("com.example.newer", "false");
        pref.setString("force_update", "true");
        Activity home = Robolectric.buildActivity(My_InActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted();
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().endsWith("details?id=com.example.newer"));
        assertTrue(home.isFinishing());
    }

    // Language page, privacy page, slides, end page
    @Test
    public void languageChoiceOpensPrivacyPage() {
        pref.setString("Desc_intro_enable", "true");
        pref.setString("Desc_intro", "Pick one");
        Activity lang = Robolectric.buildActivity(LanSelectActivity.class).setup().get();
        assertEquals("Pick one", ((TextView) lang.findViewById(R.id.intro_desc)).getText().toString());
        findText(lang.getWindow().getDecorView(), "Español").performClick();
        assertStarted(PrivacyPageActivity.class, 0);
    }

    @Test
    public void privacyPageLoadsPolicyAndGoesToSlide() {
        pref.setString("privacy_url", "http://127.0.0.1/privacy.html");
        Activity privacy = Robolectric.buildActivity(PrivacyPageActivity.class, slide(PrivacyPageActivity.class, 0)).setup().get();
        WebView web = privacy.findViewById(R.id.slide_webkit);
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(web).getLastLoadedUrl());
        privacy.findViewById(R.id.btn_next).performClick();
        assertStarted(MySlidePageActivity.class, 0);
    }

    @Test
    public void slidesShowContentAndEndOnEndPage() {
        pref.setString("no_of_slides", "2");
        pref.setString("slide_title_0", "First");
        pref.setString("slide_content_0", "<b>Tap play</b> for 100% of level #2");
        Activity first = Robolectric.buildActivity(MySlidePageActivity.class, slide(MySlidePageActivity.class, 0)).setup().get();
        assertEquals("First", ((TextView) first.findViewById(R.id.title_slide)).getText().toString());
        WebView web = first.findViewById(R.id.slide_webkit);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>Tap play</b> for 100% of level #2"));
        first.findViewById(R.id.btn_next).performClick();
        assertEquals(1, nextStarted().getIntExtra("INDEX", -1));

        Activity last = Robolectric.buildActivity(MySlidePageActivity.class, slide(MySlidePageActivity.class, 1)).setup().get();
        last.findViewById(R.id.btn_next).performClick();
        assertEquals(My_ExActivity.class.getName(), nextStarted().getComponent().getClassName());
        last.findViewById(R.id.btn_back).performClick();
        assertTrue(last.isFinishing());
    }

    @Test
    public void endPageHomeGoesToFirstSlide() {
        Activity end = Robolectric.buildActivity(My_ExActivity.class).setup().get();
        end.findViewById(R.id.home_btn).performClick();
        assertStarted(MySlidePageActivity.class, 0);
    }

    // Every screen shows its ads only when ShowAllAds is set
    @Test
    public void adsShowOnlyWhenEnabled() {
        for (boolean showAds : new boolean[]{true, false}) {
            pref.setBoolean("ShowAllAds", showAds);
            for (Class<? extends Activity> screen : new Class[]{My_InActivity.class, LanSelectActivity.class,
                    PrivacyPageActivity.class, MySlidePageActivity.class, My_ExActivity.class}) {
                pref.setString("no_of_slides", "1");
                Activity activity = Robolectric.buildActivity(screen, slide(screen, 0)).setup().get();
                ViewGroup nativeAd = activity.findViewById(R.id.native_ads_container);
                assertEquals(showAds, nativeAd.getChildCount() == 1 && nativeAd.getChildAt(0).isShown());
                ViewGroup banner = activity.findViewById(R.id.ad_banner_layout);
                if (banner != null)
                    assertEquals(showAds, banner.getChildCount() == 1 && banner.getChildAt(0).isShown());
            }
        }
    }

    private String serve(String path, String body) {
        return serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    private String serve(String path, byte[] body) {
        files.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void setUpdate(String packageName, String directLink) {
        pref.setString("update_active", "true");
        pref.setString("updateTITLE", "Version 2");
        pref.setString("updateMSG", "Bug fixes");
        pref.setString("updatePACKAGENAME", packageName);
        pref.setString("updateDIRECTLINK", directLink);
    }

    private Intent slide(Class<?> screen, int index) {
        return new Intent(app, screen).putExtra("INDEX", index);
    }

    private Dialog rate(Activity activity, int stars) {
        activity.findViewById(R.id.rate_app_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AppCompatRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.bt_submit_rate).performClick();
        return dialog;
    }

    private void assertStarted(Class<?> screen, int index) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(index, next.getIntExtra("INDEX", -1));
    }

    private Intent nextStarted() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    // Waits for work on other threads to start an activity
    private Intent waitForStart() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next = nextStarted();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
