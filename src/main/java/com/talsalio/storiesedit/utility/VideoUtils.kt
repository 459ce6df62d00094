/*
 * Rounds a target video dimension down to a multiple of a step derived from the greatest common
 * divisor of the source size. For 1920x1080 the gcd is 120, so a target width of 725 gives a step
 * of 725 / 120 = 6, and the result is 725 - 725 mod 6 = 720.
 */
package com.talsalio.storiesedit.utility

object VideoUtils {

    @JvmStatic
    fun getScaledFlexibleWidth(originalWidth: Int, originalHeight: Int, targetWidth: Int): Int {
        return targetWidth - (mod(targetWidth, getSmallestDivisor(originalWidth, originalHeight, targetWidth)))
    }

    @JvmStatic
    fun getScaledFlexibleHeight(originalWidth: Int, originalHeight: Int, targetHeight: Int): Int {
        return targetHeight - (mod(targetHeight, getSmallestDivisor(originalWidth, originalHeight, targetHeight)))
    }

    /**
     * For positive y, keeps the remainder between 0 and y - 1, even when x is negative.
     */
    @JvmStatic
    private fun mod(x: Int, y: Int): Int {
        val mod = x % y

        return if (mod < 0) mod + y else mod
    }

    @JvmStatic
    fun getSmallestDivisor(originalWidth: Int, originalHeight: Int, targetSize: Int): Int {
        val gcd = gcd(originalWidth, originalHeight)
        return targetSize / gcd
    }

    @JvmStatic
    fun gcd(p: Int, q: Int): Int {
        return if (q == 0) p else gcd(q, p % q)
    }

    @JvmStatic
    fun getScaledFlexibleHeightFromWidth(width: Int, aspectRatio: Float) = (width / aspectRatio).toInt()

    @JvmStatic
    fun getScaledFlexibleWidthFromHeight(height: Int, aspectRatio: Float) = (height / aspectRatio).toInt()
}
