/*
 * Holds the BASE_URL string constant; the private constructor leaves INSTANCE as the only object.
 */
package com.zenvito.charginganimation.theme.constants;

public final class Constants {
   public static final String BASE_URL = "https://media-bucket.example/public/";
   public static final Constants INSTANCE = new Constants();

   private Constants() {
   }
}
