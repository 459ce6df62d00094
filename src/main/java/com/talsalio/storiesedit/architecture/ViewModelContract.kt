/*
 * View models implementing this receive events, which extend ViewStateEvent, through process.
 */
package com.talsalio.storiesedit.architecture

interface ViewModelContract<E: ViewStateEvent> {
  fun process(event: E)
}
