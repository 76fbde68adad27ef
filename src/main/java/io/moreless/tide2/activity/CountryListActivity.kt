/*
 * Shows a pickable list of countries with their phone codes and returns the chosen code to the
 * caller. The rows come from the phone_country_codes XML resource, which is parsed in a background
 * task. The parsed rows are handed to the adapter on the main thread. An alphabet strip scrolls
 * the list to the first row of the touched letter. Tapping a row sets RESULT_OK with the phone
 * code under extraNationCodeKey and finishes the activity. If parsing fails, the error is logged
 * and the activity closes without a result.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.adapter.CountryListAdapter
import io.moreless.tide2.common.view.AlphabetListView
import io.moreless.tide2.config.Logger
import io.moreless.tide2.extension.enableEdgeToEdge
import io.moreless.tide2.extension.setLightStatusBar
import io.moreless.tide2.extension.view.setBackNavigationIcon
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.model.CountryInfo
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.xmlpull.v1.XmlPullParser
import java.util.ArrayList

class CountryListActivity : BaseActivity() {
    private lateinit var adapter: CountryListAdapter

    companion object {
        /**
         * Request code passed by startForResult; the calling fragment matches it in its result
         * callback.
         */
        var requestCode = 2011
            private set

        /**
         * Key of the intent extra that carries the selected country's phone code back to the
         * caller.
         */
        var extraNationCodeKey = "EXTRA_NATION_CODE"
            private set

        /**
         * Starts the activity from a fragment, so the result is delivered to that fragment rather
         * than to its host activity.
         */
        fun startForResult(fragment: Fragment) {
            fragment.startActivityForResult(
                Intent(
                    fragment.requireContext(),
                    CountryListActivity::class.java
                ), requestCode
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_country_list)
        window.apply {
            enableEdgeToEdge()
            setLightStatusBar(true)
        }
        findViewById<Toolbar>(R.id.toolbar).apply {
            setBackNavigationIcon(this@CountryListActivity)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.countryRecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = CountryListAdapter()
        adapter.setOnItemClickListener { position ->
            val item = adapter.getItem(position)
            val intent = Intent()
            intent.putExtra(extraNationCodeKey, item.phoneCode())
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.countryRecyclerView).adapter = adapter

        // getPositionForLetter returns a negative value when no row matches, and then the list
        // does not move. An offset of 0 places the matching row at the top of the list.
        findViewById<AlphabetListView>(R.id.alphabetListView).setOnTouchAlphabetChangedListener { letter ->
            val position = adapter.getPositionForLetter(letter)
            if (position >= 0) {
                val layoutManager =
                    findViewById<RecyclerView>(R.id.countryRecyclerView).layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        // Loading starts only after the adapter is created, because displayCountries writes
        // straight into it.
        loadCountriesAsync()
    }

    /**
     * Clears the adapter before adding, so each call replaces the list instead of appending to it.
     */
    private fun displayCountries(list: List<io.moreless.tide2.model.CountryInfo>) {
        adapter.clear()
        adapter.addAll(list)
    }

    private fun loadCountriesAsync() {
        // A weak reference keeps the background parse from holding the activity alive. The UI
        // callbacks do nothing if the activity has already been collected.
        val weakActivity by weakReferenceOf(this)
        task {
            parseCountryCodes(weakActivity!!)
        } successUi {
            weakActivity?.displayCountries(it)
        } failUi {
            Logger.error(message = "Country code failed", throwable = it)
            weakActivity?.finish()
        }
    }

    private fun parseCountryCodes(context: Context): List<io.moreless.tide2.model.CountryInfo> {
        return context.resources.getXml(R.xml.phone_country_codes).use { parser ->
            val result = ArrayList<io.moreless.tide2.model.CountryInfo>()
            // The pull loop visits every parser event until the end of the document, but it builds
            // rows only from the start tags of country elements.
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "country") {
                    val countryName = parser.getAttributeValue(null, "name")
                    val phoneCode = parser.getAttributeValue(null, "phoneCode")
                    val sortKey = parser.getAttributeValue(null, "sortKey")
                    val last = result.lastOrNull()
                    // A new section starts when the first letter of the sort key changes
                    val isHeader = last?.sortKey()?.first() != sortKey.first()
                    result += io.moreless.tide2.model.CountryInfo(countryName, phoneCode, sortKey, isHeader)
                }
                parser.next()
            }
            // Rows keep the XML's order, so sections group correctly only if the entries are
            // already sorted by sort key.
            result
        }
    }
}
