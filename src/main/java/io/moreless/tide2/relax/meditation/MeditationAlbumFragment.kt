/*
 * Loads one album by the id in the fragment's arguments, together with its saved progress, on a
 * background task. It then shows a header row followed by one IndexedSection per album section.
 * AlbumAdapter is both the list adapter and the listener that header, section and retry clicks
 * reach, so every click ends in openSection or loadAlbum. openSection picks between the membership
 * page, doing nothing, or the player hosted by the parent RelaxFragment.
 */
package io.moreless.tide2.relax.meditation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.activity.member.MemberLandingActivity
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.MeditationService
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.common.album.Album2
import io.moreless.tide2.common.model.meditation.MeditationMetadata
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.network.execute2
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.relax.image.AlbumHeaderBinder
import io.moreless.tide2.relax.image.ErrorAdapter
import io.moreless.tide2.relax.image.MeditationStatus
import io.moreless.tide2.relax.image.SectionBinder
import io.moreless.tide2.relax.image.isSubscribeAvailable
import io.moreless.tide2.relax.image.resolveAlbumState
import io.moreless.tide2.relax.model.IndexedSection
import io.moreless.tide2.relax.model.MeditationSelection
import me.drakeet.multitype.MultiTypeAdapter
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * A meditation album's page in the market panel: its header and its sections, each in the state the saved progress
 * gives it. A free or open section plays in the player; a members-only section is locked for a user without an
 * active membership and opens the membership page instead.
 */
class MeditationAlbumFragment : BaseFragment() {

    /**
     * Built with the fragment rather than the view, so onViewCreated reattaches the same adapter
     * after a view rebuild.
     */
    private val albumAdapter = AlbumAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_meditation_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = albumAdapter
        // Each new view starts a fresh load, so the album is fetched again after every view
        // recreation.
        loadAlbum()
    }

    private fun loadAlbum() {
        // The application context is captured so the background task keeps no hold on the
        // activity.
        val context = requireContext().applicationContext
        val albumId = TideBundleKt.getMeditationAlbumId(requireArguments())
        task {
            val album = ApiClient.get(context).create(MeditationService::class.java).getAlbum(albumId).execute2()
            // Pairs the album with its saved progress so both reach the UI callback together.
            album to TideDatabase.getInstance(context).recentAlbumDao().getAlbum(album.id)
        } successUi { (album, progress) ->
            if (view == null) return@successUi
            // The user is read when results arrive, so the subscribe check reflects the session at
            // that moment.
            val user = SessionManager.get(context).user
            // Row 0 is the header, and section rows follow with their index. The flag after the
            // subscribe check is true only for a single-section album: 1 section gives true, 3
            // give false.
            albumAdapter.items = listOf(MeditationSelection(album, null)) + album.sections.mapIndexed { index, section ->
                IndexedSection(index, album, section, section.resolveAlbumState(album, progress),
                        section.isSubscribeAvailable(user), album.sections.size == 1, false)
            }
            albumAdapter.notifyDataSetChanged()
        } failUi { e ->
            Logger.error(throwable = e)
            // The error is logged even when the view is gone. Only the list update is skipped.
            if (view == null) return@failUi
            // The exception becomes the only row, drawn by ErrorAdapter, whose reload button
            // reaches onRetry below.
            albumAdapter.items = listOf(e)
            albumAdapter.notifyDataSetChanged()
        }
    }

    private fun openSection(section: IndexedSection) {
        val album = section.album as Album
        // A locked section opens the membership landing page, tagged "meditation_album", and never
        // plays.
        if (section.isLocked) {
            MemberLandingActivity.startFromFragment(this, "meditation_album")
            return
        }
        // For an album that must be played in order, a section that is not yet available is
        // ignored without feedback.
        if (album.isRequireContinuous && !section.isAvailable) return
        (parentFragment as? RelaxFragment)?.openMeditation(MeditationMetadata(album.id, album.image), section.section, album)
    }

    /** A click on a section row ([SectionBinder]) goes to the list's adapter when it is one of these. */
    interface SectionListener {
        fun onSectionClick(section: IndexedSection)
    }

    /**
     * ErrorAdapter finds its retry listener by casting holder.bindingAdapter, which is this
     * adapter.
     */
    private inner class AlbumAdapter : MultiTypeAdapter(), SectionListener, AlbumHeaderBinder.AlbumClickListener,
            ErrorAdapter.OnRetryListener {
        init {
            register(MeditationSelection::class.java, AlbumHeaderBinder)
            register(IndexedSection::class.java, SectionBinder)
            // Exception rows come only from failUi, which puts one in place of the whole list.
            register(Exception::class.java, ErrorAdapter)
        }

        override fun onSectionClick(section: IndexedSection) = openSection(section)

        /** The header's play button plays the album's open section (the first one when none is open). */
        override fun onAlbumClick(album: Album2) {
            // Only section rows count, so the header and error rows are skipped. With states
            // [locked, NORMAL], the second section plays. With none NORMAL, the first is tried and
            // may still lead to the membership page.
            val sections = items.filterIsInstance<IndexedSection>()
            (sections.firstOrNull { it.sectionState == MeditationStatus.NORMAL } ?: sections.firstOrNull())?.let { openSection(it) }
        }

        /**
         * Retry reloads with the same arguments, and the old rows stay until the new result
         * replaces them.
         */
        override fun onRetry() = loadAlbum()
    }
}
