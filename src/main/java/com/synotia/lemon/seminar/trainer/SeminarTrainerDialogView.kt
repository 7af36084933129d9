/*
 * Shows one trainer's details in an inflated layout. open fills the image, names and contact
 * texts, and makes the contact fields selectable with tappable links. The close button and the
 * root layout both call the same onClose.
 */
package com.synotia.lemon.seminar.trainer

import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.Trainer
import com.synotia.lemon.view.CircleImageView
import me.saket.bettermovementmethod.BetterLinkMovementMethod

class SeminarTrainerDialogView(context: Context) : FrameLayout(context) {

    init {
        // Attaching to this view lets open find the child views right after construction.
        LayoutInflater.from(context).inflate(R.layout.view_trainer_detail, this, true)
    }

    fun open(trainer: Trainer, onClose: () -> Unit) {
        with(findViewById<CircleImageView>(R.id.seminar_trainer_image)) {
            // With no image URL the view keeps whatever image it already has; a failed load shows
            // the profile placeholder.
            trainer.detailImageUrl?.let { detailImageUrl ->
                GlideApp.with(context).load(detailImageUrl).error(R.drawable.layer_list_chat_profile).into(
                    this
                )
            }
        }

        val userName = "${trainer.firstName} ${trainer.lastName}"
        findViewById<TextView>(R.id.seminar_trainer_title).text = trainer.title
        findViewById<TextView>(R.id.seminar_trainer_name).text = userName
        findViewById<TextView>(R.id.seminar_trainer_company).text = trainer.organizer
        findViewById<TextView>(R.id.seminar_trainer_mail).apply {
            text = trainer.email
            // Text is set before linking because Linkify scans only the text present at that
            // moment.
            applyLinkMethod()
        }
        findViewById<TextView>(R.id.seminar_trainer_phone).apply {
            text = trainer.phone
            applyLinkMethod()
        }
        findViewById<TextView>(R.id.seminar_trainer_description).apply {
            text = trainer.description
            applyLinkMethod()
        }

        findViewById<ImageButton>(R.id.seminar_trainer_button_close).setOnClickListener { onClose() }
        findViewById<RelativeLayout>(R.id.root).setOnClickListener { onClose() }
    }

    private fun TextView.applyLinkMethod() {
        // Must run before linkify, because making text selectable installs its own movement
        // method, which linkify then replaces with the link-aware one.
        setTextIsSelectable(true)
        BetterLinkMovementMethod.linkify(Linkify.ALL, this)
    }
}
