package com.dortebex.qooapp_games.loigapptools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dortebex.qooapp_games.R;

public class AppTool {
    private static final String PLAY_STORE = "com.android.vending";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // "GP" when Google Play installed this app, else the installer's package or "unknown"
    public static String getAppStoreSRC(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (PLAY_STORE.equals(installer))
            return "GP";
        return installer == null ? "unknown" : installer;
    }

    // Whether this build still carries the app's own package name
    public static boolean isOriginalApp() {
        return R.class.getName().equals("com.dortebex.qooapp_games.R");
    }

    // Opens the store page of an app, on the web when no store app takes it
    public static void goAppAction(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)));
        }
    }

    public static void rateAppAction(Activity activity) {
        goAppAction(activity, activity.getPackageName());
    }

    public static void shareAppAction(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
    }

    public static void goURLAction(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
