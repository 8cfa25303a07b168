/*
 * Loads promotional interstitial ads from a downloaded waterfall list and shows them in
 * PromotionActivity. FetchInterstitialAds must succeed first so that interWaterfall is filled.
 * DownloadIfNecessaryAndDisplayVideo then picks the ad at the saved rotation index, requests its
 * video and three images, and waits until all four have arrived. The last asset to arrive calls
 * WhenEverythingIsLoaded, which advances and saves the index, reports an impression as JSON and
 * starts the activity. A failure goes through IfAnythingGoesWrong instead, which also advances the
 * index. Boolean flags shared by the callbacks track which assets are still pending and block
 * overlapping loads.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.veldanix.promotion.Unity3d.EventResultCallback;
import com.veldanix.promotion.Unity3d.EventType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PromotionManager {
    /**
     * Serves as the Context for downloaders, preferences and the device ID, and launches
     * PromotionActivity. setActivity replaces it, so later loads use the new activity.
     */
    Activity activity;
    private GsonBuilder gsonBuilder;
    /**
     * Collects the files and ad data of the load in progress. It is replaced when each load starts
     * and set to null on failure, and the callbacks compare against it to drop stale results.
     */
    CustomInterstitial customInterstitial;

    /**
     * Holds only the rotation index, under the WaterfallIndexSharedPreferences key, so the next ad
     * in the rotation is remembered across app restarts.
     */
    private SharedPreferences waterfallPreferences;
    private SharedPreferences userPreferences;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this manager. Every result for a caller's cb goes through it, and the downloaders receive it
     * too.
     */
    Handler resultHandler = new Handler();
    /**
     * Each executor has a single thread, so repeated submissions run one after another. Asset
     * loading and waterfall fetching use separate executors and do not wait on each other.
     */
    ExecutorService executorServiceDownloadVideo = Executors.newSingleThreadScheduledExecutor();
    ExecutorService executorServiceDownloadWaterfallForInter = Executors.newSingleThreadScheduledExecutor();
    /**
     * isInterstitialLoading gates a whole load. The next four flags each stay true until their own
     * asset arrives, and isEverythingLoaded needs all four to be false.
     */
    boolean isInterstitialLoading = false;
    boolean isVideoLoading = false;
    boolean isIVHeaderLoading = false;
    boolean isLogoLoading = false;
    boolean isPlayLoading = false;
    private String WaterfallIndexSharedPreferences = "waterfall_index_inter_shared_preferences";
    private long startTime;
    boolean isWaterfallForInterLoading = false;
    /**
     * Position in interWaterfall's app list of the ad to load next. It is read from preferences
     * when each load starts and incremented after every success or failure, so the ads rotate.
     */
    int waterfallIndex = 0;
    Waterfall interWaterfall;

    public PromotionManager(Activity _activity)
    {
        activity = _activity;

        if (gsonBuilder == null)
        {
            gsonBuilder = new GsonBuilder();
        }

        waterfallPreferences = activity.getSharedPreferences("WaterfallPreferences", Context.MODE_PRIVATE);
        // A per-app preference file named after the package plus ".promotion".
        // HasAppOpenAdvertisement reads from it.
        userPreferences = activity.getSharedPreferences(activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);

        // Taken only once, here, so both timer logs measure from the creation of this manager and
        // not from the start of each load.
        startTime = System.currentTimeMillis();
    }

    public void setActivity(Activity _activity) {
        activity = _activity;
    }

    /**
     * Needs a successful FetchInterstitialAds first. On success, cb receives the finished
     * CustomInterstitial after PromotionActivity has already been started; on failure, it receives
     * an Error.
     */
    public void DownloadIfNecessaryAndDisplayVideo(final EventResultCallback eventCallback, DownloadCallback<CustomInterstitial> cb)
    {
        // A call made while a load is running returns without ever calling cb.
        if (isInterstitialLoading) {
            return;
        }

        // With no waterfall fetched yet, or an empty one, nothing is downloaded and cb gets an
        // Error through the handler.
        if (interWaterfall == null) {
            Log.d("waterfall","waterfall does not exist");
            resultHandler.post(() -> {
                cb.onComplete(new Result.Error<>(new Exception()));

            });
            return;
        }

        if(interWaterfall.getApps().size()==0)
        {
            Log.d("waterfall","waterfall is empty");

            resultHandler.post(() -> {
                cb.onComplete(new Result.Error<>(new Exception()));

            });
            return;
        }

        // Stored before downloading, because WhenEverythingIsLoaded reads this callback back from
        // the same singleton to report the impression.
        CallbackHandler.getInstance().callbacks.onEventResultCallbackCallback = eventCallback;


        waterfallIndex = waterfallPreferences.getInt(WaterfallIndexSharedPreferences, 0);

        // Guards against a saved index that is out of range. For example, a saved index of 5 with
        // a waterfall that now holds 5 apps gives index 0, the first ad.
        if (waterfallIndex >= interWaterfall.getApps().size())
        {
            waterfallIndex = 0;
            Log.d("waterfall","reset to first ad");
        }



        // All the flags are raised before any download starts, so an asset that finishes early
        // cannot find isEverythingLoaded true.
        isInterstitialLoading = true;
        isVideoLoading = true;
        isIVHeaderLoading = true;
        isLogoLoading = true;
        isPlayLoading = true;
        customInterstitial = new CustomInterstitial();
        // Results that arrive after this load has failed, or after a newer load started, are dropped.
        final CustomInterstitial loadingInterstitial = customInterstitial;

        executorServiceDownloadVideo.execute(() -> {

            Waterfall.AdData currentAd = interWaterfall.getApps().get(waterfallIndex);
            // Images are stored under the last segment of their URL. The video downloader gets the
            // app bundle instead, and cached videos are matched by bundle plus ".mp4" below.
            String headerImageFileName = GetFileName(currentAd.getHeaderImageUrl());
            String logoFileName = GetFileName(currentAd.getLogoImageUrl());
            String playImageFileName = GetFileName(currentAd.getPlayImageUrl());

            VideoDownloader videoDownloader = new VideoDownloader(activity, resultHandler, currentAd.getVideoUrl(), currentAd.getAppBundle(), "/interstitial/video/");
            PhotoDownloader iVHeaderImageDownloader = new PhotoDownloader(activity, resultHandler, currentAd.getHeaderImageUrl(), headerImageFileName, ".png", "/common/header/");
            Log.d("logo url :",currentAd.getLogoImageUrl());
            PhotoDownloader iVLogoImageDownloader = new PhotoDownloader(activity, resultHandler, currentAd.getLogoImageUrl(), logoFileName, ".png", "/common/logo/");
            PhotoDownloader iVPlayImageDownloader = new PhotoDownloader(activity, resultHandler, currentAd.getPlayImageUrl(), playImageFileName, ".png", "/common/play/");
            Log.d("URL CONNECTION", "starting video");

           // The four requests are started one after another but complete independently. Each
           // callback clears its own flag, and the one that then finds all four flags clear
           // finishes the load.
           videoDownloader.makeDownloadRequest(videoFileResult ->
            {
                if (customInterstitial != loadingInterstitial) return;

                if (videoFileResult instanceof Result.Success)
                {
                    Log.d("inter waterfall", "downloaded or already in cache");
                    File videoFile = ((Result.Success<File>) videoFileResult).data;
                    customInterstitial.videoFile = videoFile;

                    customInterstitial.adData = currentAd;

                    isVideoLoading = false;

                    Log.d("path", videoFile.getPath());


                    if (isEverythingLoaded())
                    {
                        //if everything is loaded
                        WhenEverythingIsLoaded();
                        resultHandler.post(() -> {
                            cb.onComplete(new Result.Success<>(customInterstitial));
                        });
                    }
                }
                // When the video download fails, the cache is tried before giving up. The TimeOut
                // branch below does the same.
                if (videoFileResult instanceof Result.Error)
                {
                    Log.d("inter waterfall", "Download Failed");



                    // The cached file can belong to a different ad. Its name is compared with each
                    // app's bundle plus ".mp4", and the first match becomes adData. For example, a
                    // cached x.mp4 selects the app whose bundle is x, even if another ad was
                    // chosen, while waterfallIndex stays unchanged.
                    videoDownloader.TryToRetrieveFileInCache(new DownloadCallback<File>() {
                    @Override
                    public void onComplete(Result<File> result) {
                        if (customInterstitial != loadingInterstitial) return;
                        if (result instanceof Result.Success) {
                            File file=((Result.Success<File>) result).data;

                            boolean bundleFound=false;

                            for(int i=0;i<interWaterfall.getApps().size();i++)
                            {
                                Log.d("CP bundle id",interWaterfall.getApps().get(i).getAppBundle());
                                Log.d("CP bundle id", file.getName());
                               if(file.getName().equals(interWaterfall.getApps().get(i).getAppBundle()+".mp4")) {

                                   Log.d("CP bundle id",interWaterfall.getApps().get(i).getAppBundle());
                                   customInterstitial.adData = interWaterfall.getApps().get(i);
                                   bundleFound=true;
                                   break;
                               }

                            }

                            // A cached video that matches no ad in the current waterfall counts as
                            // a failure. On this path adData would stay null, and
                            // SwitchToInterstitialActivity reads it.
                            if(!bundleFound)
                            {
                                IfAnythingGoesWrong(false);
                                resultHandler.post(() -> {
                                    cb.onComplete(new Result.Error<>(new Exception()));

                                });
                                return;
                            }

                            customInterstitial.videoFile = file;

                            isVideoLoading = false;

                            Log.d("path", file.getPath());


                            if (isEverythingLoaded())
                            {
                                //if everything is loaded
                                WhenEverythingIsLoaded();
                                resultHandler.post(() -> {
                                    cb.onComplete(new Result.Success<>(customInterstitial));
                                });
                            }
                        }
                        if (result instanceof Result.Error) {
                            IfAnythingGoesWrong(false);
                            resultHandler.post(() -> {
                                cb.onComplete(new Result.Error<>(new Exception()));

                            });
                            return;
                        }
                    }
                });



                }
                // Same cache fallback as the Error branch. If the cache also fails, a video
                // timeout is therefore logged as Other Reason, unlike image timeouts.
                if (videoFileResult instanceof Result.TimeOut)
                {
                    Log.d("inter waterfall", "Download timed out");



                    Log.d("inter waterfall", "Trying to retreive video in cache folder ...");
                    videoDownloader.TryToRetrieveFileInCache(new DownloadCallback<File>() {
                        @Override
                        public void onComplete(Result<File> result) {
                            if (customInterstitial != loadingInterstitial) return;
                            if (result instanceof Result.Success) {
                                File file=((Result.Success<File>) result).data;

                                boolean bundleFound=false;

                                for(int i=0;i<interWaterfall.getApps().size();i++)
                                {
                                    Log.d("CP bundle id",interWaterfall.getApps().get(i).getAppBundle());
                                    Log.d("CP bundle id", file.getName());
                                    if(file.getName().equals(interWaterfall.getApps().get(i).getAppBundle()+".mp4")) {

                                        Log.d("CP bundle id",interWaterfall.getApps().get(i).getAppBundle());
                                        customInterstitial.adData = interWaterfall.getApps().get(i);
                                        bundleFound=true;
                                        break;
                                    }

                                }

                                if(!bundleFound)
                                {
                                    IfAnythingGoesWrong(false);
                                    resultHandler.post(() -> {
                                        cb.onComplete(new Result.Error<>(new Exception()));
                                    });
                                    return;
                                }

                                customInterstitial.videoFile = file;

                                isVideoLoading = false;

                                Log.d("path", file.getPath());


                                if (isEverythingLoaded()) {
                                    //if everything is loaded
                                    WhenEverythingIsLoaded();
                                    resultHandler.post(() -> {
                                        cb.onComplete(new Result.Success<>(customInterstitial));
                                    });
                                }
                            }
                            if (result instanceof Result.Error) {
                                IfAnythingGoesWrong(false);
                                resultHandler.post(() -> {
                                    cb.onComplete(new Result.Error<>(new Exception()));
                                });
                                return;
                            }
                        }
                    });

                }


            });


           Log.d("URL CONNECTION", "starting header");

           // Images have no cache fallback. Error fails the load with isTimeOut false, and TimeOut
           // fails it with true.
           iVHeaderImageDownloader.makeDownloadRequest(new DownloadCallback<File>() {
               @Override
               public void onComplete(Result<File> result) {
                   if (customInterstitial != loadingInterstitial) return;

                   if (result instanceof Result.Success)
                   {
                       Log.d("inter waterfall", "ivheader downloaded or already in cache");
                       File ivHeaderFile = ((Result.Success<File>) result).data;
                       Log.d("path", ivHeaderFile.getPath());
                       customInterstitial.ivHeaderFile = ivHeaderFile;
                       isIVHeaderLoading = false;

                       if (isEverythingLoaded())
                       {
                           //if everything is loaded
                           WhenEverythingIsLoaded();
                           resultHandler.post(() -> {
                               cb.onComplete(new Result.Success<>(customInterstitial));
                           });
                       }
                   }
                   if (result instanceof Result.Error)
                   {
                       Log.d("inter waterfall", "ivheader Download Failed: " + ((Result.Error<File>) result).exception.getMessage());
                       IfAnythingGoesWrong(false);
                       resultHandler.post(() -> {
                           cb.onComplete(new Result.Error<>(new Exception()));
                       });

                   }
                   if (result instanceof Result.TimeOut)
                   {
                       Log.d("inter waterfall", "ivheader Download timed out");
                       IfAnythingGoesWrong(true);
                       resultHandler.post(() -> {
                           cb.onComplete(new Result.Error<>(new Exception()));

                       });
                       return;
                   }
               }
           });

            Log.d("URL CONNECTION", "starting logo");

            iVLogoImageDownloader.makeDownloadRequest(new DownloadCallback<File>() {
                @Override
                public void onComplete(Result<File> result) {
                    if (customInterstitial != loadingInterstitial) return;

                    if (result instanceof Result.Success)
                    {
                        Log.d("inter waterfall", "ivlogo downloaded or already in cache");
                        File ivLogoFile = ((Result.Success<File>) result).data;
                        Log.d("path", ivLogoFile.getPath());
                        customInterstitial.ivLogoFile = ivLogoFile;
                        isLogoLoading = false;

                        if (isEverythingLoaded())
                        {
                            //if everything is loaded
                            WhenEverythingIsLoaded();
                            resultHandler.post(() -> {
                                cb.onComplete(new Result.Success<>(customInterstitial));
                            });
                        }
                    }
                    if (result instanceof Result.Error)
                    {
                        Log.d("inter waterfall", "ivlogo Download Failed: " + ((Result.Error<File>) result).exception.getMessage());
                        IfAnythingGoesWrong(false);
                        resultHandler.post(() -> {
                            cb.onComplete(new Result.Error<>(new Exception()));

                        });

                    }
                    if (result instanceof Result.TimeOut)
                    {
                        Log.d("inter waterfall", "ivlogo Download timed out");
                        IfAnythingGoesWrong(true);
                        resultHandler.post(() -> {
                            cb.onComplete(new Result.Error<>(new Exception()));

                        });
                        return;
                    }
                }
            });

            Log.d("URL CONNECTION", "starting play");

            // Handled in the same way as the header and logo images; the play image is stored
            // under /common/play/.
            iVPlayImageDownloader.makeDownloadRequest(new DownloadCallback<File>() {
                @Override
                public void onComplete(Result<File> result) {
                    if (customInterstitial != loadingInterstitial) return;

                    if (result instanceof Result.Success)
                    {
                        Log.d("inter waterfall", "ivplay downloaded or already in cache");
                        File ivPlayFile = ((Result.Success<File>) result).data;
                        Log.d("path", ivPlayFile.getPath());
                        customInterstitial.ivPlayFile = ivPlayFile;
                        isPlayLoading = false;

                        if (isEverythingLoaded())
                        {
                            //if everything is loaded
                            WhenEverythingIsLoaded();
                            resultHandler.post(() -> {
                                cb.onComplete(new Result.Success<>(customInterstitial));
                            });
                        }
                    }
                    if (result instanceof Result.Error)
                    {
                        Log.d("inter waterfall", "ivplay Download Failed");
                        IfAnythingGoesWrong(false);
                        resultHandler.post(() -> {
                            cb.onComplete(new Result.Error<>(new Exception()));

                        });

                    }
                    if (result instanceof Result.TimeOut)
                    {
                        Log.d("inter waterfall", "ivplay Download timed out");
                        IfAnythingGoesWrong(true);
                        resultHandler.post(() -> {
                            cb.onComplete(new Result.Error<>(new Exception()));

                        });
                        return;
                    }
                }
            });
            Log.d("finished","finished");


        });




    }

    /**
     * True only when all four assets have arrived; isInterstitialLoading plays no part in it.
     */
    final boolean isEverythingLoaded()
    {
        return !isVideoLoading && !isIVHeaderLoading && !isLogoLoading && !isPlayLoading;
    }

    /**
     * Takes the text after the last '/', so "a/b/logo.png" gives "logo.png". A URL with no '/' at
     * all, or with only a leading one such as "/logo.png", gives an empty string.
     */
    private String GetFileName(String url)
    {

        // file name is the part of the URL after the last '/'
        String fileName = "";
        int fileNamePosition = url.lastIndexOf('/');
        if(fileNamePosition > 0)
        {
            fileName = url.substring(fileNamePosition + 1);
        }

        return fileName;
    }

    /**
     * Advances and saves the index first, so the next load starts from the following ad.
     */
    final void WhenEverythingIsLoaded()
    {
        waterfallIndex++;
        CommitSharedPreferences();


        long duration = System.currentTimeMillis() - startTime;
        Log.d("VeldanixNativeSDK Timer", "CP Load Success, timer: " + duration + "ms");

        PromotionActivity.PromotionActivityCallbacks callbacks = GetCallbacks();
        Log.d("CP android","INTER");

        // The impression is reported only when an event callback is registered; the activity is
        // started either way.
        if (callbacks != null)
        {
            if (callbacks.onEventResultCallbackCallback != null)
            {
                String currentDateAndTime = GetCurrentDateAndTime();
                String deviceId = GetDeviceId();

                // GetData reads customInterstitial.adData, which the success paths set before
                // clearing the video flag.
                String data = GetData(deviceId, currentDateAndTime);

                callbacks.onEventResultCallbackCallback.OnResult(data);
                Log.d("CP android","INTER");
            }
        }



        SwitchToInterstitialActivity(customInterstitial);
        isInterstitialLoading = false;

    }

    /**
     * True when any value at all is stored under the X-AppOpen-Enabled key, whatever that value
     * is.
     */
    public boolean HasAppOpenAdvertisement()
    {
        return (userPreferences.getString(DeviceInformation.HeaderName.appOpenAdvertisement, null)!=null);
    }

    private int GetWaterfallIndex()
    {
        return waterfallIndex;
    }

    /**
     * commit() writes synchronously, so the index has been stored before this method returns.
     */
    private void CommitSharedPreferences()
    {
        SharedPreferences.Editor editor = waterfallPreferences.edit();
        editor.putInt(WaterfallIndexSharedPreferences, waterfallIndex);
        editor.commit();
    }

    private PromotionActivity.PromotionActivityCallbacks GetCallbacks()
    {
        return CallbackHandler.getInstance().callbacks;
    }

    private EventResultCallback GetEventResultCallback()
    {
        return CallbackHandler.getInstance().callbacks.onEventResultCallbackCallback;
    }

    /**
     * Formats the current UTC time as year-month-day, a literal T, then hours:minutes:seconds,
     * with no milliseconds and no zone suffix.
     */
    static String GetCurrentDateAndTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /**
     * Returns the Settings.Secure ANDROID_ID, read through the current activity's content
     * resolver.
     */
    private String GetDeviceId()
    {
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds the impression payload from the ImpressionInter event type, the device ID, this app's
     * package, the ad's bundle (passed twice), its video URL, the timestamp, the label "Inter" and
     * the ad name, then serializes it with a freshly created Gson.
     */
    private String GetData(String _deviceId, String _currentDateAndTime)
    {
        EventResultCallback.NativeData nativeData = new EventResultCallback.NativeData(EventType.ImpressionInter.toString(), _deviceId, activity.getPackageName(), GetPackageName(), GetVideoUrl(), _currentDateAndTime, GetPackageName(), "Inter", GetAdName());
        return gsonBuilder.create().toJson(nativeData);
    }

    /**
     * These getters read the ad currently being shown, so customInterstitial and its adData must
     * be non-null when they are called.
     */
    private String GetPackageName()
    {
        return customInterstitial.adData.getAppBundle();
    }

    private String GetVideoUrl()
    {
        return customInterstitial.adData.getVideoUrl();
    }

    private String GetWaterfallName()
    {
        return customInterstitial.adData.getWaterfallName();
    }

    private String GetAdName()
    {
        return customInterstitial.adData.getAdName();
    }

    /**
     * The index is still advanced and persisted, so the next attempt moves past the ad that
     * failed. Dropping customInterstitial ends the load, so its other results are ignored.
     * Clearing isInterstitialLoading allows a new load. The asset flags are raised again when
     * that load starts.
     */
    final void IfAnythingGoesWrong(boolean isTimeOut)
    {
        long duration = System.currentTimeMillis() - startTime;

        if (isTimeOut)
        {
            Log.d("VeldanixNativeSDK Timer", "CP Fail load TimeOut, timer: " + duration + "ms");
        }
        else
        {
            Log.d("VeldanixNativeSDK Timer", "CP Fail load Other Reason, timer: " + duration + "ms");
        }

        waterfallIndex++;
        CommitSharedPreferences();
        customInterstitial = null;
        isInterstitialLoading = false;
    }

    /**
     * Only one fetch runs at a time; a call made during a fetch returns without calling cb. The
     * flag is cleared inside the downloader callback, before the result is examined.
     */
    public void FetchInterstitialAds(DownloadCallback<Waterfall> cb)
    {
        if (isWaterfallForInterLoading)
        {
            return;
        }

        isWaterfallForInterLoading = true;

        Log.d("app bundle:",activity.getPackageName());

        executorServiceDownloadWaterfallForInter.execute(() -> {

            String waterfallURL = URLHelper.getWaterfallURL("interstitial", activity.getPackageName());

            // The current interWaterfall, which is null before the first fetch, is passed to the
            // downloader together with the cache folder path.
            WaterfallDownloader interWaterfallDownloader = new WaterfallDownloader(activity, resultHandler, waterfallURL, "interstitialWaterfall", interWaterfall, "/interstitial/waterfall/", true);
            interWaterfallDownloader.makeWaterfallRequest(new DownloadCallback<Waterfall>() {
                @Override
                public void onComplete(Result<Waterfall> result) {
                    isWaterfallForInterLoading = false;

                    if (result instanceof Result.Success)
                    {
                        // A successful fetch replaces the whole list but does not reset the saved
                        // index. This is why DownloadIfNecessaryAndDisplayVideo wraps an index
                        // that has become too large.
                        interWaterfall = ((Result.Success<Waterfall>) result).data;
                        Log.d("inter waterfall", "downloaded waterfall or already in cache");
                        resultHandler.post(() -> {
                            cb.onComplete(new Result.Success<>(interWaterfall));
                        });
                    }
                    if (result instanceof Result.Error)
                    {
                        Log.d("inter waterfall", "Download waterfall Failed");
                        resultHandler.post(() -> {
                            cb.onComplete(new Result.Error<>(new Exception()));
                        });
                    }
                }
            });

            Log.d("finished"," executorServiceDownloadWaterfallForInter finished");
        });
    }


    /**
     * Passes the four local file paths and the ad's bundle, video URL, waterfall name and ad name
     * as extras. Every path that reaches here has already set all four files and adData.
     */
    private void SwitchToInterstitialActivity(CustomInterstitial customInterstitial)
    {

        Intent intent = new Intent(activity, PromotionActivity.class);

        intent.putExtra("videoFilePath", customInterstitial.videoFile.getPath());
        intent.putExtra("headerFilePath", customInterstitial.ivHeaderFile.getPath());
        intent.putExtra("logoFilePath", customInterstitial.ivLogoFile.getPath());
        intent.putExtra("playFilePath", customInterstitial.ivPlayFile.getPath());
        intent.putExtra("bundleId", customInterstitial.adData.getAppBundle());
        intent.putExtra("videoURL", customInterstitial.adData.getVideoUrl());
        intent.putExtra("waterfallName", customInterstitial.adData.getWaterfallName());
        intent.putExtra("AdName", customInterstitial.adData.getAdName());

        activity.startActivity(intent);

        // Fades the promotion in; the 0 means no exit animation for the current activity.
        activity.overridePendingTransition(R.anim.fade_in, 0);

    }
}
