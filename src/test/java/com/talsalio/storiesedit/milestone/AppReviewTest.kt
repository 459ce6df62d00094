/*
 * Checks when Home shows the app-review prompt and how each answer changes the milestone tracker
 * taken from the app-review component. Tests either seed counts on the tracker or pass increments
 * to checkForAppReview, then count dialogs through ShadowDialog to see whether a prompt appeared.
 * Draft, export and favourite counts totalling five bring the prompt: Not sure yet resets them, a
 * first No sets a resume date about three months ahead, and a second No sets neverShowPopup.
 * letTheWaitPass moves the stored date into the past so the wait can end without moving the clock.
 */
package com.talsalio.storiesedit.milestone

import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.milestone.di.MilestoneComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.Instant

/** The app-review prompt: five milestones (drafts saved, exports, favourites) ask for a review. */
@RunWith(RobolectricTestRunner::class)
class AppReviewTest : AppTest() {

    /**
     * A getter, so each read looks the component up again instead of holding one instance.
     */
    private val tracker get() = component<MilestoneComponent>("app-review").tracker

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Counts every dialog shown since the test began, dismissed ones included, so the count only
     * grows.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().size

    /** Lets the postponement run out, as three months would (the app reads the wall clock). */
    private fun letTheWaitPass() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putLong("pref_app_review_resume_date", Instant.now().minusSeconds(60).toEpochMilli()).commit()

    /** Answers the prompt shown last with the given button. */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Idling runs the button's posted handling before the test reads the tracker.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFavouriteThatMakesFiveMilestonesAsksForAReviewAndYesOpensThePlayStoreForGood() {
        // Two drafts and two exports make four milestones, so one favourite brings the total to
        // five.
        tracker.templateSaveDraft = 2
        tracker.templateExport = 2
        val home = home()
        val featured = home.findViewById<RecyclerView>(R.id.recyclerViewCategory)
        waitFor("the featured templates") { featured.findViewHolderForAdapterPosition(0) != null }
        // The long press on the first featured template is the favourite that makes the fifth
        // milestone.
        featured.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()

        waitFor("the review prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Would you rate us on the Play Store?", prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Not sure yet", prompt.getButton(DialogInterface.BUTTON_NEUTRAL).text.toString())
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Uri.parse("market://details?id=com.talsalio.storiesedit"), shadowOf(home).nextStartedActivity.data)

        // After Yes, another milestone brings no new prompt, so the dialog count stays at one.
        home.checkForAppReview(favorite = 1)
        assertEquals(1, dialogs())
    }

    @Test
    fun notSureStartsTheCountAgainNoWaitsThreeMonthsAndASecondNoIsFinal() {
        val home = home()
        // Four drafts are one short of five; the single export that follows brings the first
        // prompt.
        home.checkForAppReview(draft = 4)
        assertEquals(0, dialogs())
        home.checkForAppReview(export = 1)
        assertEquals(1, dialogs())
        answer(DialogInterface.BUTTON_NEUTRAL)
        // Not sure yet sets all three counts back to zero.
        assertEquals(listOf(0, 0, 0), listOf(tracker.templateSaveDraft, tracker.templateExport, tracker.templateFavorite))
        home.checkForAppReview(favorite = 1)
        assertEquals(1, dialogs())

        home.checkForAppReview(draft = 4)
        assertEquals(2, dialogs())
        answer(DialogInterface.BUTTON_NEGATIVE)
        // A window of 88 to 92 days allows for months of different lengths from now to the resume
        // date.
        val wait = Duration.ofMillis(tracker.resumeDate - Instant.now().toEpochMilli())
        assertTrue("resumes in $wait", wait > Duration.ofDays(88) && wait <= Duration.ofDays(92))
        assertFalse(tracker.neverShowPopup)
        home.checkForAppReview(export = 1)
        // While the wait lasts, even a sixth milestone brings no prompt.
        assertEquals(2, dialogs())

        letTheWaitPass()
        // Once the wait is over, a check that adds nothing shows the prompt again.
        home.checkForAppReview()
        assertEquals(3, dialogs())
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(tracker.neverShowPopup)
        letTheWaitPass()
        home.checkForAppReview(draft = 1)
        // After the second No, neither the wait running out nor a new draft brings the prompt
        // back.
        assertEquals(3, dialogs())
    }
}
