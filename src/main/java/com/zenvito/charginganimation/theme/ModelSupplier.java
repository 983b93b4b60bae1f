/*
 * Holds a fixed list of twelve Model entries, each wrapping one drawable resource id. The list is
 * built once in the static initializer and handed out through getGifs on the shared INSTANCE, so
 * every caller gets the same list.
 */
package com.zenvito.charginganimation.theme;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ModelSupplier {
   private static final List<Model> Gifs;
   public static final ModelSupplier INSTANCE = new ModelSupplier();

   private ModelSupplier() {
   }

   public final List<Model> getGifs() {
      return Gifs;
   }

   static {
      // The array order here is the order callers see; charging2 and charging8 are not included.
      Gifs = CollectionsKt.listOf(new Model[]{new Model(R.drawable.charging1), new Model(R.drawable.charging3), new Model(R.drawable.charging4), new Model(R.drawable.charging5), new Model(R.drawable.charging6), new Model(R.drawable.charging7), new Model(R.drawable.charging9), new Model(R.drawable.charging10), new Model(R.drawable.charging11), new Model(R.drawable.charging12), new Model(R.drawable.charging13), new Model(R.drawable.charging14)});
   }
}
