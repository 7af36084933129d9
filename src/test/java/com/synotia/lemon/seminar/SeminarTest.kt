/*
 * Robolectric tests for the seminar tab. Each test starts Backend and logs in through screenLogin,
 * then moves through the bottom-navigation tab, folder grids, the detail screen and its dialogs.
 * The tests assert on visible texts and on the JSON tables the backend stores. The local idle()
 * alternates advancing the main looper with real sleeps, because server calls and database reads
 * finish on other threads. Two tests call code directly: the date conversion across time zones,
 * and SeminarDetailFragment's mapping of state codes to status text and button flags.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.koin
import com.synotia.lemon.screenLogin
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonPrimitive
import com.synotia.lemon.Backend
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.json.DateDeserializer
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.seminar.filter.SelectSeminarVenueView
import com.synotia.lemon.seminar.trainer.SeminarTrainerDialogView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeminarTest {
    // Real time too, for the calls to the stand-in and the database reads on the IO threads.
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }

    /**
     * Set in start() to the activity returned by screenLogin; every test navigates from it.
     */
    private lateinit var activity: LemonActivity
    /**
     * Shadow of the application, used to read the queue of started activities.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        Backend.start()
        activity = screenLogin().also { idle() }
    }

    @After
    fun stop() = Backend.stop()

    /**
     * Throws when no fragment carries the tag or its view is not yet created.
     */
    private fun screen(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * A view that is not VISIBLE is dropped together with its whole subtree, so hidden dialogs and
     * rows leave no texts, unlike a plain walk of all children.
     */
    private fun views(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts of the visible views. */
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    /**
     * First visible view of type T in depth-first order; first() throws if there is none.
     */
    private inline fun <reified T : View> find(v: View): T = views(v).filterIsInstance<T>().first()

    private fun click(v: View) { v.performClick(); idle() }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Measuring with spec 0 (unspecified) and laying out at 1080 x 5000 makes the list bind a
     * holder for every position; a position that is still unbound gives null, and !! then throws.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * The bottom bar's first child is its menu view; the item at index 3 opens the seminar tab.
     */
    private fun tab(): View {
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        click((bar.getChildAt(0) as BottomNavigationMenuView).getChildAt(3))
        return screen("TAG_SEMINAR")
    }

    private fun back() { koin<LemonNavigator>().onBackPressed(); idle() }

    /**
     * Taps grid row index on the tab and returns the folder screen that opens.
     */
    private fun folder(index: Int): View {
        click(rows(tab().findViewById(R.id.seminar_grid))[index])
        return screen("TAG_SEMINAR_FOLDER")
    }

    private fun tiles(folder: View) = rows(folder.findViewById(R.id.seminar_grid))

    /** Picks the row [position] of the date dialog over the detail and selects it. */
    private fun pick(detail: View, position: Int): View {
        // The rows of the venue list inside the detail's date dialog; one row is tapped, then the
        // dialog's positive button confirms it.
        click(rows(find<SelectSeminarVenueView>(detail))[position])
        click(detail.findViewById(R.id.dialogPositiveBtn))
        return detail
    }

    /** The detail of seminar [tile] of folder 1, at its venue [position]. */
    private fun detail(tile: Int = 0, position: Int = 0): View {
        click(tiles(folder(0))[tile])
        return pick(screen("TAG_SEMINAR_DETAIL"), position)
    }

    private fun venue(detail: View) = text(detail, R.id.seminar_venue_description)

    /**
     * A missing table gives an empty list instead of failing.
     */
    private fun backend(table: String) = JSONObject(Backend.state.readText()).optJSONArray(table).let { rows ->
        (0 until (rows?.length() ?: 0)).map { rows!!.getJSONObject(it) }
    }

    private fun select(folder: View, spinner: Int, label: String) {
        val s = folder.findViewById<Spinner>(spinner)
        // Selects the item whose label equals label; first() throws when the spinner has no such
        // entry.
        s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it) == label }); idle()
    }

    @Test
    fun aStackedScreenCoversTheTabAndTakesItsTaps() {
        // The Finished button is kept from the tab so its position can be tapped once the folder
        // covers it.
        val finished = tab().findViewById<View>(R.id.button_finished)
        val folder = folder(0)
        screen("TAG_SEMINAR").findViewById<View>(R.id.seminar_grid).requestLayout(); idle() // rows() laid it out over the screen
        val shown = activity.supportFragmentManager.findFragmentByTag("TAG_SEMINAR_FOLDER")
        // The folder screen has an opaque white background, so the tab beneath does not show
        // through.
        assertEquals(android.graphics.Color.WHITE, (folder.background as android.graphics.drawable.ColorDrawable).color)
        // A tap where the tab's Finished button lies, under the folder.
        val at = IntArray(2).also { finished.getLocationInWindow(it) }
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, at[0] + finished.width / 2f, at[1] + finished.height / 2f, 0))
        }
        idle()
        // The same folder fragment is still registered, so the tap did not reach the covered
        // button and open the Finished list.
        assertTrue(shown === activity.supportFragmentManager.findFragmentByTag("TAG_SEMINAR_FOLDER"))
    }

    @Test
    fun theTabShowsTheFoldersAndItsButtonsOpenTheLists() {
        val tab = tab()
        assertEquals(listOf("Sales seminars", "On site", "Product trainings", "Online and on site"), rows(tab.findViewById(R.id.seminar_grid)).flatMap { texts(it) })
        // Booked and Noted stay disabled while the user has no booked or noted seminar.
        assertFalse(tab.findViewById<Button>(R.id.button_booked).isEnabled)
        assertFalse(tab.findViewById<Button>(R.id.button_noted).isEnabled)
        click(tab.findViewById(R.id.button_finished))
        val list = screen("TAG_SEMINAR_FOLDER")
        assertEquals("Finished", text(list, R.id.seminar_title))
        assertEquals(listOf("Negotiation basics", "Two days"), tiles(list).flatMap { texts(it) })
    }

    @Test
    fun aFolderListsItsSeminarsByTheirEarliestDateFiltersThemAndOpensOne() {
        val folder = folder(0)
        val titles = { tiles(folder).map { text(it, R.id.tv_asset_title) } }
        // Advanced sales starts on 20.01.2030, Negotiation basics on 10.03.2030.
        assertEquals(listOf("Advanced sales", "Negotiation basics"), titles())
        select(folder, R.id.spinner_location, "Munich")
        assertEquals(listOf("Negotiation basics"), titles())
        select(folder, R.id.spinner_location, "Berlin")
        // From a date: that day's venues count (Negotiation basics in Munich on 05.05 is not in Berlin).
        select(folder, R.id.spinner_date, "From 01.06.2030")
        assertEquals(listOf("Advanced sales"), titles())
        select(folder, R.id.spinner_location, "All locations")
        select(folder, R.id.spinner_date, "From 05.05.2030")
        // From 05.05.2030, the earliest date left for Negotiation basics is earlier than that of
        // Advanced sales, so the order flips.
        assertEquals(listOf("Negotiation basics", "Advanced sales"), titles())
        // The detail gets the venues that passed the filter: one, shown at once.
        click(tiles(folder)[0])
        assertEquals("05.05.2030 09:30 - 06.05.2030 16:30, Munich - Lemon Hub", venue(screen("TAG_SEMINAR_DETAIL")))
    }

    @Test
    fun tilesShowTheMandatoryAndWebinarMarksAndOnlineIsALocation() {
        // The second folder holds a single mandatory webinar seminar.
        val folder = folder(1)
        val tile = tiles(folder).single()
        assertEquals("Mandatory: Product deep dive", text(tile, R.id.tv_asset_title))
        // The content-type icon is visible on the tile.
        assertEquals(View.VISIBLE, tile.findViewById<View>(R.id.iv_asset_content_type).visibility)
        val spinner = folder.findViewById<Spinner>(R.id.spinner_location)
        // An online venue makes "Online" one of the location choices.
        assertEquals(listOf("All locations", "Online"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
    }

    @Test
    fun theDetailShowsTheChosenDateAndAnotherCanBeChosen() {
        val detail = detail(tile = 1, position = 1)
        assertEquals(listOf("Negotiation basics", "Two days", "Negotiate with confidence."), texts(detail).take(3))
        assertEquals("05.05.2030 09:30 - 06.05.2030 16:30, Munich - Lemon Hub", venue(detail))
        // Free places and waiting-list count belong to the chosen date and change with it.
        assertEquals("8", text(detail, R.id.seminar_available_participants))
        assertEquals("0", text(detail, R.id.seminar_waiting_list))
        click(detail.findViewById(R.id.seminar_change_date))
        // Change date reopens the dialog; row 0 is the Berlin date with 10 free places.
        pick(detail, 0)
        assertEquals("10.03.2030 09:00 - 11.03.2030 17:00, Berlin - Lemon Academy", venue(detail))
        assertEquals("10", text(detail, R.id.seminar_available_participants))
    }

    @Test
    fun bookingAndCancellingChangeTheScreenTheListsAndTheStandIn() {
        // Advanced sales on 01.06.2030 has its one seat taken: anna goes on the waiting list.
        val detail = detail(tile = 0, position = 1)
        click(detail.findViewById(R.id.seminar_book))
        // Booking asks for confirmation in a dialog before it is sent.
        click(detail.findViewById(R.id.dialogPositiveBtn))
        assertEquals("01.06.2030 09:00 - 17:00, Berlin - Lemon Academy - on the waiting list", venue(detail))
        assertEquals("1", text(detail, R.id.seminar_waiting_list))
        assertEquals("Cancel booking", text(detail, R.id.seminar_book))
        // Noting is disabled while a booking exists.
        assertFalse(detail.findViewById<Button>(R.id.seminar_mark).isEnabled)
        // The server stores state 3 for this booking, which the last test maps to "on the waiting
        // list".
        assertEquals(listOf(3), backend("customerSeminars").filter { it.getInt("seminar_venue_id") == 4 && it.getInt("customer_id") == 101 }.map { it.getInt("state") })
        back()
        val status = tiles(screen("TAG_SEMINAR_FOLDER"))[0].findViewById<ImageView>(R.id.iv_asset_status)
        // The folder tile now shows the waiting-list status icon.
        assertEquals(R.drawable.info_bubble_seminar_waiting_list, shadowOf(status.drawable).createdFromResId)
        back()
        val tab = tab()
        // With one booking, the tab's Booked button becomes enabled.
        assertTrue(tab.findViewById<Button>(R.id.button_booked).isEnabled)
        click(tab.findViewById(R.id.button_booked))
        click(tiles(screen("TAG_SEMINAR_FOLDER")).single())
        val booked = screen("TAG_SEMINAR_DETAIL")
        click(booked.findViewById(R.id.seminar_book))
        click(booked.findViewById(R.id.dialogPositiveBtn))
        assertEquals("Book", text(booked, R.id.seminar_book))
        // Cancelling deletes the customer's row for venue 4 on the server.
        assertTrue(backend("customerSeminars").none { it.getInt("seminar_venue_id") == 4 && it.getInt("customer_id") == 101 })
        back()
        // Back on the Booked list, the cancelled seminar is gone.
        assertEquals(0, tiles(screen("TAG_SEMINAR_FOLDER")).size)
    }

    @Test
    fun notingAndRemovingTheNoteChangeTheScreenTheListsAndTheStandIn() {
        val detail = detail()
        click(detail.findViewById(R.id.seminar_mark))
        assertEquals("20.01.2030 10:00 - 12:00, Berlin - Lemon Academy - noted", venue(detail))
        assertEquals("Remove note", text(detail, R.id.seminar_mark))
        assertTrue(detail.findViewById<Button>(R.id.seminar_book).isEnabled)
        // State 1 is stored for the note, the code the last test maps to "noted".
        assertEquals(listOf(1), backend("customerSeminars").filter { it.getInt("seminar_venue_id") == 7 }.map { it.getInt("state") })
        back(); back()
        click(tab().findViewById(R.id.button_noted))
        click(tiles(screen("TAG_SEMINAR_FOLDER")).single())
        val noted = screen("TAG_SEMINAR_DETAIL")
        click(noted.findViewById(R.id.seminar_mark))
        assertEquals("Note", text(noted, R.id.seminar_mark))
        assertTrue(backend("customerSeminars").none { it.getInt("seminar_venue_id") == 7 })
        back()
        assertEquals(0, tiles(screen("TAG_SEMINAR_FOLDER")).size)
    }

    @Test
    fun aQuestionOfUpTo512CharactersIsSentAndAnEmptyOneIsNot() {
        val detail = detail()
        click(detail.findViewById(R.id.seminar_trainer_question))
        // A question of blanks only is not sent, and no confirmation is shown.
        find<EditText>(detail).setText("   ")
        click(detail.findViewById(R.id.dialogPositiveBtn))
        assertFalse("Question sent" in texts(detail))
        click(detail.findViewById(R.id.seminar_trainer_question))
        find<EditText>(detail).setText("?".repeat(600))
        click(detail.findViewById(R.id.dialogPositiveBtn))
        assertTrue("Question sent" in texts(detail))
        // Exactly one question is stored, for venue 7, with its 600 characters cut to 512.
        assertEquals(listOf(7 to 512), backend("seminarQuestions").map { it.getInt("seminar_venue_id") to it.getString("comment").length })
    }

    @Test
    fun theTrainersAreListedAndATapShowsTheirDetails() {
        val detail = detail(tile = 1)
        // The detail lists exactly one trainer.
        val trainer = rows(detail.findViewById(R.id.rv_trainer)).single()
        assertEquals(listOf("Sales trainer", "Maria Schulz"), texts(trainer))
        click(trainer)
        val card = find<SeminarTrainerDialogView>(detail)
        assertEquals(listOf("Sales trainer", "Maria Schulz", "Lemon Academy", "maria.schulz@lemon.example", "+49 30 000001", "Twenty years in sales."), texts(card))
        click(card.findViewById(R.id.seminar_trainer_button_close))
        // Closing removes the trainer card from the visible views.
        assertTrue(views(detail).none { it is SeminarTrainerDialogView })
    }

    @Test
    fun materialsOpenByTheirTypeDownloadingFirstWhereNeeded() {
        val detail = detail()
        click(detail.findViewById(R.id.seminar_materials))
        // The materials list is the last visible RecyclerView, the one added by the materials
        // dialog.
        val list = views(detail).filterIsInstance<RecyclerView>().last()
        val opened = rows(list).map { row ->
            click(row)
            // A tap either starts an activity, consumed from the shadow's queue and named by its
            // short class name, or adds a fragment, named by its tag.
            app.nextStartedActivity?.component?.shortClassName ?: activity.supportFragmentManager.fragments.last().tag
        }
        assertEquals(listOf("TAG_COURSE", ".wbt.WBTActivity", ".wbt.WBTActivity", ".media.MediaActivity", ".web.WebViewActivity", ".pdf.PdfViewActivity"), opened)
        // Each file was downloaded for its own material, not taken for another one's.
        val downloads = koin<com.synotia.lemon.download.LemonDownloadManager>().getDownloadDir().list()!!.toSet()
        // The download folder must hold each material's own file, so no material reused another's
        // download.
        assertTrue(downloads.toString(), downloads.containsAll(listOf("wbt-intro.zip", "feedback-form.zip", "sample.wav", "seminar-handout.pdf")))
    }

    @Test
    fun aFinishedDateOpensItsFeedbackAndAWebinarDateItsWebinar() {
        click(tab().findViewById(R.id.button_finished))
        click(tiles(screen("TAG_SEMINAR_FOLDER")).single())
        val finished = screen("TAG_SEMINAR_DETAIL")
        // A past date marked attended shows Feedback on the booking button.
        assertEquals("01.02.2024 09:00 - 02.02.2024 17:00, Berlin - Lemon Academy - attended", venue(finished))
        assertEquals("Feedback", text(finished, R.id.seminar_book))
        click(finished.findViewById(R.id.seminar_book))
        assertEquals("TAG_CONTENT_DETAIL", activity.supportFragmentManager.fragments.last().tag)
        // Three backs leave the content detail, the seminar detail and the Finished list.
        back(); back(); back()
        click(tiles(folder(1)).single())
        // The cancelled date (01.02.2030) cannot be chosen.
        val webinar = pick(screen("TAG_SEMINAR_DETAIL"), 1)
        assertEquals("01.04.2030 14:00 - 16:00, Online - Online", venue(webinar))
        click(webinar.findViewById(R.id.seminar_webinar))
        val intent = app.nextStartedActivity
        // The webinar button starts an ACTION_VIEW intent with the webinar's link.
        assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1:8089/files/link.html", intent.action to intent.dataString)
    }

    @Test
    fun startTimesKeepTheirWallClockInEverySeasonAndZone() {
        // The default zone is changed for the test and restored in finally, so later tests run in
        // the original zone.
        val zone = TimeZone.getDefault()
        try {
            listOf("Europe/Berlin", "America/New_York").forEach { id ->
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                // A server date is read as it stands: written back, it gives the same text.
                val json = JsonPrimitive("2030-07-15 09:00:00")
                // Deserializing and serializing again must return the same text in either zone.
                assertEquals(json, DateDeserializer.serialize(DateDeserializer.deserialize(json, null, null), null, null))
                // Months 0 and 6 are January and July, one date each in winter and in summer time
                // for both zones.
                listOf(0, 6).forEach { month ->
                    val day = Calendar.getInstance().apply { clear(); set(2030, month, 15) }.time
                    val start = getDateWithTime(activity, day, "09:00:00")
                    // The zone id is the assertion message; the start must read 09:00 local time
                    // on the 15th in every case.
                    assertEquals(id, "15.${month + 1} 09:00", SimpleDateFormat("dd.M HH:mm", Locale.ROOT).format(start))
                }
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun stateCodesGiveTheStatusTextAndWhichButtonsAct() {
        detail()
        // The cast gives access to the fragment's status and flag functions, called below with
        // venue 7.
        val detail = activity.supportFragmentManager.findFragmentByTag("TAG_SEMINAR_DETAIL") as SeminarDetailFragment
        val dao = koin<CustomerSeminarsDao>()
        // Each pair is a state code and an approved flag; after each insert, the four answers are
        // read for venue 7.
        val status = listOf(1 to 1, 2 to 0, 2 to 1, 3 to 0, 3 to 1, 4 to 1, 5 to 1, 6 to 1, 7 to 1).map { (state, approved) ->
            runBlocking(Dispatchers.IO) {
                dao.insert(CustomerSeminar(99, 101, 7, state, approved, null, null, Date(), Date()))
                listOf(detail.getSeminarVenueStatusText(7), detail.seminarVenueIsBooked(7), detail.seminarVenueIsMarked(7), detail.seminarVenueIsFinished(7))
            }
        }
        // Codes 2 and 3 differ only by approval in their text, 4 marks the date finished, and 7
        // gives an empty text and no flags.
        assertEquals(listOf(
            listOf(" - noted", false, true, false),
            listOf(" - booked, waiting for approval", true, false, false),
            listOf(" - booked", true, false, false),
            listOf(" - on the waiting list, waiting for approval", true, false, false),
            listOf(" - on the waiting list", true, false, false),
            listOf(" - attended", false, false, true),
            listOf(" - canceled", false, false, false),
            listOf(" - declined", false, false, false),
            listOf("", false, false, false)), status)
    }
}
