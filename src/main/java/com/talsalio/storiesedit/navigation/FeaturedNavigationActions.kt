package com.talsalio.storiesedit.navigation

import androidx.navigation.NavController
import com.talsalio.storiesedit.features.home.view.HomeFragmentDirections
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.model.TemplateListResponse

/**
 * Navigation out of the home screen, through the actions of the home graph. Every action does
 * nothing when the controller is null.
 */
object FeaturedNavigationActions {

    fun openCollection(navController: NavController?, collectionId: String?) {
        navController?.navigate(HomeFragmentDirections.showTemplateSelection(collectionId, FilterMode.COLLECTION.toString()))
    }

    fun openCollection(navController: NavController?, collection: TemplateCollection) {
        openCollection(navController, collection.uuid)
    }

    fun openCategory(navController: NavController?, categoryId: String?) {
        navController?.navigate(HomeFragmentDirections.showTemplateSelection(categoryId, FilterMode.CATEGORY.toString()))
    }

    fun openSettings(navController: NavController?) {
        navController?.navigate(HomeFragmentDirections.openSettings())
    }

    fun showUpgradeModal(navController: NavController?) {
        navController?.navigate(HomeFragmentDirections.showUpgradeModal("type", "home"))
    }

    fun openEditor(navController: NavController?, template: TemplateListResponse.Data) {
        navController?.navigate(HomeFragmentDirections.openEditor(template.uuid, null))
    }
}
