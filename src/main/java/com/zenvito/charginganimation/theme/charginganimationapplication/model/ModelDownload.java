/*
 * Mutable holder for one string, downloadGifs, read and written through its getter and setter;
 * null until set.
 */
package com.zenvito.charginganimation.theme.charginganimationapplication.model;

public final class ModelDownload {
   private String downloadGifs;

   public final String getDownloadGifs() {
      return this.downloadGifs;
   }

   public final void setDownloadGifs(String downloadGifs) {
      this.downloadGifs = downloadGifs;
   }
}
