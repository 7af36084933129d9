/*
 * Renders a support form from parts passed in its arguments and reports edits and submission to an
 * activity-scoped SupportViewModel. bundle encodes each part as JSON, and onCreateView decodes
 * them and builds one section per part. Every edit, including each field's initial text, goes to
 * textChanged as an id-to-text pair. The send button checks mandatory fields, then posts the form
 * type to submitted.
 */
package com.synotia.lemon.support.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.gson.Gson
import com.synotia.lemon.R
import com.synotia.lemon.support.SupportField
import com.synotia.lemon.support.SupportPart
import com.synotia.lemon.support.SupportViewModel

class SupportDetailFragment : Fragment() {

    val viewModel: SupportViewModel by activityViewModels()

    /**
     * Parallel to fields: the EditText at index i edits fields[i], since buildPart appends to both
     * together and the send check relies on that pairing.
     */
    private val editTexts = ArrayList<EditText>()
    private val fields = ArrayList<SupportField>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_support_detail, container, false)

        // This is -1 only when there are no arguments at all; a bundle lacking the key gives
        // getInt's default of 0.
        val type = arguments?.getInt("KEY_TYPE") ?: -1
        val title = arguments?.getString("KEY_TITLE")
        // Each entry is one part as JSON, written by bundle below; a missing array leaves only the
        // title.
        val parts = arguments?.getStringArray("KEY_SUPPORT_PARTS")?.map {
            Gson().fromJson(it, SupportPart::class.java)
        } ?: listOf<SupportPart>()
        view.findViewById<TextView>(R.id.support_title).text = title
        // Every part gets a 32-pixel spacer above its section.
        parts.forEach {
            view.findViewById<LinearLayout>(R.id.support_layout).let { layout ->
                Space(view.context).apply {
                    minimumHeight = 32
                }.also { space -> layout.addView(space) }
            }
            view.findViewById<LinearLayout>(R.id.support_layout).addView(buildPart(it) { id, change ->
                viewModel.textChanged.value = id to change
            })
        }

        view.findViewById<Button>(R.id.support_send).setOnClickListener {
            var valid = true
            // Checks every field instead of stopping at the first failure, so all empty mandatory
            // fields show the error at once.
            editTexts.forEachIndexed { index, editText ->
                val field = fields[index]
                // Whitespace-only input counts as empty; for example "  " trims to "" and fails a
                // mandatory field.
                val isValid = if (field.isMandatory) editText.text.toString().trim().isNotEmpty() else true
                if (isValid.not()) {
                    editText.error = view.context.getString(R.string.support_mandatory_field)
                    valid = false
                }
            }
            if (valid) {
                // Only the form type is posted; the entered text already reached the view model
                // through textChanged.
                viewModel.submitted.value = type
            }
        }
        return view
    }

    /**
     * Builds a vertical section: the label in ProfileDetail style, then an 8-pixel spacer and an
     * EditText for each field.
     */
    private fun buildPart(supportPart: SupportPart, onChanged: (Int, String) -> Unit): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context, null, 0, R.style.ProfileDetail).apply {
                text = supportPart.label
            })
            supportPart.fields.forEach { field ->
                Space(context).apply {
                    minimumHeight = 8
                }.also {
                    addView(it)
                }
                EditText(context).apply {
                    setPadding(32, 32, 32, 32)
                    setBackgroundColor(ContextCompat.getColor(context, R.color.kUsedGreyColor1))
                    hint = field.name
                    textSize = 14f
                    setText(field.text)
                    // Reports the prefilled text once here, because the watcher is attached after
                    // setText and fires only on later edits.
                    onChanged(field.id, field.text)
                    setSingleLine(field.singleLine)
                    minLines = field.minLines
                    gravity = Gravity.START
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(editable: Editable?) {
                            editable?.let { onChanged(field.id, it.toString()) }
                        }

                        override fun beforeTextChanged(charSequence: CharSequence?, state: Int, before: Int, content: Int) {}

                        override fun onTextChanged(charSequence: CharSequence?, state: Int, before: Int, content: Int) {}
                    })
                    editTexts.add(this)
                    fields.add(field)
                }.also {
                    addView(it)
                }
            }
        }
    }

    companion object {
        /**
         * Each part becomes a JSON string, so the list travels as a String array under the keys
         * onCreateView reads.
         */
        fun bundle(index: Int, title: String, parts: List<SupportPart>): Bundle = bundleOf(
                "KEY_TYPE" to index,
                "KEY_TITLE" to title,
                "KEY_SUPPORT_PARTS" to parts.map { f -> Gson().toJson(f) }.toTypedArray()
        )
    }
}
