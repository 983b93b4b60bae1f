/*
 * As an Application subclass, its onCreate runs at process start before any activity. It starts
 * the Mobile Ads SDK, creates the app-open ad manager, stores itself in two static fields, then
 * registers the Cognito auth and S3 storage plugins with Amplify and configures it. An Amplify
 * failure is logged and swallowed, so startup carries on without it.
 */
package com.zenvito.charginganimation.theme;

import android.app.Application;
import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

public class MyApplication extends Application {
   public static Boolean interstitialAdIsLoaded = false;
   public static final MyApplication.Companion Companion = new MyApplication.Companion();
   private static MyApplication app;
   private static AppOpenManager appOpenManager;
   private static MyApplication singleton;

   @Override
   public void onCreate() {
      super.onCreate();
      // The completion callback is empty, so nothing waits for ad initialization to finish.
      MobileAds.initialize(this, MyApplication::onAdsInitialized);
      appOpenManager = new AppOpenManager(this);
      app = this;
      singleton = this;

      // Plugins are added before configure so that configure can set them up; an AmplifyException
      // from any of these calls is only logged at info level.
      try {
         Amplify.addPlugin(new AWSCognitoAuthPlugin());
         Amplify.addPlugin(new AWSS3StoragePlugin());
         Amplify.configure(this.getApplicationContext());
         Log.i("MyAmplifyApp", "Initialized Amplify");
      } catch (AmplifyException e) {
         Log.i("MyAmplifyApp", "Could not initialize Amplify", e);
      }

   }

   private static void onAdsInitialized(InitializationStatus initializationStatus) {
   }

   /**
    * Returns the instance stored in onCreate, so it is null if called before onCreate has run.
    */
   public static MyApplication getInstance() {
      return app;
   }

   public static final class Companion {
      private Companion() {
      }

      public final MyApplication getInstance() {
         if (MyApplication.singleton == null) {
            MyApplication.singleton = new MyApplication();
         }

         return MyApplication.singleton;
      }
   }
}
