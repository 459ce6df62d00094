package com.talsalio.storiesedit.model

import androidx.annotation.FontRes

/**
 * A font the text editor offers: its font resource, the name it is shown and stored under, and
 * the name analytics reports.
 */
data class FontModel(
    @FontRes val res: Int,
    val name: String,
    val analyticsName: String
)
