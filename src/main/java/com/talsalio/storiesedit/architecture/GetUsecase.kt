package com.talsalio.storiesedit.architecture

/**
 * This abstract class represents a usecase which services a get command.
 * SE: This uses generics, so it can return any kind of object.
 *
 * We pass the return type into the class to give us fully typed returns in the extending class.
 *
 */
abstract class GetUsecase<T> {
    /**
     * Takes no arguments; everything the lookup needs comes from the implementation.
     */
    abstract fun execute(): T
}
