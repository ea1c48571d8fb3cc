/*
 * Holds two coin amounts as strings and carries them across Android Parcels, writing and reading
 * both fields in the same fixed order.
 */
package com.meizu.flyme.gamecenter.net.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * Desc: 喵币
 */
data class MiaoCoinVO(val totalCoin: String, val willBeCoin: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MiaoCoinVO> = object : Parcelable.Creator<MiaoCoinVO> {
            override fun createFromParcel(parcel: Parcel): MiaoCoinVO {
                return MiaoCoinVO(parcel)
            }

            override fun newArray(size: Int): Array<MiaoCoinVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the two strings in the order writeToParcel writes them; if either read yields null,
     * the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The write order must match the read order in the Parcel constructor, or the two values come
     * back swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(totalCoin)
        parcel.writeString(willBeCoin)
    }

    override fun describeContents(): Int {
        return 0
    }
}
