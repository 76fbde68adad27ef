/*
 * Shows the user's birthday text as the summary and, on a tap, opens a date picker on that day, or
 * on today when the text is missing or unreadable. The picked day is formatted back to yyyy-MM-dd
 * and sent as a profile update, with a callback that binds the user it receives.
 */
package io.moreless.tide2.preference.profile

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import io.moreless.tide2.fragment.account.profile.saveProfile
import io.moreless.tide2.model.User
import io.moreless.tide2.model.request.SelfUpdateRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The user's birthday (yyyy-MM-dd); a tap opens a date picker and saves the picked day. */
class BirthdayPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private var birthday: String? = null

    fun bindUser(user: User) {
        birthday = user.birthday
        summary = birthday
    }

    override fun onClick() {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        val calendar = Calendar.getInstance()
        birthday?.let { runCatching { format.parse(it) }.getOrNull() }?.let { calendar.time = it }
        DatePickerDialog(context, { _, year, month, day ->
            calendar.set(year, month, day)
            // The picker's month is zero-based as Calendar expects, so picking March 5, 1990
            // formats as 1990-03-05.
            val picked = format.format(calendar.time)
            saveProfile(context, { it.updateSelfSettings(SelfUpdateRequest(birthday = picked)) }) { bindUser(it) }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
