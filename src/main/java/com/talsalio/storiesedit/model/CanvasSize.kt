/*
 * Fixed set of canvas presets, each a singleton subtype carrying a ratio string, a label and an
 * export pixel size. Ratio multipliers and web dimensions are computed lazily from those values,
 * with web size obtained by dividing the export size by a shared scale, the 9:16 preset's export
 * width over 378. fromRatioString maps a ratio back to its preset and falls back to NineSixteen,
 * while listAll returns Square, FourFive, TwoThree and NineSixteen in that order. Each preset
 * parcels as a single marker int and unparcels to its own singleton.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import okhttp3.internal.toImmutableList

sealed class CanvasSize(val ratio: String, val label: String, val exportWidth: Int, val exportHeight: Int)
  : Parcelable {
  /**
   * The ratio must hold two numbers around a colon; for "4:5" this gives 0.8 and heightMultiplier
   * gives 1.25.
   */
  val widthMultiplier: Float by lazy {
    val splits = ratio.split(":")
    val width = splits[0]
    val height = splits[1]
    width.toFloat().div(height.toFloat())
  }
  val heightMultiplier: Float by lazy {
    val splits = ratio.split(":")
    val width = splits[0]
    val height = splits[1]
    height.toFloat().div(width.toFloat())
  }

  /**
   * With scale 1080/378, about 2.857, NineSixteen maps to roughly 378 by 672 and TwoThree to
   * roughly 350 by 525, with toInt truncating any fraction.
   */
  val webWidth: Int by lazy { (exportWidth.div(scale)).toInt() }
  val webHeight: Int by lazy { (exportHeight.div(scale)).toInt() }

  companion object {
    fun listAll(): List<CanvasSize> {
      return mutableListOf<CanvasSize>(Square, FourFive, TwoThree, NineSixteen).toImmutableList()
    }

    /**
     * Computed on first access instead of when the companion initializes, and shared by every
     * preset.
     */
    val scale: Float by lazy { NineSixteen.exportWidth.toFloat().div(378) }


    /**
     * An unknown string yields the same result as "9:16", so callers cannot tell a bad ratio from
     * a real story ratio.
     */
    fun fromRatioString(ratio: String): CanvasSize {
      return when (ratio) {
        Square.ratio -> Square
        FourFive.ratio -> FourFive
        TwoThree.ratio -> TwoThree
        NineSixteen.ratio -> NineSixteen
        else -> NineSixteen
      }
    }
  }


  object NineSixteen : CanvasSize("9:16", "Story", 1080, 1920), Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // Only a marker is written because the object has no per-instance state; createFromParcel
      // returns the singleton for any nonzero value.
      parcel.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<NineSixteen> = object : Parcelable.Creator<NineSixteen> {
      override fun createFromParcel(parcel: Parcel): NineSixteen? {
        return if (parcel.readInt() != 0) {
          NineSixteen
        } else {
          null
        }
      }

      override fun newArray(size: Int): Array<NineSixteen?> {
        return arrayOfNulls(size)
      }
    }
  }


  object Square : CanvasSize("1:1", "Social Media", 1080, 1080), Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Square> = object : Parcelable.Creator<Square> {
      override fun createFromParcel(parcel: Parcel): Square? {
        return if (parcel.readInt() != 0) {
          Square
        } else {
          null
        }
      }

      override fun newArray(size: Int): Array<Square?> {
        return arrayOfNulls(size)
      }
    }
  }

  object FourFive : CanvasSize("4:5", "Portrait", 1080, 1350), Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<FourFive> = object : Parcelable.Creator<FourFive> {
      override fun createFromParcel(parcel: Parcel): FourFive? {
        return if (parcel.readInt() != 0) {
          FourFive
        } else {
          null
        }
      }

      override fun newArray(size: Int): Array<FourFive?> {
        return arrayOfNulls(size)
      }
    }
  }

  object TwoThree : CanvasSize("2:3", "Pinterest", 1000, 1500), Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TwoThree> = object : Parcelable.Creator<TwoThree> {
      override fun createFromParcel(parcel: Parcel): TwoThree? {
        return if (parcel.readInt() != 0) {
          TwoThree
        } else {
          null
        }
      }

      override fun newArray(size: Int): Array<TwoThree?> {
        return arrayOfNulls(size)
      }
    }
  }

}
