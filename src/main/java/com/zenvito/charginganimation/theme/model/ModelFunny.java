/*
 * Mutable holder for a single funny URL string, null until setFunnyUrl is called.
 */
package com.zenvito.charginganimation.theme.model;

public final class ModelFunny {
   private String funnyUrl;

   public final String getFunnyUrl() {
      return this.funnyUrl;
   }

   public final void setFunnyUrl(String funnyUrl) {
      this.funnyUrl = funnyUrl;
   }
}
