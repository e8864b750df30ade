/*
 * Lists the picture categories and pairs each one with a display string, a color, an icon and a
 * databaseName string.
 */
package com.mitalix.pbn.data.memory

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mitalix.paintbynumber.R

/**
 * Declaration order fixes ordinal and values() order. databaseName is the lowercase enum
 * name for every entry except HARD and FOR_KIDS.
 */
enum class Category(@StringRes val nameResId: Int,
                    val databaseName: String?,
                    @ColorRes val colorRes: Int,
                    @DrawableRes val iconResId: Int) {
	/**
	 * Color resources don't follow declaration order: ALL uses category_1 but ART uses
	 * category_18. Each color therefore belongs to its entry and can't be derived from the
	 * ordinal.
	 */
	ALL(R.string.category_all, "all", R.color.category_1, R.drawable.ic_category_all),
	SPECIAL(R.string.category_special, "special", R.color.category_2, R.drawable.ic_category_special),
	ART(R.string.category_art, "art", R.color.category_18, R.drawable.ic_category_art),
	COLLAGE(R.string.category_collage, "collage", R.color.category_17, R.drawable.ic_category_collage),
	PEOPLE(R.string.category_people, "people", R.color.category_5, R.drawable.ic_category_people),
	FANTASY(R.string.category_fantasy, "fantasy", R.color.category_19, R.drawable.ic_category_fantasy),
	MOSAIC(R.string.category_mosaic, "mosaic", R.color.category_20, R.drawable.ic_category_mosaic),
	ANIMALS(R.string.cat_animals, "animals", R.color.category_6, R.drawable.ic_category_animals),
	BONUS(R.string.category_bonus, "bonus", R.color.category_4, R.drawable.ic_category_bonus),
	MANDALAS(R.string.category_mandalas, "mandalas", R.color.category_7, R.drawable.ic_category_mandalas),
	PATTERNS(R.string.category_patterns, "patterns", R.color.category_8, R.drawable.ic_category_patterns),
	NATURE(R.string.cat_nature, "nature", R.color.category_9, R.drawable.ic_category_nature),
	MESSAGES(R.string.category_messages, "messages", R.color.category_10, R.drawable.ic_category_messages),
	BUTTERFLIES(R.string.category_butterflies, "butterflies", R.color.category_11, R.drawable.ic_category_butterflies),
	LIFESTYLE(R.string.category_lifestyle, "lifestyle", R.color.category_12, R.drawable.ic_category_lifestyle),
	/**
	 * Entries can be reordered or inserted only if nothing relies on ordinal values that are
	 * already stored or compared.
	 */
	TRAVELLING(R.string.category_travelling, "travelling", R.color.category_13, R.drawable.ic_category_travelling),
	BOUQUETS(R.string.category_bouquets, "bouquets", R.color.category_14, R.drawable.ic_category_bouquets),
	/**
	 * HARD is the only entry whose databaseName is null, so code reading that field must
	 * allow for null.
	 */
	HARD(R.string.category_hard, null, R.color.category_16, R.drawable.ic_hard),
	/**
	 * FOR_KIDS is stored as "kids" and displayed with cat_simple, so its enum name, databaseName
	 * and display string all differ.
	 */
	FOR_KIDS(R.string.cat_simple, "kids", R.color.category_15, R.drawable.ic_category_simple);
	
	/**
	 * The empty companion object lets extension functions and properties be declared on Category
	 * itself.
	 */
	companion object
}
