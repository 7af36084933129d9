/*
 * Shows a list of trainers as rows, each giving the trainer's name and an optional title. Each
 * bind also builds a trainer dialog view. Tapping the row attaches that view to the fragment's
 * root frame layout and opens it for that trainer, and the close callback detaches it again. The
 * adapter only reads the trainer list it was given and never changes it.
 */
package com.synotia.lemon.seminar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.persistence.Trainer
import com.synotia.lemon.seminar.trainer.SeminarTrainerDialogView

internal class TrainerAdapter(private val recyclerView: RecyclerView, private val fragment: SeminarDetailFragment, private val trainers: List<Trainer>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_seminar_trainer, parent, false)
        // A plain anonymous holder is enough because every bind looks its views up by id.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun getItemCount() = trainers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val trainer = trainers[position]

        val name = "${trainer.firstName} ${trainer.lastName}"

        // A new dialog view is made on every bind, so each row's click listener holds its own
        // instance.
        val view = SeminarTrainerDialogView(recyclerView.context)

        val title = trainer.title
        // The title view shows only when a title exists; a recycled row hides an earlier one.
        val trainerTitle = holder.itemView.findViewById<TextView>(R.id.seminar_trainer_title)
        if (title != null) {
            trainerTitle.visibility = View.VISIBLE
            trainerTitle.text = title
        } else {
            trainerTitle.visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.seminar_trainer_name).text = name

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The root is looked up at click time; if the fragment has no view by then,
                // nothing is added.
                val root = fragment.view?.findViewById<FrameLayout>(R.id.root)
                root?.addView(view)
                view.open(trainer) {
                    // Looked up again on close, because the fragment's view may have changed while
                    // the dialog was open.
                    val root = fragment.view?.findViewById<FrameLayout>(R.id.root)
                    root?.removeView(view)
                }
            }
        })
    }
}
