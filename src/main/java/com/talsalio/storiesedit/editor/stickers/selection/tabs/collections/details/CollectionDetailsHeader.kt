/*
 * Holds the header fields of a sticker collection's details as one immutable value, with equality
 * and copy from the data class.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details

/**
 * Every field defaults to false or null, so CollectionDetailsHeader() with no arguments is a
 * header whose hasHeaderData is false.
 */
data class CollectionDetailsHeader(val hasHeaderData: Boolean = false,
                                   val industry: String? = null,
                                   val showPremium: Boolean = false,
                                   val profilePicUrl: String? = null,
                                   val collectionName: String? = null,
                                   val igUsername: String? = null,
                                   val website: String? = null,
                                   val displayedWebsite: String? = null
)
