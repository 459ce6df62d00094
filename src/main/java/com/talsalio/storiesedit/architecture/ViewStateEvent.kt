/*
 * Open, empty base class for the events passed to ViewModelContract.process.
 */
package com.talsalio.storiesedit.architecture

open class ViewStateEvent
