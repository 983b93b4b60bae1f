/*
 * Holds one GIF resource id, printed as Gif(gifImage=...).
 */
package com.zenvito.charginganimation.theme

data class Model(var gifImage: Int) {
    override fun toString(): String {
        return "Gif(gifImage=$gifImage)"
    }
}
