/*
 * Mutable holder for a single circle URL string, null until setCircleUrl is called.
 */
package com.zenvito.charginganimation.theme.model;

public final class ModelCircle {
   private String circleUrl;

   public final String getCircleUrl() {
      return this.circleUrl;
   }

   public final void setCircleUrl(String circleUrl) {
      this.circleUrl = circleUrl;
   }
}
