/*
 * A paged list of TemplateCollection items, left open for subclassing.
 */
package com.talsalio.storiesedit.model

open class CollectionList: PagedListImpl<TemplateCollection>()
