/*
 * Extensions that return a ViewModel of the reified type T scoped to a Fragment or
 * FragmentActivity. With no creator the provider's default factory is used; otherwise the creator
 * is handed to BaseViewModelFactory.
 */
package com.talsalio.storiesedit.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory

/**
 * A new ViewModelProvider is built on each call, but get returns the T already held in this
 * scope's store if one exists.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(noinline creator: (() -> T)? = null): T {
    @Suppress("UNCHECKED_CAST")
    return if (creator == null) ViewModelProvider(this).get(T::class.java)
    else ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}

inline fun <reified T : ViewModel> FragmentActivity.getViewModel(noinline creator: (() -> T)? = null): T {
    @Suppress("UNCHECKED_CAST")
    return if (creator == null) ViewModelProvider(this).get(T::class.java)
    else ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}
