/*
 * Converts between functions taking two to six separate arguments and one-argument functions
 * taking an Arrow tuple of the same size. tupled passes the tuple's fields a through f, in order,
 * to the wrapped function. untupled packs the separate arguments into a new tuple before calling
 * the wrapped function, so the two undo each other.
 */
package com.briririx.customer.util.syntax

import arrow.core.Tuple2
import arrow.core.Tuple3
import arrow.core.Tuple4
import arrow.core.Tuple5
import arrow.core.Tuple6

/**
 * For example, a sum (Int, Int) -> Int made tupled and applied to Tuple2(2, 3) returns 5.
 */
fun <T1, T2, R> Function2<T1, T2, R>.tupled(): (Tuple2<T1, T2>) -> R = {
  this(it.a, it.b)
}

fun <T1, T2, T3, R> Function3<T1, T2, T3, R>.tupled(): (Tuple3<T1, T2, T3>) -> R = {
  this(it.a, it.b, it.c)
}

fun <T1, T2, T3, T4, R> Function4<T1, T2, T3, T4, R>.tupled(): (Tuple4<T1, T2, T3, T4>) -> R = {
  this(it.a, it.b, it.c, it.d)
}

fun <T1, T2, T3, T4, T5, R> Function5<T1, T2, T3, T4, T5, R>.tupled(): (Tuple5<T1, T2, T3, T4, T5>) -> R = {
  this(it.a, it.b, it.c, it.d, it.e)
}

fun <T1, T2, T3, T4, T5, T6, R> Function6<T1, T2, T3, T4, T5, T6, R>.tupled(): (Tuple6<T1, T2, T3, T4, T5, T6>) -> R = {
  this(it.a, it.b, it.c, it.d, it.e, it.f)
}

/**
 * Each call builds a new tuple.
 */
fun <T1, T2, R> Function1<Tuple2<T1, T2>, R>.untupled(): (T1, T2) -> R = { p1: T1, p2: T2 ->
  this(Tuple2(p1, p2))
}

fun <T1, T2, T3, R> Function1<Tuple3<T1, T2, T3>, R>.untupled(): (T1, T2, T3) -> R = { p1: T1, p2: T2, p3: T3 ->
  this(Tuple3(p1, p2, p3))
}

fun <T1, T2, T3, T4, R> Function1<Tuple4<T1, T2, T3, T4>, R>.untupled(): (T1, T2, T3, T4) -> R = { p1: T1, p2: T2, p3: T3, p4: T4 ->
  this(Tuple4(p1, p2, p3, p4))
}

fun <T1, T2, T3, T4, T5, R> Function1<Tuple5<T1, T2, T3, T4, T5>, R>.untupled(): (T1, T2, T3, T4, T5) -> R = { p1: T1, p2: T2, p3: T3, p4: T4, p5: T5 ->
  this(Tuple5(p1, p2, p3, p4, p5))
}

fun <T1, T2, T3, T4, T5, T6, R> Function1<Tuple6<T1, T2, T3, T4, T5, T6>, R>.untupled(): (T1, T2, T3, T4, T5, T6) -> R = { p1: T1, p2: T2, p3: T3, p4: T4, p5: T5, p6: T6 ->
  this(Tuple6(p1, p2, p3, p4, p5, p6))
}
