/*
 * An Application subclass that only sets up Amplify. In onCreate it stores itself in the static
 * singleton field, adds the Cognito auth and S3 storage plugins, then configures Amplify with the
 * application context. A configuration failure is logged and not rethrown. Companion.getInstance
 * returns whatever the singleton field holds.
 */
package com.zenvito.charginganimation.theme.amplify;

import android.app.Application;
import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;

public final class MyAmplifyApp extends Application {
   public static final MyAmplifyApp.Companion Companion = new MyAmplifyApp.Companion();
   private static MyAmplifyApp singleton;

   @Override
   public void onCreate() {
      super.onCreate();
      singleton = this;

      try {
         Amplify.addPlugin(new AWSCognitoAuthPlugin());
         Amplify.addPlugin(new AWSS3StoragePlugin());
         Amplify.configure(this.getApplicationContext());
         Log.i("MyAmplifyApp", "Initialized Amplify");
      } catch (AmplifyException e) {
         Log.i("MyAmplifyApp", "Could not initialize Amplify", e);
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public final MyAmplifyApp getInstance() {
         if (MyAmplifyApp.singleton == null) {
            MyAmplifyApp.singleton = new MyAmplifyApp();
         }

         return MyAmplifyApp.singleton;
      }
   }
}
