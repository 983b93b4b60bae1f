/*
 * Mutable holder for a single cartoon URL string, null until setCartoonUrl is called.
 */
package com.zenvito.charginganimation.theme.model;

public final class ModelCartoons {
   private String cartoonUrl;

   public final String getCartoonUrl() {
      return this.cartoonUrl;
   }

   public final void setCartoonUrl(String cartoonUrl) {
      this.cartoonUrl = cartoonUrl;
   }
}
