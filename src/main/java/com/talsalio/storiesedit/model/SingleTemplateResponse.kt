/*
 * Unwraps the template from SingleTemplate data, and hasData matches a non-null result().
 */
package com.talsalio.storiesedit.model

class SingleTemplateResponse : GraphResult<SingleTemplate, Template>() {
    override fun hasData() = data?.template != null

    override fun result() = data?.template
}
