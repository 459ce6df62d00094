package com.talsalio.storiesedit.architecture

/**
 * This abstract class represents a usecase which services a get command.
 * SE: The generic R is the type of the return object; S and T are the types of the parameters.
 *
 * Parameters are the actual parameter objects that we pass into the method, and then that
 * can be used by the inner code to get things.
 *
 */
abstract class Parameter2UsecaseWithReturn<S, T, R> {
    /**
     * The result is returned directly, unlike the callback variants, which deliver it via a
     * callback.
     */
    abstract fun execute(
        param: S,
        param2: T
    ): R
}
