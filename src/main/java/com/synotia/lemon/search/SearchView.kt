/*
 * Shows a search overlay whose matches come from FullSearchDatabase. Typing schedules a lookup 500
 * ms after the last change. Each lookup runs as a coroutine that reads matching rows, works out a
 * locked flag for each row, and hands the list to SuggestionAdapter. The handler, its runnable and
 * the job field are the shared state. Each new lookup cancels the previous job, and close()
 * removes the pending runnable and cancels the job before calling onSearchClosed.
 */
package com.synotia.lemon.search

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.course.CourseManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.dao.CourseDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchView constructor(
    context: Context, attrs: AttributeSet? = null,
    private val fullSearchDatabase: FullSearchDatabase,
    private val contentRepository: ContentRepository,
    private val courseDao: CourseDao,
    private val courseManager: CourseManager,
    private val onSearchClosed: () -> Unit,
    private val lemonAssetNavigator: LemonAssetNavigator

): FrameLayout(context, attrs) {

    /**
     * Holds the running lookup so that a newer lookup or close() can cancel it; it stays null
     * until the first lookup starts.
     */
    private var job: Job? = null

    /**
     * Clicks on locked suggestions do nothing. Otherwise the navigator gets this view's parent,
     * which must be a ViewGroup or the cast throws, and the search closes afterwards.
     */
    private val onAssetClicked = { contentId: Int, isCourse: Boolean, locked: Boolean ->
        if(!locked) {
            // The overlay this view sits in stays for the dialogs of the navigator.
            lemonAssetNavigator.navigateToAsset(parent as ViewGroup, null, contentId, isCourse = isCourse)
            close()
        }
    }

    private val suggestionAdapter = SuggestionAdapter(context, onAssetClicked)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true)

        findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            close()
        }

        // Any editor action only hides the keyboard and is consumed by returning true; searching
        // is driven by text changes alone.
        findViewById<EditText>(R.id.et_view_search).setOnEditorActionListener { _, _, _ ->
            closeKeyboard()
            true
        }

        findViewById<EditText>(R.id.et_view_search).addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                //nothing
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //nothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Removing the pending runnable before posting it again debounces typing, so only
                // the text present 500 ms after the last change is searched.
                mmHandler.removeCallbacks(mmRunnable)
                mmHandler.postDelayed(mmRunnable, 500)
            }
        })

        findViewById<Button>(R.id.btn_view_search_cancel).setOnClickListener {
            close()
        }

        val rv = findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = suggestionAdapter
        }

        val dividerItemDecoration = object : RecyclerView.ItemDecoration() {}
        rv.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // Posted so that focus and the keyboard request happen after the view has been attached.
        post {
            findViewById<EditText>(R.id.et_view_search).requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(findViewById<EditText>(R.id.et_view_search), 0)
        }
    }

    private val mmHandler = Handler()
    private val mmRunnable = Runnable {
        val text = findViewById<EditText>(R.id.et_view_search).text.toString().trim()

        // Cancelling the old job and clearing the list first keeps results of an older query from
        // appearing under newer text.
        job?.cancel()

        suggestionAdapter.items = emptyList()
        suggestionAdapter.notifyDataSetChanged()

        job = GlobalScope.launch(Dispatchers.Main) {
            val deferred = fullSearchDatabase.findAsync(text)
            // A null result leaves cursor null, so the list stays empty and the finally block has
            // nothing to close.
            val cursor = deferred?.await()

            try {
            // The first moveToNext both tests for a row and lands on it. The loop below counts
            // only the rows after it, so with 3 rows numEntries is 2 and the inclusive range 0..2
            // reads all three.
            if(cursor?.moveToNext() == true) {
                cursor.moveToFirst()

                var numEntries = 0
                while(cursor.moveToNext()) {
                    numEntries++
                }

                val items = ArrayList<SuggestionItem>()

                for (i in 0..numEntries) {
                    cursor.moveToPosition(i)
                    val assetId = cursor.getLong(0).toInt()
                    val title = cursor.getString(1)
                    val text = cursor.getString(2)
                    val category = cursor.getString(3)
                    val type = cursor.getInt(4)

                    var locked = false
                    // in a course with forced order an asset is locked while fewer assets than its index are finished
                    if(type == 0) {
                        // Database reads switch to the IO dispatcher while the loop itself stays
                        // on Main; the courses are loaded again for every row.
                        val courses = withContext(Dispatchers.IO) { courseDao.getAll() }

                        for (course in courses) {
                            if (course.forcedOrder) {
                                val assetsInCourse = withContext(Dispatchers.IO) { contentRepository.visibleAssetsForCourse(course.id) }.map { it.id }
                                val currentIndex = assetsInCourse.indexOf(assetId)
                                if (assetsInCourse.contains(assetId)) {
                                    val finishedContentsInCourse =
                                        courseManager.finishedContentsInCourse(assetsInCourse)

                                    // Any forced-order course that contains the asset can set
                                    // locked, and none clears it. Index 0 is never locked. At
                                    // index 3, 2 finished contents lock the asset and 3 do not.
                                    if (finishedContentsInCourse.size < currentIndex) {
                                        locked = true
                                    }
                                }
                            }
                        }
                    }
                    // Type 1 rows are marked as courses and reach onAssetClicked with isCourse
                    // true.
                    items.add(SuggestionItem(assetId, title, text, category, type == 1, locked))
                }

                suggestionAdapter.items = items
                suggestionAdapter.notifyDataSetChanged()
            }
            } finally {
                // Runs on success, on exceptions and on cancellation, so the cursor is closed
                // however the job ends after the await.
                cursor?.close()
            }
        }
    }

    private fun closeKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(findViewById<EditText>(R.id.et_view_search).windowToken, 0)
    }

    private fun close() {
        // The pending lookup is dropped and the running one cancelled before the callback, so no
        // search starts or updates the list after closing.
        mmHandler.removeCallbacks(mmRunnable)
        job?.cancel()
        closeKeyboard()
        onSearchClosed()
    }
}
