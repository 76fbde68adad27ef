/*
 * Shows the user's gender as the matching entry of the profile_genders array and, on a tap, offers
 * those entries with the current one checked. Picking one closes the dialog and sends its index as
 * a profile update, with a callback that binds the user it receives.
 */
package io.moreless.tide2.preference.profile

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import io.moreless.tide2.R
import io.moreless.tide2.fragment.account.profile.saveProfile
import io.moreless.tide2.model.User
import io.moreless.tide2.model.request.SelfUpdateRequest

/** The user's gender; a tap offers the choices and saves the picked one. */
class GenderPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    private var gender = 0

    fun bindUser(user: User) {
        gender = user.gender
        // An index outside the array, e.g. 5 with three entries, gives null and clears the
        // summary.
        summary = context.resources.getStringArray(R.array.profile_genders).getOrNull(gender)
    }

    override fun onClick() {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(R.array.profile_genders, gender) { dialog, which ->
                    dialog.dismiss()
                    saveProfile(context, { it.updateSelfSettings(SelfUpdateRequest(gender = which)) }) { bindUser(it) }
                }
                .show()
    }
}
