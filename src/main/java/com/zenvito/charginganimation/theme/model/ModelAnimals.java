/*
 * Mutable holder for a single animal URL string, null until setAnimalUrl is called.
 */
package com.zenvito.charginganimation.theme.model;

public final class ModelAnimals {
   private String animalUrl;

   public final String getAnimalUrl() {
      return this.animalUrl;
   }

   public final void setAnimalUrl(String animalUrl) {
      this.animalUrl = animalUrl;
   }
}
