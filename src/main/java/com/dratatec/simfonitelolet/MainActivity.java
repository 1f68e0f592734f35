/*
 * Sets up the drawing surface, Facebook login, analytics, an ad view and the game screen, then
 * passes Android callbacks on to that screen. onCreate builds the surface once, and onEngineStart
 * later creates the ad view and the TeloletGameScreen and registers that screen for Facebook login
 * results. Activity results, permission results and the back key go to the screen. The screen can
 * check, show or reload the ad through the public methods.
 */
package com.dratatec.simfonitelolet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dratatec.core.GameActivity;
import com.dratatec.core.analytics.Analytics;
import com.dratatec.core.graphics.GraphicsManager;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.Arrays;

public class MainActivity extends GameActivity {

    /**
     * Set in onCreate on the first initialisation, so other classes can reach the activity.
     */
    public static MainActivity instance;

    private CallbackManager callbackManager;
    private TeloletGameScreen gameScreen;
    private AdView adView;
    private boolean adLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Runs only while the inherited initialized flag is false, so instance, the surface and
        // the Facebook setup are made once. The surface is 768 wide, and its height follows the
        // screen's aspect ratio: a 1080 by 1920 screen gives 768 * 1920 / 1080 = 1365 after
        // integer division.
        if(!initialized) {
            instance = this;
            int width = 768;
            int height = (width * this.getScreenHeight()) / this.getScreenWidth();
            createSurface(width, height);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            callbackManager = CallbackManager.Factory.create();
        }
    }

    private void requestPublishPermission(){
        LoginManager.getInstance().logInWithPublishPermissions(this,
                Arrays.asList("publish_actions"));
    }

    private void requestReadFriends() {
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("user_friends"));
    }

    /**
     * Asks for publish permission first, then for the friends read permission.
     */
    public void requestFacebookPermissions() {
        requestPublishPermission();
        requestReadFriends();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result passes through the callback manager first, so Facebook login results reach
        // gameScreen; the request codes below are handled in addition.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // On the sign-in request code, success calls connectGoogle; any other result is passed on
        // together with sign_in_failed.
        if(requestCode == TeloletGameScreen.RC_SIGN_IN){
            if(resultCode == RESULT_OK){
                gameScreen.connectGoogle();
            } else {
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode,
                        R.string.sign_in_failed);
            }
        } else if(requestCode == 2101){
            if(resultCode == RESULT_OK){
                Analytics.instance.trackEvent("Share", "Sent", "Sukses", 1);
            } else {
                Analytics.instance.trackEvent("Share", "Sent", "Gagal", 1);
            }
        }
    }

    @Override
    public void onEngineStart(){
        Analytics.create("UA-00000000-0", this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad takes seven eighths of the screen width, converted from pixels to
        // density-independent units, with a 280 to 132 aspect: 1080 pixels at density 3 give 945
        // pixels, so 315 units wide and 315 * 132 / 280 = 148 high.
        int width = (GraphicsManager.getInstance().getScreenWidth()*7) / 8;
        width = (int)(width / metrics.density);
        int height = (width*132) / 280;
        adView.setAdSize(new AdSize(width, height));
        adView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        adLoaded = false;
        // adLoaded turns true when a request succeeds, and opening the ad is recorded in
        // analytics.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                adLoaded = true;
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Analytics.instance.trackEvent("CLOSE GAME", "NATIVE ADS", "OPENED", 1);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // reloadAd posts to the UI thread, hiding the view and sending a fresh request, so the ad
        // stays hidden until showAd.
        addLayout(adView);
        reloadAd();
        gameScreen = new TeloletGameScreen(this);
        // gameScreen receives Facebook login results through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, gameScreen);
        gameScreen.init();
    }

    @Override
    public void onBackPressed(){
        gameScreen.handleBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        if(requestCode==2100 && grantResults.length > 0){
            // For request code 2100, a grant retries the share flow. On denial, the rationale
            // popup appears while Android still allows asking, otherwise the settings popup,
            // because the system dialog will not show again. An interrupted request gives no
            // results and changes nothing.
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Analytics.instance.trackEvent("Share", "Permission", "Sukses", 1);
                gameScreen.onStoragePermissionGranted();
            } else {
                Analytics.instance.trackEvent("Share", "Permission", "Gagal", 1);
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(shouldShow){
                    gameScreen.showSharePermissionPopup();
                } else {
                    gameScreen.showSettingsPopup();
                }
            }
        }
    }

    /**
     * True only between a successful load and the next reloadAd.
     */
    public boolean isAdLoaded(){
        return adLoaded;
    }

    public boolean isAdVisible(){
        return adView.getVisibility()==View.VISIBLE;
    }

    /**
     * Makes the ad visible with its top at the given y, in the view's pixel coordinates.
     */
    public void showAd(int height){
        adView.setVisibility(View.VISIBLE);
        adView.setY(height);
    }

    /**
     * Posted to the UI thread because it changes the view; the ad stays hidden and adLoaded false
     * until the new request loads.
     */
    public void reloadAd(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.INVISIBLE);
                adLoaded = false;
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
    }
}
