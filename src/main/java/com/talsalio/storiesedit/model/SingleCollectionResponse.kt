/*
 * Unwraps a TemplateCollection from the collection field of a TemplateCollectionResult. hasData
 * and result test the same field, so they always agree.
 */
package com.talsalio.storiesedit.model

class SingleCollectionResponse : GraphResult<TemplateCollectionResult, TemplateCollection>() {

    override fun hasData() = data?.collection != null

    override fun result() = data?.collection
}
