/*
 * Stores a Boolean as one byte, and any nonzero byte reads as true.
 */
package com.briririx.customer.util.syntax

import android.os.Parcel

fun Parcel.readBoolean() = readByte() != 0.toByte()

fun Parcel.writeBoolean(bool: Boolean) {
  writeByte(if (bool) 1 else 0)
}
