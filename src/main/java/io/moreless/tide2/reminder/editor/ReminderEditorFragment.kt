/*
 * Edits one reminder in three steps: it picks the argument reminder or a new one, fills the type,
 * time, repeat and text controls from it, and builds an edited copy from those controls when Save
 * is tapped. Save and Delete both start from that same captured reminder, so both keep its rowId.
 * Their database and scheduling work runs in a background task, and close runs on the UI thread
 * only after that work succeeds.
 */
package io.moreless.tide2.reminder.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TimePicker
import io.moreless.tide2.R
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.task.work.ReminderWorker
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import java.util.Calendar

/**
 * Adds or edits one reminder (argument tide.reminder; none adds a new one): its type, time of day, repeat days and
 * text. Saving stores it and schedules its work; deleting flags it deleted (or, with tide.reminder.delete_directly,
 * removes the row) and cancels the work. In bedtime mode (tide.reminder.bed_time_mode) the type stays "bedtime".
 */
class ReminderEditorFragment : BaseFragment() {

    private val bedTimeMode get() = arguments?.getBoolean("tide.reminder.bed_time_mode") ?: false
    private val deleteDirectly get() = arguments?.getBoolean("tide.reminder.delete_directly") ?: false
    /**
     * This reads the arguments again on every access. Null means the editor is adding a new
     * reminder.
     */
    private val original: Reminder? get() = arguments?.let { TideBundleKt.getReminder(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reminder_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reminder = original ?: Reminder(type = if (bedTimeMode) "bedtime" else "focus")
        val typeGroup = view.findViewById<RadioGroup>(R.id.reminderType)
        val timePicker = view.findViewById<TimePicker>(R.id.reminderTime)
        val repeatGroup = view.findViewById<RadioGroup>(R.id.reminderRepeat)
        val description = view.findViewById<EditText>(R.id.reminderDescription)
        // In bedtime mode the type group is hidden, and the click handler below also ignores it.
        typeGroup.visibility = if (bedTimeMode) View.GONE else View.VISIBLE
        // Both "sleep" and "bedtime" check the sleep button, and any unknown type checks general.
        // Saving outside bedtime mode turns the sleep button into "sleep", so a "bedtime" reminder
        // edited there is stored as "sleep".
        typeGroup.check(when (reminder.type) {
            "focus" -> R.id.reminderTypeFocus
            "sleep", "bedtime" -> R.id.reminderTypeSleep
            "breath" -> R.id.reminderTypeBreath
            else -> R.id.reminderTypeGeneral
        })
        timePicker.setIs24HourView(true)
        timePicker.currentHour = reminder.time.hour
        timePicker.currentMinute = reminder.time.minute
        // Repeat days are matched by content. Any other set shows as every day, and saving it then
        // stores all seven days.
        repeatGroup.check(when {
            reminder.repeat.contentEquals(Reminder.weekdays) -> R.id.reminderRepeatWeekdays
            reminder.repeat.contentEquals(Reminder.weekends) -> R.id.reminderRepeatWeekends
            else -> R.id.reminderRepeatEveryday
        })
        description.setText(reminder.description)
        // A new reminder has no stored row, so there is nothing to delete.
        view.findViewById<Button>(R.id.reminderDelete).visibility = if (original == null) View.GONE else View.VISIBLE

        view.findViewById<Button>(R.id.reminderSave).setOnClickListener {
            val type = if (bedTimeMode) "bedtime" else when (typeGroup.checkedRadioButtonId) {
                R.id.reminderTypeFocus -> "focus"
                R.id.reminderTypeSleep -> "sleep"
                R.id.reminderTypeBreath -> "breath"
                else -> "general"
            }
            // Every day is built as Calendar.SUNDAY plus 0 to 6, which gives the values 1 to 7.
            val repeat = when (repeatGroup.checkedRadioButtonId) {
                R.id.reminderRepeatWeekdays -> Reminder.weekdays
                R.id.reminderRepeatWeekends -> Reminder.weekends
                else -> IntArray(7) { Calendar.SUNDAY + it } // every day: all seven days
            }
            // Seconds are always 0, and a blank description is stored as null. Saving always sets
            // isEnabled to true, so it re-enables a disabled reminder.
            val edited = reminder.copy(type = type, time = TimeOfDay(timePicker.currentHour, timePicker.currentMinute, 0),
                repeat = repeat, description = description.text.toString().takeIf { it.isNotBlank() }, isEnabled = true)
            save(edited)
        }
        view.findViewById<Button>(R.id.reminderDelete).setOnClickListener { delete(reminder) }
    }

    /** Back to the screen that pushed the editor, or out of the editor's own activity. */
    private fun close() {
        // The task's success can arrive after the fragment is detached, and parentFragmentManager
        // throws once it is detached.
        if (!isAdded) return
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack() else activity?.finish()
    }

    private fun save(reminder: Reminder) {
        // The task holds only the application context, which outlives the fragment.
        val context = requireContext().applicationContext
        task {
            val dao = TideDatabase.getInstance(context).reminderRepository()
            // A rowId of 0 marks a reminder that is not stored yet. After the insert, the row is
            // looked up by type and time so that the scheduled reminder carries its stored id. If
            // the lookup finds nothing, the unsaved copy with rowId 0 is scheduled.
            val saved = if (reminder.rowId == 0L) {
                dao.insert(reminder)
                dao.findByTagAndTime(reminder.type, reminder.time) ?: reminder
            } else {
                dao.update(reminder)
                reminder
            }
            ReminderWorker.schedule(context, saved)
        } successUi {
            close()
        }
    }

    private fun delete(reminder: Reminder) {
        val context = requireContext().applicationContext
        task {
            val dao = TideDatabase.getInstance(context).reminderRepository()
            // Without the direct-delete flag the row stays in the database, flagged as deleted.
            // The reminder's work is cancelled in both cases.
            if (deleteDirectly) dao.delete(reminder) else dao.update(reminder.copy(isDeleted = true))
            ReminderWorker.cancel(context, reminder)
        } successUi {
            close()
        }
    }
}
