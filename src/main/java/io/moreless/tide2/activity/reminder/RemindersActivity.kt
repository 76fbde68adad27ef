/*
 * Shows the stored reminders and turns switch and row actions into database writes or editor
 * launches. The repository's observed list feeds both the layout binding and the adapter. A single
 * Handler serves every row. A toggle writes a changed copy and reschedules its worker off the main
 * thread. A click passes the reminder to the editor through the intent extras.
 */
package io.moreless.tide2.activity.reminder

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.binding.AdapterItemReminderBinding
import io.moreless.tide2.binding.RemindersBinding
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.common.view.holder.BindingViewHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.task.work.ReminderWorker
import nl.komponents.kovenant.task

/**
 * The reminders list (home menu): every reminder that is not deleted, in time order, with a switch each. A switch
 * turns the reminder's daily work on or off, a row opens the editor, the add button opens an empty editor.
 */
class RemindersActivity : BaseActivity() {

    private lateinit var binding: RemindersBinding
    /**
     * The adapter is created with the activity, so the one Handler is shared by all rows. Handler
     * is an inner class so it can start activities from this screen.
     */
    private val adapter = ReminderAdapter(Handler())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reminders)
        binding.setPresenter(Presenter())
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // The observer is tied to this activity's lifecycle. A null list reaches the binding as
        // is, but the adapter gets an empty list.
        TideDatabase.getInstance(this).reminderRepository().observeAll().observe(this, Observer { reminders ->
            binding.setReminders(reminders)
            adapter.reminders = reminders.orEmpty()
        })
    }

    /** A row's switch and click, handed to each row's binding. */
    inner class Handler : ReminderActivityListener {
    override fun onToggled(reminder: Reminder, enabled: Boolean) {
        // A toggle that matches the stored state does nothing, so no database write or
        // rescheduling runs for it.
        if (reminder.isEnabled == enabled) return
        // The row's own reminder is left untouched, and only a copy with the new flag is written.
        val changed = reminder.copy(isEnabled = enabled)
        // The application context is captured so the background task keeps no reference to the
        // activity.
        val context = applicationContext
        task {
            TideDatabase.getInstance(context).reminderRepository().update(changed)
            ReminderWorker.schedule(context, changed)
        }
    }

    override fun onClicked(reminder: Reminder) {
        val extras = Bundle()
        // An intent with a reminder in its extras opens the editor on that reminder, while the add
        // button sends none.
        TideBundleKt.setReminder(extras, reminder)
        startActivity(Intent(this@RemindersActivity, ReminderEditorActivity::class.java).putExtras(extras))
    }
    }

    /** The screen's actions bound in activity_reminders. */
    inner class Presenter {
        fun onAddClicked() {
            startActivity(Intent(this@RemindersActivity, ReminderEditorActivity::class.java))
        }
    }

    /** A row's actions bound in adapter_item_reminder. */
    interface ReminderListener {
        fun onToggled(reminder: Reminder, enabled: Boolean)

        fun onClicked(reminder: Reminder)
    }

    /** The row handler type that adapter_item_reminder's binding takes. */
    interface ReminderActivityListener : ReminderListener

    private class ReminderAdapter(val listener: ReminderActivityListener) : RecyclerView.Adapter<BindingViewHolder<AdapterItemReminderBinding>>() {
        /**
         * Each assignment replaces the whole list and redraws every row. For example, one toggled
         * reminder redraws all of them.
         */
        var reminders: List<Reminder> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BindingViewHolder(AdapterItemReminderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: BindingViewHolder<AdapterItemReminderBinding>, position: Int) {
            // Pending bindings are applied at once, so a recycled row shows its new reminder
            // before it is drawn.
            holder.binding.setReminder(reminders[position])
            holder.binding.setHandler(listener)
            holder.binding.executePendingBindings()
        }

        override fun getItemCount() = reminders.size
    }
}
