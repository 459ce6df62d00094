/*
 * Lists what the home screen's dependency graph exposes: one view model each for templates,
 * categories, collections and featured content, the template-list analytics, and the network
 * component. Implementations build these once when the component is created.
 */
package com.talsalio.storiesedit.features.home.di

import com.talsalio.storiesedit.di.Component
import com.talsalio.storiesedit.features.home.analytics.TemplateListAnalytics
import com.talsalio.storiesedit.features.home.view.categories.CategoriesViewModel
import com.talsalio.storiesedit.features.home.view.collections.CollectionsViewModel
import com.talsalio.storiesedit.features.home.view.divein.TemplateListViewModel
import com.talsalio.storiesedit.features.home.view.featured.FeaturedViewModel

interface HomeComponent : Component {
    val templates: TemplateListViewModel
    val categories: CategoriesViewModel
    val collections: CollectionsViewModel
    val featured: FeaturedViewModel
    val analytics: TemplateListAnalytics
    val network: HomeNetworkComponent
}
