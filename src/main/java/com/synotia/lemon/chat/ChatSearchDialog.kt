/*
 * Shows a user search panel inside the hosting activity's dialogRoot container and reports the
 * user that gets tapped. show() inflates the layout, wires the search field and result list,
 * attaches the panel and opens the keyboard. Typing or pressing the search key runs searchUsers(),
 * which asks the ChatViewModel for matches, drops the ids in skipIds and refreshes ResultAdapter.
 * Tapping a row goes through onUserSelected(), which removes the panel, clears the query and
 * results, and then invokes the callback.
 */
package com.synotia.lemon.chat

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.User
import com.synotia.lemon.view.CircleImageView

import timber.log.Timber

class ChatSearchDialog(
    val context: Activity,
    val model: ChatViewModel
) {
    /**
     * Assigned by show(). hide() checks isInitialized so that it can be called before any show().
     */
    lateinit var searchChatDialog: View
    private val searchResultAdapter = ResultAdapter(emptyList())
    /**
     * Both this field and skipIds are set only in show(). A search or selection that happens
     * before show() would read uninitialized lateinit properties and throw.
     */
    private lateinit var callback: (User) -> Unit
    private lateinit var skipIds: Set<Int>

    /**
     * Each call inflates and attaches a new panel view from resId and wires its listeners again.
     * Ids in skipIds never appear in the results.
     */
    fun show(resId: Int, skipIds: Set<Int>, onSelected: (User) -> Unit) {
        this.callback = onSelected
        this.skipIds = skipIds

        // The view is inflated with a null parent and is attached to dialogRoot later in this
        // method.
        searchChatDialog = LayoutInflater.from(context).inflate(resId, null)

        searchChatDialog.findViewById<ImageView>(R.id.frgChatSearchCloseBtn).setOnClickListener { hide() }

        // Handles the keyboard's search key. It returns true, marking the action as handled, only
        // when the query has at least 2 characters.
        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).setOnEditorActionListener { _, actionId, _ ->
            var result = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Timber.d("----- search")
                searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).text.toString().let {
                    if (it.length >= 2) {
                        searchUsers(it)
                        result = true
                    }
                }
            }
            result
        }

        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit. A query shorter than 2 characters clears the list, so
                // deleting back to 1 character empties the results.
                searchUsers(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        searchChatDialog.findViewById<RecyclerView>(R.id.frgChatSearchResultRcl).layoutManager = LinearLayoutManager(context)
        val dateDividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            // The !! throws if the divider drawable cannot be loaded.
            val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider)!!
            setDrawable(dividerDrawable)
        }
        searchChatDialog.findViewById<RecyclerView>(R.id.frgChatSearchResultRcl).addItemDecoration(dateDividerItemDecoration)
        searchChatDialog.findViewById<RecyclerView>(R.id.frgChatSearchResultRcl).adapter = searchResultAdapter

        // The panel is added as a child of the activity's own layout rather than in a separate
        // window, so hide() must remove it from this same container.
        val dialogRoot = context.findViewById<ViewGroup>(com.synotia.wustenrot.R.id.dialogRoot)
        dialogRoot.addView(searchChatDialog)
        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).requestFocus()
        showKeyboard(searchChatDialog.findViewById(R.id.frgChatSearchEdt))
    }

    fun hide() {
        // Only views that show() created are removed. The keyboard is hidden in every case.
        if (::searchChatDialog.isInitialized) {
            val dialogRoot = context.findViewById<ViewGroup>(com.synotia.wustenrot.R.id.dialogRoot)
            dialogRoot.removeView(searchChatDialog)
        }
        hideKeyboard()
    }

    private fun showKeyboard(editText: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        // Hides the keyboard through whichever view currently has focus. With no focused view,
        // nothing happens.
        context.currentFocus?.let { view ->
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Queries of 2 or more characters go to the model. The result lambda replaces the whole list
     * with every user whose id is not in skipIds. For example, matches with ids 3, 5 and 7 and
     * skipIds {5} show ids 3 and 7.
     */
    private fun searchUsers(text: String) {
        if (text.length >= 2) {
            model.searchUser(text) {
                searchResultAdapter.items = it.filter { !skipIds.contains(it.id) }
                searchResultAdapter.notifyDataSetChanged()
            }
        } else {
            searchResultAdapter.items = emptyList()
            searchResultAdapter.notifyDataSetChanged()
        }
    }

    inner class ResultAdapter(var items: List<User>) :
        RecyclerView.Adapter<SearchResultViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): SearchResultViewHolder {
            return SearchResultViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false)
            )
        }

        override fun getItemCount() = items.size

        /**
         * Views are recycled, so the email row must be explicitly set to VISIBLE or GONE on every
         * bind.
         */
        override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
            val item = items[position]

            GlideApp.with(context)
                .load(item.avatarUrl)
                .fallback(R.drawable.layer_list_chat_profile)
                .into(holder.imageView)
            holder.nameTextView.text = "${item.firstName} ${item.lastName}"
            // An email made only of blanks counts as missing. A present email is shown untrimmed,
            // in parentheses.
            if (!item.email?.trim().isNullOrEmpty()) {
                holder.eMailTextView.text = "(${item.email})"
                holder.eMailTextView.visibility = View.VISIBLE
            } else {
                holder.eMailTextView.visibility = View.GONE
            }

            holder.itemView.setOnClickListener {
                onUserSelected(item)
            }
        }
    }

    /**
     * The panel is removed first. Clearing the text then fires the text watcher, which runs
     * searchUsers("") and empties the list. The callback is invoked last, after the panel and
     * keyboard are gone.
     */
    internal fun onUserSelected(item: User) {
        hide()
        searchChatDialog.findViewById<EditText>(R.id.frgChatSearchEdt).setText("")
        searchResultAdapter.items = emptyList()
        hideKeyboard()
        callback(item)
    }

    inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: CircleImageView = view.findViewById(R.id.civ_item_search_result_image)
        var nameTextView: TextView = view.findViewById(R.id.tv_item_search_result_name)
        var eMailTextView: TextView = view.findViewById(R.id.tv_item_search_result_email)
    }
}
