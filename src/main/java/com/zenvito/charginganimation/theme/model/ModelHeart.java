/*
 * Mutable holder for a single heart URL string, null until setHeartUrl is called.
 */
package com.zenvito.charginganimation.theme.model;

public final class ModelHeart {
   private String heartUrl;

   public final String getHeartUrl() {
      return this.heartUrl;
   }

   public final void setHeartUrl(String heartUrl) {
      this.heartUrl = heartUrl;
   }
}
