/*
 * Holds the home cards in a mutable ArrayList of MainCardsEntity.
 */
package com.renvozo.dacommon.entity

import androidx.annotation.Keep

@Keep
data class MainHomeEntity(
    val cards: ArrayList<MainCardsEntity>
)
