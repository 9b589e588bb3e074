/*
 * Walks the biological summary and treatment wizards, each a ViewPager of step fragments opened
 * from a profile row. openWizard builds MainActivity, opens the profile tab and taps a row. page
 * finds the step shown now from the pager's fragment tag, and the click, type and pickDate helpers
 * act on that step, idling the main looper after taps. Tests check that field errors keep the
 * pager on its page, that Back moves through pages and then leaves the wizard, and that saved
 * values come back from GetUser.
 */
package fr.quatano.reinbow.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import fr.quatano.reinbow.R
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.profile.fragment.BiologicalSummaryStep1Fragment
import fr.quatano.reinbow.ui.profile.fragment.BiologicalSummaryStep2Fragment
import fr.quatano.reinbow.ui.profile.fragment.BiologicalSummaryUrineFragment
import fr.quatano.reinbow.ui.profile.fragment.ProfileBiologicalSummaryFragment
import fr.quatano.reinbow.ui.profile.fragment.ProfileFragment
import fr.quatano.reinbow.ui.profile.fragment.ProfileTreatmentFragment
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The biological summary and treatment wizards, opened from their profile rows. */
@RunWith(RobolectricTestRunner::class)
class ProfileWizardTest {

    /**
     * Set by openWizard. The tests use it for Back presses and string lookups.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        signIn()
    }

    /**
     * Runs the queued main-looper work, so clicks, fragment transactions and page changes take
     * effect before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the profile tab, taps [rowId] and gives the wizard fragment it added. */
    private inline fun <reified F : Fragment> openWizard(rowId: Int): F {
        // Each call builds a new MainActivity and replaces [main].
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_profile).performClick()
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag(main.getString(R.string.menu_home_profile)) as ProfileFragment
        profile.requireView().findViewById<View>(rowId).performClick()
        idle()
        // Wizards are tagged with their class's simple name. If the row added none, the cast
        // fails.
        return main.supportFragmentManager.findFragmentByTag(F::class.simpleName) as F
    }

    /** The page fragment the pager shows now (FragmentPagerAdapter's tag). */
    private fun page(wizard: Fragment, pagerId: Int): Fragment {
        val pager = wizard.requireView().findViewById<ViewPager>(pagerId)
        // The tag reads android:switcher:<pager id>:<position>, so while the pager shows position
        // 2 this finds the page tagged 2. A page not yet created makes the !! throw.
        return wizard.childFragmentManager.findFragmentByTag("android:switcher:$pagerId:${pager.currentItem}")!!
    }

    /**
     * Idling after every tap makes the page shown afterwards the one page() returns.
     */
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick().also { idle() }
    private fun Fragment.text(id: Int) = requireView().findViewById<EditText>(id).text.toString()
    private fun Fragment.type(id: Int, value: String) = requireView().findViewById<EditText>(id).setText(value)
    private fun Fragment.error(id: Int) = requireView().findViewById<TextInputLayout>(id).error?.toString()

    /** Taps a date field and picks the date in the DatePickerDialog it opens. */
    private fun Fragment.pickDate(id: Int, year: Int, month: Int, day: Int) {
        // Months count from zero: pickDate(id, 2020, 2, 5) is 5 March 2020, shown as 05/03/2020
        // and stored as 2020-03-05.
        click(id)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month, day) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun currentItem(wizard: Fragment, pagerId: Int) = wizard.requireView().findViewById<ViewPager>(pagerId).currentItem

    @Test
    fun biologicalSummaryOfAKidneyPatientIsSavedAndBackWalksThePages() {
        val wizard = openWizard<ProfileBiologicalSummaryFragment>(R.id.layRowProfileBilan)
        val pager = R.id.vpBiologicalSummary
        val irc = page(wizard, pager)
        // The IRC button turns visible once the first page has its data.
        waitUntil { irc.requireView().findViewById<View>(R.id.stepIRCButton).visibility == View.VISIBLE }
        irc.click(R.id.stepIRCButton)
        val step1 = page(wizard, pager) as BiologicalSummaryStep1Fragment
        // The current weight is prefilled from the user's profile.
        waitUntil { step1.text(R.id.actualWeightEditText) == "64" }
        // When dialysis is not chosen on the first page, the dialysis start date stays hidden.
        assertEquals(View.GONE, step1.requireView().findViewById<View>(R.id.dateOfDialysisStartInputLayout).visibility)
        step1.click(R.id.step1NextButton)
        val urine = page(wizard, pager) as BiologicalSummaryUrineFragment
        waitUntil { urine.text(R.id.urineQuantityEditText) == "500" }
        urine.type(R.id.dfgEditText, "15")
        urine.type(R.id.urineUreaEdit, "50")
        // The protein field already holds 10 before anything is typed into it.
        assertEquals("10", urine.text(R.id.urineProteinEdit))
        urine.click(R.id.nextButton)
        val step3 = page(wizard, pager)
        // The kalemia value may be formatted with a point or a comma, so either form is accepted.
        waitUntil { step3.text(R.id.kaliemiaEditText) == "4.8" || step3.text(R.id.kaliemiaEditText) == "4,8" }

        // Back walks the visited pages in reverse; then forward again keeps what was typed
        listOf(2, 1, 0).forEach {
            main.onBackPressed()
            idle()
            assertEquals(it, currentItem(wizard, pager))
        }
        // Going forward again reuses the same page fragments, so the values typed before Back are
        // still there when the summary is saved.
        irc.click(R.id.stepIRCButton)
        step1.click(R.id.step1NextButton)
        urine.click(R.id.nextButton)
        step3.type(R.id.albumineEditText, "38")
        step3.click(R.id.registerButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.profile_update_success) }
        val user = await(GetUser().execute())
        // The 15 and 50 typed on the urine page come back as doubles in ircInfo.
        assertEquals(listOf("irc5", 15.0, 50.0), listOf(user.ircInfo!!.profile, user.ircInfo!!.urine_dfg, user.ircInfo!!.urine_urea))
        assertEquals(listOf(38.0, 4.8), listOf(user.checkUp!!.albuminemia, user.checkUp!!.kalemia))
        // The prefilled weight and urine quantity, left unchanged, are saved too.
        assertEquals(listOf(64.0, 500.0), listOf(user.weightInfos!!.dry_weight, user.liquidInfos!!.urine_by_day))
        // A successful save removes the wizard.
        assertTrue(!wizard.isAdded)
    }

    @Test
    fun dialysisPathRequiresWeightDateAndUrineQuantity() {
        val wizard = openWizard<ProfileBiologicalSummaryFragment>(R.id.layRowProfileBilan)
        val pager = R.id.vpBiologicalSummary
        val irc = page(wizard, pager)
        waitUntil { irc.requireView().findViewById<View>(R.id.stepIRCButton).visibility == View.VISIBLE }
        // Choosing hemodialysis makes step 1 require a dialysis start date.
        irc.click(R.id.checkHemo)
        irc.click(R.id.stepIRCButton)
        val step1 = page(wizard, pager) as BiologicalSummaryStep1Fragment
        waitUntil { step1.text(R.id.actualWeightEditText) == "64" }
        step1.type(R.id.actualWeightEditText, "")
        step1.click(R.id.step1NextButton)
        // Both errors appear from one press, and the pager stays on page 1.
        assertEquals(main.getString(R.string.error_message_weight), step1.error(R.id.actualWeightInputLayout))
        assertEquals(main.getString(R.string.error_message_dialysis_start_date), step1.error(R.id.dateOfDialysisStartInputLayout))
        assertEquals(1, currentItem(wizard, pager))

        // A weight with a comma decimal is accepted.
        step1.type(R.id.actualWeightEditText, "63,5")
        step1.pickDate(R.id.dateOfDialysisStartEditText, 2020, 2, 5)
        assertEquals("05/03/2020", step1.text(R.id.dateOfDialysisStartEditText))
        step1.click(R.id.step1NextButton)
        // On the dialysis path, the page after step 1 is step 2 and not the urine page of the
        // kidney path.
        val step2 = page(wizard, pager) as BiologicalSummaryStep2Fragment
        waitUntil { step2.text(R.id.urineQuantityEditText).isNotEmpty() }
        step2.type(R.id.urineQuantityEditText, "")
        step2.click(R.id.step2NextButton)
        // Clearing the urine quantity gives a field error and keeps the pager on page 2.
        assertEquals(main.getString(R.string.error_message_invalid_field), step2.error(R.id.urineQuantityInputLayout))
        assertEquals(2, currentItem(wizard, pager))
        // With the page history used up, Back leaves the wizard
        repeat(3) { main.onBackPressed(); idle() }
        // From page 2, two Backs reach page 0 and the third removes the wizard.
        assertTrue(!wizard.isAdded)
    }

    @Test
    fun treatmentNeedsTypeAndDateForADiabeticAndIsSavedOnTheServer() {
        val wizard = openWizard<ProfileTreatmentFragment>(R.id.layRowProfileTreatment)
        val step1 = page(wizard, R.id.vpTreatment)
        // The next button shows once the first treatment page has loaded.
        waitUntil { step1.requireView().findViewById<View>(R.id.step8NextButton).visibility == View.VISIBLE }
        step1.click(R.id.rbPhosphoreYes)
        // Only the phosphore chelator is answered yes, so the potassium one is saved as false.
        step1.click(R.id.step8NextButton)
        val step2 = page(wizard, R.id.vpTreatment)
        step2.click(R.id.rbIsDiabeticYes)
        step2.click(R.id.registerButton)
        // A missing diabetes type is reported by a toast, while a missing last-visit date shows as
        // the field's error.
        assertEquals(main.getString(R.string.error_message_diabete_type), ShadowToast.getTextOfLatestToast())
        assertEquals(main.getString(R.string.error_message_diabete_last_visit), step2.error(R.id.lastMeasureDateInputLayout))
        assertEquals(1, currentItem(wizard, R.id.vpTreatment))

        step2.click(R.id.rbDiabeticTypeII)
        step2.click(R.id.rb6Month)
        step2.type(R.id.treatmentEditText, "Insuline")
        step2.type(R.id.frequencyEditText, "2 fois par jour")
        // "7,5" with a comma is saved as 7.5.
        step2.type(R.id.hba1cRateEditText, "7,5")
        step2.pickDate(R.id.lastMeasureDateEditText, 2020, 2, 5)
        step2.click(R.id.registerButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.profile_update_success) }
        val user = await(GetUser().execute())
        assertEquals(true, user.isDiabetic)
        assertEquals(listOf(true, false), listOf(user.chelatorInfo!!.has_phosphore_chelator, user.chelatorInfo!!.has_potassium_chelator))
        // Type II is saved as 2 and the six-month choice as 6.
        user.diabetesInfo!!.run { assertEquals(listOf(2, 6, "Insuline", "2 fois par jour", 7.5, "2020-03-05"), listOf(diabete_type, months_since_last_visit, treatment, frequency, hba1c_rate, last_measure_date)) }
        assertTrue(!wizard.isAdded)
    }
}
