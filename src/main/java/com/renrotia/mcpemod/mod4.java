/*
 * Shows a screen for one downloadable world file: an image slider, ads picked by a network name
 * copied from SplashActivity, and a button that downloads the file into the external games folder.
 * onCreate builds the views, the ads and a DownloadManager, then shows a loading dialog that a
 * delayed runnable swaps for a rating dialog. Button taps go through onClick, which starts or
 * cancels the single task whose id is kept under INDEX_0 in ids. The inner Callback shows progress
 * and speed, and on success it rewires the button to hand the file to another app through a
 * FileProvider URI. The AppLovin listener methods keep an interstitial loaded, retrying with a
 * capped exponential delay.
 */
package com.renrotia.mcpemod;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.androidsx.rateme.RateMeDialog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.request.RequestOptions;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.facebook.ads.AdView;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.slidertypes.TextSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

public class mod4 extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, MaxAdListener {
    private static final String[] URL = new String[]{"https://downloads.example/wp-content/uploads/2021/07/MC-One-Block-V3.0-TR.mcworld"}; // Download url.
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String TAG = "HttpDownloadManager";
    private static final int INDEX_0 = 0;// Index of download task.
    private DownloadManager downloadManager;
    private SparseIntArray ids = new SparseIntArray();// Store task ids, sort by array index, id value.
    private TextView textSpeed;
    private RoundCornerProgressBar progressBar;
    /**
     * Loading dialog shown in onCreate and closed by the startup runnable or by onDestroy.
     */
    ProgressDialog progress;
    Dialog mDialog;
    /**
     * Stays 0 until the delayed startup runnable shows its rating dialog, then becomes 1.
     */
    int ratingShown;
    public String idAd,nativefb,inter,banner;
    /**
     * Evaluated once when the activity is constructed. The download is written here, and the run
     * button in onSuccess opens a file from this same folder.
     */
    String destPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";
    com.google.android.gms.ads.AdView mAdView;
    AdView AdView;
    /**
     * Filled in onCreate from SplashActivity's statics. network picks the ad branch in onCreate
     * and in ShowInterstitial; any value other than admob or applovin loads and shows no ads.
     */
    public static String adsType, interstitialID, applovinbanner, applovininterstitial, applovinreward, network;
    RelativeLayout relativeAdView;
    private InterstitialAd mInterstitialAd;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts AppLovin load failures in a row and is reset to 0 on a successful load.
     * onAdLoadFailed uses it to set the backoff delay.
     */
    private int retryAttempt;
    /**
     * Holds the startup and post-download rating runnables so onDestroy can drop them all in one
     * call.
     */
    private final Handler pendingHandler = new Handler();
    private Button downloadButton;
    private SliderLayout mDemoSlider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource4);

        if (!isFinishing()) {
            if (progress != null) {
                progress.dismiss();
            }
        }
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
                ShowInterstitial();
                new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                        .showAppIcon(R.mipmap.ic_launcher)
                        .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_primary))
                        .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_primary_dark))
                        .build()
                        .show(getFragmentManager(), "plain-dialog");

            }

        }

        // Two slides are built from parallel lists. listUrl and listName must stay the same
        // length, because the loop reads both at index i.
        mDemoSlider = findViewById(R.id.slider);
        ArrayList<String> listUrl = new ArrayList<>();
        ArrayList<String> listName = new ArrayList<>();

        listUrl.add("https://downloads.example/wp-content/uploads/2020/04/2-4.png");
        listName.add("Minecraft In One Block V2.3 [Survival]");
        listUrl.add("https://downloads.example/wp-content/uploads/2020/04/5-2.png");
        listName.add("Minecraft In One Block V2.3 [Survival]");

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        for (int i = 0; i < listUrl.size(); i++) {
            TextSliderView sliderView = new TextSliderView(this);
            sliderView
                    .image(listUrl.get(i))
                    .description(listName.get(i))
                    .setRequestOption(requestOptions)
                    .setProgressBarVisible(true)

                    .setOnSliderClickListener(this);

            //add your extra information
            sliderView.bundle(new Bundle());
            // Each slide also carries its name under the key "extra" in its own bundle.
            sliderView.getBundle()
                    .putString("extra", listName.get(i));

            mDemoSlider.addSlider(sliderView);

        }


        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        mDemoSlider.stopCyclingWhenTouch(false);
        mDemoSlider.addOnPageChangeListener(this);
        mDemoSlider.stopCyclingWhenTouch(false);
        // Ad settings come from SplashActivity's statics, so that screen must have set them before
        // this one starts. network must be non-null for the equals checks below.
        applovinreward = SplashActivity.applovinreward;
        applovininterstitial = SplashActivity.applovininterstitial;
        applovinbanner = SplashActivity.applovinbanner;
        network = SplashActivity.network;

        //Admob
        banner = SplashActivity.bannerID;
        inter = SplashActivity.interstitialID;
        idAd = SplashActivity.idADMB;

        // AdMob branch: a medium-rectangle banner is added to relative_adView and an interstitial
        // is requested. mInterstitialAd stays null until the load callback sets it, and
        // ShowInterstitial checks for that.
        if (network.equals("admob")) {
            relativeAdView = findViewById(R.id.relative_adView);
            mAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(banner);

            relativeAdView.addView(mAdView);


            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            AdRequest requestInter = new AdRequest.Builder().build();
            InterstitialAd.load(mod4.this, inter, requestInter,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });

        }else if (network.equals("applovin")){
            // AppLovin branch: this activity is registered as the interstitial listener, so the
            // onAd methods below handle load results and reloads.
            MaxBanner.of(this).loadInto(findViewById(R.id.frame));
            interstitialAd = new MaxInterstitialAd( applovininterstitial, this );
            interstitialAd.setListener( this );
            // Load the first ad
            interstitialAd.loadAd();
        }

        // Storage permission is requested up front. onClick checks it again before any download
        // starts.
        EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);// Request storage permission.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        downloadButton = findViewById(R.id.download_btn_start);

        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress); // Progress bar.
        textSpeed = findViewById(R.id.download_tv_speed0);// Download speed.


        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // One DownloadManager per activity, backed by OkHttp with three worker threads. onDestroy
        // releases it.
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);

                    }
                }).build();
        // Builds the loading dialog, which cannot be cancelled, and keeps it on screen while the
        // delayed runnable waits.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setTitle(R.string.load);
            progress.setCancelable(false);
            progress.setMessage(getText(R.string.wait));
        }

        progress.show();

        // After 2000 ms this shows the rating dialog, sets ratingShown so onSuccess skips its own
        // prompt, and closes the loading dialog. onDestroy removes it if the activity ends first.
        Runnable starApp = new Runnable() {
            @Override
            public void run() {

                new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                        .showAppIcon(R.mipmap.ic_launcher)
                        .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_primary))
                        .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_primary_dark))
                        .build()
                        .show(getFragmentManager(), "plain-dialog");
                ratingShown = 1;
                progress.cancel();
            }
        };
        int timeout = 2000;
        pendingHandler.postDelayed(starApp, timeout);


    }

    /**
     * this calss is a method for calling interstitial Ad
     */
    public void ShowInterstitial() {
        // Shows the interstitial the chosen network has loaded. If none is ready, AdMob only logs
        // and AppLovin does nothing. The AppLovin branch depends on interstitialAd, which onCreate
        // creates only when network is applovin.
        if (network.equals("admob"))
        {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(mod4.this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
        else if (network.equals("applovin"))
        {
            if(interstitialAd.isReady())
            {
                interstitialAd.showAd();
            }

        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the downloader and drops pending rating runnables so they cannot show dialogs
        // after the activity is gone. Open dialogs are dismissed so their windows are not leaked.
        downloadManager.release();
        pendingHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        dismissRefreshDialog();
    }

    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    private void dismissRefreshDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    // The id array records the task id so a running download can be cancelled.
    @Override
    public void onClick(View v) {





        // Without permission, a tap only asks for it again and returns, so no ad is shown and no
        // download starts.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {// Check permission.
            EasyPermissions.requestPermissions(this, "Download need external permission", 1, PERMISSIONS);// Request storage permission.
            return;
        }


        // Every tap that has permission shows a ready interstitial, including taps that cancel a
        // running download.
        ShowInterstitial();

        if (v.getId() == R.id.download_btn_start) {
            findViewById(R.id.download_btn_start).setEnabled(true);
            downloadButton.setText(getString(R.string.loading));
        }

        // Returns -1 when no task has been recorded yet.
        int id = ids.get(INDEX_0, -1);// Record download id.

        // The button therefore toggles: a tap during a download cancels it, and a later tap starts
        // a fresh request.
        if (downloadManager.isDownloading(id)) {// A click while downloading cancels the task.
            downloadManager.cancel(id);
        }
        // Start downloading the world file
        else {


            // The request retries up to 3 times, 3 seconds apart, and reports progress once per
            // second. A new Callback is made for each request, so its speed counters start from
            // zero each time.
            DownloadRequest request = new DownloadRequest.Builder()
                    .url(URL[INDEX_0]).downloadCallback(new Callback())
                    .retryTime(3)
                    .destinationDirectory( destPath)
                    .retryInterval(3, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.NORMAL)
                    .allowedNetworkTypes(1)
                    .build();
            // The new task id replaces any earlier one under INDEX_0, so only the latest download
            // is tracked.
            ids.put(INDEX_0, downloadManager.add(request));
        }
    }

    /*用SparseIntArray，根据下载任务的id找出索引*/
    private int queryIndex(int id) {
        // Maps a task id back to its index with a linear scan of ids. An id that is not found also
        // returns 0, the same value as INDEX_0, so onProgress updates the bar for it as well.
        for (int i = 0; i < ids.size(); i++) {
            if (ids.valueAt(i) == id) {
                return ids.keyAt(i);
            }
        }
        return 0;
    }


    /**
     * Receives the events of one request. The two fields hold the time and byte count of the
     * previous progress report, so onProgress can work out the speed over each interval.
     */
    private class Callback implements DownloadCallback {
        private long startTimestamp = 0;

        private long startSize = 0;


        @Override
        public void onStart(int id, long totalBytes) {

            Log.d(TAG, "start download: " + id);
            Log.d(TAG, "totalBytes: " + totalBytes);
            // Speed intervals start here. startSize is still 0 from construction.
            startTimestamp = System.currentTimeMillis();
            progressBar.setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);


        }

        @Override
        public void onRetry(int id) {
            Log.d(TAG, "retry downloadId: " + id);
        }

        @Override
        public void onProgress(int id, long downloadedBytes, long totalBytes) {

            // Percent done. Example: 3 MB of 12 MB gives 25. A zero totalBytes yields a float
            // infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            int percent = (int) (downloadedBytes * 100f / totalBytes);

            // A finished 100 is shown as 0, which leaves the bar empty while onSuccess takes over.
            if (percent == 100) {
                percent = 0;
            }
            long timestamp = System.currentTimeMillis();

            Log.d(TAG, "progress: " + percent);
            // The extra 1 ms keeps the divisor above zero when two reports share a timestamp.
            // Example: 512000 new bytes over 999 ms gives speedT 1000, then 512000 * 1000 / 1000 /
            // 1024 = 500 kb/s.
            int speedT = (int) (timestamp - startTimestamp + 1);
            int speed = (int) ((downloadedBytes - startSize) * 1000L / speedT) / 1024;
            // Moving the baseline makes the next report measure only its own interval, not an
            // average since the start.
            startSize = downloadedBytes;
            startTimestamp = timestamp;


            if (queryIndex(id) == INDEX_0) {
                progressBar.setProgress(percent);


                textSpeed.setText(getString(R.string.loadkbps) + speed + "kb/s");// kb/s download speed



            }
        }


        @Override
        public void onSuccess(int id, String filePath) {
            // On success the bar is hidden and the button label changes to run.
            Log.d(TAG, "success: " + id + " size: " + new File(filePath).length());
            textSpeed.setText(getString(R.string.finished));

            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);



            findViewById(R.id.download_btn_start).setEnabled(true);
            downloadButton.setText(getString(R.string.run));

            // This replaces the button's listener, so later taps no longer reach onClick and
            // instead open the downloaded file.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // A spinner that cannot be cancelled is closed by its own delayed runnable
                    // after 3000 ms.
                    final Dialog openingDialog = new SpotsDialog.Builder().setContext(mod4.this).setMessage(R.string.instrun)
                            .setCancelable(false).build();
                    openingDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            openingDialog.dismiss();


                        }
                    }, 3000);


                    try {
                        // The path is rebuilt from a fixed file name rather than from filePath, so
                        // it must match the name the download wrote into destPath.
                        File dir = new File(Environment.getExternalStorageDirectory(),"/games/com.mojang/" + "MC-One-Block-V3.0-TR" + ".mcworld");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // getUriForFile throws if the authority or the path is not set up for the
                        // app's FileProvider. The catch below only logs that, and no chooser
                        // appears.
                        intent.setDataAndType(FileProvider.getUriForFile(mod4.this,"com.renrotia.minecraft.headhog.mod.provider",dir),
                                "application/mcworld");


                        // The read grant lets the receiving app open the content URI. setPackage
                        // limits the intent to one app package, and the chooser titled Import
                        // wraps it.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        intent.setPackage("com.mojang.minecraftpe");
                        startActivity(Intent.createChooser(intent, "Import"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            // Gives a value from 0 to 9. Only 6 to 9 pass the check below, so about 4 in 10
            // successes try a second rating prompt.
            int value = new Random().nextInt(10);
            Log.d(getClass().getName(), "value = " + value);
            // Skipped once the startup rating dialog has set ratingShown to 1.
            if (ratingShown != 1 && value > 5) {
                // The refresh spinner is created once and then reused, and onDestroy dismisses it
                // through mDialog.
                if (mDialog == null) {
            mDialog = new SpotsDialog.Builder().setContext(mod4.this).setMessage(R.string.refr)
                    .setCancelable(false).build();
                }

            mDialog.show();
            int timeout = 1200;


             // After 1200 ms this shows an interstitial, then the rating dialog, then closes the
             // spinner. It is posted on pendingHandler, so onDestroy can cancel it.
             Runnable pendingRunnable = new Runnable() {
                  @Override
                    public void run() {
                        ShowInterstitial();

                        new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                                .showAppIcon(R.mipmap.ic_launcher)
                                .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_primary))
                                .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_primary_dark))
                                .build()
                                .show(getFragmentManager(), "plain-dialog");
                      mDialog.dismiss();
                  }
              };

      pendingHandler.postDelayed(pendingRunnable, timeout);
            }
        }

        @Override
        public void onFailure(int id, int statusCode, String errMsg) {
            // The error text replaces the speed line and the button label goes back to download,
            // ready for another tap through onClick.
            Log.d(TAG, "fail: " + id + " " + statusCode + " " + errMsg);
            textSpeed.setText(errMsg);
            downloadButton.setText(getString(R.string.download));
        }



    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Interstitial ad failed to load. Retry with exponentially higher delays up to a maximum delay
        retryAttempt++;
        // The delay doubles with each failure and stops growing at 2^6 seconds. Example: attempts
        // 1, 2 and 3 wait 2, 4 and 8 s; attempt 6 and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    /**
     * Display and click need no action here; onAdHidden and onAdDisplayFailed do the reloading.
     */
    @Override
    public void onAdDisplayed(final MaxAd maxAd) {}

    @Override
    public void onAdClicked(final MaxAd maxAd) {}

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // Interstitial Ad is hidden. Pre-load the next ad
        interstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // Interstitial ad failed to display. Load the next ad
        interstitialAd.loadAd();
    }
    /**
     * Returns true only on the first call for this activity's preferences. The RanBefore flag is
     * written with commit, a synchronous write, before returning, so every later call reads true
     * and returns false.
     */
    private boolean isFirstTime()    {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }



    /**
     * Slider taps and page events arrive here and have no effect; the slider keeps cycling on its
     * own.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
