/*
 * Turns parsed main categories into a display list headed by synthetic best-selling and,
 * optionally, discounted entries. Each entry answers an id, a name and an image Uri: real
 * categories read these from parsed data, while the two singletons use string resources and
 * bundled drawables.
 */
package com.briririx.customer.model.response.data

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import arrow.syntax.collections.prependTo
import com.briririx.customer.R

sealed class MainCategoryPresentable {
    companion object {
        /**
         * Ids for the two singleton entries, so callers can compare id() against them to recognize
         * the synthetic entries.
         */
        const val BEST_SELLING_ID = -1
        const val DISCOUNTED_ID = -2

        /**
         * prependTo puts an item in front of a list, so with a discount the order is Discounted,
         * BestSelling, then categories in input order; e.g. two categories yield four entries, or
         * three without a discount.
         */
        operator fun invoke(hasDiscount: Boolean, main: List<MainCategories.MainCategory>): List<MainCategoryPresentable> =
                if (!hasDiscount) BestSelling prependTo main.map { Actual(it) }
                else Discounted prependTo (BestSelling prependTo main.map { Actual(it) })
    }

    abstract fun id(): Int

    abstract fun name(ctx: Context): String

    abstract fun imgUrl(ctx: Context): Uri

    data class Actual(val category: MainCategories.MainCategory) : MainCategoryPresentable() {
        override fun id() = category.categoryId

        override fun name(ctx: Context) = category.categoryName

        /**
         * The icon path is appended unchanged, so a leading slash in it would produce a double
         * slash.
         */
        override fun imgUrl(ctx: Context): Uri = Uri.parse("https://www.shop.example/" + category.categoryIconUrl)
    }

    object BestSelling : MainCategoryPresentable() {
        override fun id() = BEST_SELLING_ID

        override fun name(ctx: Context): String = ctx.getString(R.string.category_title_best_selling)

        override fun imgUrl(ctx: Context): Uri =
                Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ctx.resources.getResourcePackageName(R.drawable.product_bestseller) + '/' + ctx.resources.getResourceTypeName(R.drawable.product_bestseller) + '/' + ctx.resources.getResourceEntryName(R.drawable.product_bestseller))
    }

    object Discounted : MainCategoryPresentable() {
        override fun id() = DISCOUNTED_ID

        override fun name(ctx: Context): String = ctx.getString(R.string.category_title_dicounted)

        override fun imgUrl(ctx: Context): Uri =
                Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ctx.resources.getResourcePackageName(R.drawable.product_discounted) + '/' + ctx.resources.getResourceTypeName(R.drawable.product_discounted) + '/' + ctx.resources.getResourceEntryName(R.drawable.product_discounted))
    }
}
