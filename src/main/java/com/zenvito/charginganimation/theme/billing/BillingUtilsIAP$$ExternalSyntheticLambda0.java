/*
 * A single shared listener that Play Billing calls with the result of acknowledging a purchase. It
 * passes that BillingResult straight to BillingUtilsAPI.handlePurchase$lambda$1 and does nothing
 * else.
 */
package com.zenvito.charginganimation.theme.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class BillingUtilsIAP$$ExternalSyntheticLambda0 implements AcknowledgePurchaseResponseListener {
   public static final BillingUtilsIAP$$ExternalSyntheticLambda0 INSTANCE = new BillingUtilsIAP$$ExternalSyntheticLambda0();

   private BillingUtilsIAP$$ExternalSyntheticLambda0() {
   }

   @Override
   public final void onAcknowledgePurchaseResponse(BillingResult result) {
      BillingUtilsAPI.handlePurchase$lambda$1(result);
   }
}
