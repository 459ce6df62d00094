/*
 * Returns the whole FeaturedResponse as its result; data presence alone decides hasData.
 */
package com.talsalio.storiesedit.model

class FeaturedContentResponse: GraphResult<FeaturedResponse, FeaturedResponse>() {
  override fun hasData(): Boolean {
    return this.data != null
  }

  override fun result(): FeaturedResponse? {
    return this.data
  }
}
