/*
 * Purchase runs as a chain of callbacks: connection setup, product lookup, then the billing flow.
 * The store's answer arrives in onPurchasesUpdated because this object is the client's listener,
 * and purchased, unacknowledged items are acknowledged there. The premium flag lives in the
 * private "billing" preferences under "premium"; handlePurchase$lambda$1 writes it and isPremium
 * reads it, both through MyApplication.getInstance().
 */
package com.zenvito.charginganimation.theme.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zenvito.charginganimation.theme.MyApplication;

import java.util.Collections;
import java.util.List;

/**
 * The remove-ads purchase through Google Play Billing. A bought product is acknowledged, and only
 * an OK answer to that acknowledgement records premium.
 */
public final class BillingUtilsAPI implements PurchasesUpdatedListener {
   private static final String PREFERENCES = "billing";
   private final BillingClient billingClient;

   public BillingUtilsAPI(Context context) {
      // With pending purchases enabled, a purchase can arrive in the PENDING state.
      // onPurchasesUpdated skips it until it is reported as PURCHASED.
      billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
   }

   /**
    * Connects, looks the product up and opens the store's purchase flow; without a store nothing
    * opens.
    */
   public void purchase(Activity activity, String productId) {
      // Each call opens a new connection, and the lookup and flow happen only inside its setup
      // callback.
      billingClient.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult result) {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
               return;
            }
            // Looked up as a one-time INAPP product. An unknown id yields an empty details list,
            // which the check below treats like an error.
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(product)).build();
            billingClient.queryProductDetailsAsync(params, (detailsResult, details) -> {
               if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                  return;
               }
               // Only the first details entry is used, matching the single product requested.
               BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                       .setProductDetails(details.get(0)).build();
               billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                       .setProductDetailsParamsList(Collections.singletonList(productParams)).build());
            });
         }

         // A disconnect is ignored; the next purchase call connects again.
         @Override
         public void onBillingServiceDisconnected() {
         }
      });
   }

   @Override
   public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
      // Covers cancelled or failed flows and a null list, in which case nothing is acknowledged.
      if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
         return;
      }
      for (Purchase purchase : purchases) {
         // Already acknowledged purchases are skipped, so a repeated update does not acknowledge
         // twice.
         if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, BillingUtilsIAP$$ExternalSyntheticLambda0.INSTANCE);
         }
      }
   }

   /**
    * Writes premium only for an OK result and only when MyApplication.getInstance() returns an
    * instance.
    */
   public static void handlePurchase$lambda$1(BillingResult result) {
      MyApplication app = MyApplication.getInstance();
      if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && app != null) {
         // apply writes to disk in the background but updates the in-memory preferences at once,
         // so isPremium sees true right after.
         app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("premium", true).apply();
      }
   }

   /**
    * False until an acknowledgement has answered OK.
    */
   public static boolean isPremium() {
      MyApplication app = MyApplication.getInstance();
      // Also false when no MyApplication instance exists yet.
      return app != null && app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("premium", false);
   }
}
