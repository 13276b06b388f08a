/*
 * Gives Basket a second name, SqlDelight_Basket, for code expecting that name.
 */
package com.briririx.customer.model

typealias SqlDelight_Basket = Basket
