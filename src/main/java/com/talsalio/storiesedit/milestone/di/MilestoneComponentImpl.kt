package com.talsalio.storiesedit.milestone.di

import com.talsalio.storiesedit.di.CoreComponent
import com.talsalio.storiesedit.milestone.MilestoneTracker

class MilestoneComponentImpl(coreComponent: CoreComponent) : MilestoneComponent {
  /**
   * Built once per component instance from the app context.
   */
  override val tracker: MilestoneTracker = MilestoneTracker(coreComponent.app)
}
