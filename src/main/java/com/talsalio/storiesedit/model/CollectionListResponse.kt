/*
 * Returns the collections page, but hasData also requires that page's inner data list.
 */
package com.talsalio.storiesedit.model

class CollectionListResponse: GraphResult<CollectionResult, CollectionList>() {
  override fun hasData(): Boolean {
    return this.data?.collections?.data != null
  }

  override fun result(): CollectionList? {
    return this.data?.collections
  }
}
