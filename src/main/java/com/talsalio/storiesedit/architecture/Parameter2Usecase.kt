package com.talsalio.storiesedit.architecture

/**
 * This abstract class represents a usecase which takes two parameters and returns nothing.
 * SE: The generics are the types of the parameters, not a return type.
 *
 * This is generally a command to do something.
 *
 */
abstract class Parameter2Usecase<S, T> {
    /**
     * Returns nothing, so any outcome must be observed elsewhere.
     */
    abstract fun execute(
        param: S,
        param2: T
    )
}
