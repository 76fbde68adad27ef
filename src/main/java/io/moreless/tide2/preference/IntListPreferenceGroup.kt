/*
 * Shows a single-choice list of radio-button rows and stores the chosen item's int value. Entries,
 * int values and summaries come from styled attributes as arrays matched by index. Each time the
 * group is attached it rebuilds one child row per entry. Clicking a row calls back into the group,
 * which maps the row's index to its value and calls setValue. That asks the change listener,
 * persists the int, and refreshes every row's checked flag against the persisted value.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.RadioButton
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder
import io.moreless.tide2.R
import io.moreless.tide2.extension.getStringArrayOrNull
import io.moreless.tide2.extension.setVisibilityOr
import io.moreless.tide2.extension.skipUntilEventType
import org.xmlpull.v1.XmlPullParser

class IntListPreferenceGroup(context: Context, set: AttributeSet?) : PreferenceGroup(context, set) {
    private var value = 0
    /**
     * Lets the first setValue persist even when the value equals the default 0.
     */
    private var initialized = false

    /**
     * entries, values and summaries are read by the same index, so values and summaries need at
     * least as many items as entries.
     */
    private var entries: Array<String>? = null
    private var values: IntArray? = null
    private var summaries: Array<String>? = null


    init {
        isSelectable = false
        layoutResource = R.layout.preference_material

        val a = context.obtainStyledAttributes(set, R.styleable.IntListPreferenceGroup)
        entries = a.getStringArrayOrNull(0)
        a.getStringArrayOrNull(1)?.let { stringValues ->
            values = IntArray(stringValues.size) { stringValues[it].toInt() }
        }
        summaries = a.getStringArrayOrNull(2)
        a.recycle()
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        return getIntValue(a, index)
    }

    fun setValue(value: Int) {
        val changed = this.value != value
        // Runs on a real change or on the first call, so initial value 0 is still persisted once.
        if (changed || !initialized) {
            if (callChangeListener(value)) {
                this.value = value
                initialized = true
                persistInt(value)
                if (changed) {
                    notifyChanged()
                }
            }
        }
        // Runs even when the listener rejected the value, so rows always match the persisted int.
        updateCheckedStates()
    }

    /**
     * These setters do not rebuild rows; populateItems must run afterwards for new entries or
     * summaries to show.
     */
    fun setEntries(entries: Array<String>?) {
        this.entries = entries
    }

    fun setValues(values: IntArray?) {
        this.values = values
    }

    fun setSummaries(summaries: Array<String>?) {
        this.summaries = summaries
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // A persisted int wins over the default; a default that is not an Int becomes 0.
        setValue(getPersistedInt(defaultValue as? Int ?: 0))
    }

    protected fun getIntValue(a: TypedArray, index: Int): Int {
        return a.getInt(index, 0)
    }

    override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)
        populateItems()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        if (getIcon() == null) {
            // Only when no icon is set is the icon frame's visibility tied to isVisible.
            holder.findViewById(R.id.icon_frame)?.setVisibilityOr(isVisible)
        }
        holder.setDividerAllowedBelow(false)
    }

    fun populateItems() {
        // Clearing first keeps repeat calls from duplicating rows; with no entries the group stays
        // empty.
        removeAll()
        val items = entries ?: return

        val context = context
        // Each item takes its attributes from the first tag of this XML resource.
        val parser = context.resources.getXml(R.xml.preference_no_divider_below)
        // Moves the parser onto the first start tag so, read as an AttributeSet, it yields that
        // tag's attributes.
        parser.skipUntilEventType(XmlPullParser.START_TAG)
        items.forEachIndexed { index, title ->
            addPreference(ListItemPreference(context, parser, index).apply {
                setTitle(title)
                setSummary(summaries?.get(index))
            })
        }
        // All rows were built from the same parser, so it is closed only after the loop.
        parser.close()
        updateCheckedStates()
    }

    private fun selectItem(index: Int) {
        values?.let {
            // The row index picks its int; with no values array, clicks do nothing.
            setValue(it[index])
        }
    }


    private fun updateCheckedStates() {
        values?.let {
            // Reads the persisted int, falling back to the in-memory value if nothing is stored.
            val v = getPersistedInt(value)
            for (i in 0 until preferenceCount) {
                (getPreference(i) as ListItemPreference).let {
                    it.checked = v == values?.get(it.index)
                }
            }
        }
    }

    private class ListItemPreference(context: Context, set: AttributeSet?, val index: Int) : Preference(context, set) {
        /**
         * Notifying on every set makes the row rebind so its radio button shows the new state.
         */
        internal var checked = false
            set(value) {
                field = value
                notifyChanged()
            }

        init {
            widgetLayoutResource = R.layout.layout_preference_widget_radio_button
        }

        override fun onBindViewHolder(holder: PreferenceViewHolder) {
            super.onBindViewHolder(holder)
            (holder.findViewById(R.id.radioButton) as RadioButton).isChecked = checked
        }

        override fun onClick() {
            (parent as IntListPreferenceGroup).selectItem(index)
        }
    }
}
