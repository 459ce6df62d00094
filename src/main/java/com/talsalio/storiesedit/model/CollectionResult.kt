/*
 * Holds the CollectionList that CollectionListResponse returns from its result method.
 */
package com.talsalio.storiesedit.model

data class CollectionResult(
    val collections : CollectionList
)
