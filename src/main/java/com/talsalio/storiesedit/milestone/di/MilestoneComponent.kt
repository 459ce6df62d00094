package com.talsalio.storiesedit.milestone.di

import com.talsalio.storiesedit.di.Component
import com.talsalio.storiesedit.milestone.MilestoneTracker

/**
 * Component contract exposing the milestone tracker.
 */
interface MilestoneComponent : Component {
  val tracker: MilestoneTracker
}
