package com.talsalio.storiesedit.architecture

/**
 * SE: A Nudge class. Really just a signal to do something.
 * Most useful when you pass this in EventSources, then you know to do something.
 *
 */
class Nudge
