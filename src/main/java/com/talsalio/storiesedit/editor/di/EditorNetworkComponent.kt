/*
 * Extends NetworkComponent with the editor's stickers and templates network repositories, left
 * abstract for an implementation to supply.
 */
package com.talsalio.storiesedit.editor.di

import com.talsalio.storiesedit.di.NetworkComponent
import com.talsalio.storiesedit.network.repository.stickers.StickersNetworkRepository
import com.talsalio.storiesedit.network.repository.templates.TemplateRepository

abstract class EditorNetworkComponent : NetworkComponent {
    abstract val stickers: StickersNetworkRepository
    abstract val templates: TemplateRepository
}
