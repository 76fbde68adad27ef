/*
 * Shows one meditation group's albums in a grid: a header block, a paged list of albums loaded
 * from the server, and a trailing block. onCreate builds the adapter from the group in the
 * arguments, and onActivityCreated sets up the grid, shows loading rows and then starts the
 * loader. On success the adapter gets a PagedList. The PagedList fetches pages on the IO executor
 * through a PositionalDataSource, which calls the API and joins each album with recent-album
 * counts from the database. On failure it falls back to the albums embedded in the group.
 * MarketItemList joins the three blocks into one observable list, tracked by SegmentCounts, and
 * shifts the paged rows' positions by the header count before passing changes to the adapter.
 */
package io.moreless.tide2.relax.meditation

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.databinding.ObservableList
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import io.moreless.tide2.R
import io.moreless.tide2.Analytics
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.MeditationService
import io.moreless.tide2.bundle.getMeditationGroup
import io.moreless.tide2.bundle.setMeditationAlbumId
import io.moreless.tide2.common.loader.BaseLoader
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.common.album.Album2
import io.moreless.tide2.common.album.Group2
import io.moreless.tide2.common.observable.BaseObservableList
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.config.Logger
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.lifecycle.observeResult
import io.moreless.tide2.extension.parseIntOrDefault
import io.moreless.tide2.extension.network.getOrThrow
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.model.SegmentCounts
import io.moreless.tide2.relax.image.AlbumItemBinder
import io.moreless.tide2.relax.model.EmptyHolder
import io.moreless.tide2.relax.model.GroupDescription
import io.moreless.tide2.relax.model.HeaderValue
import io.moreless.tide2.relax.model.Toggle
import io.moreless.tide2.relax.model.TypedAlbum
import io.moreless.tide2.relax.view.binder.GridSpacingDecoration
import io.moreless.tide2.relax.view.binder.GridSpanSizeLookup
import io.moreless.tide2.relax.view.binder.RelaxAdapter
import kotlinx.android.synthetic.main.fragment_meditation_market.*
import retrofit2.Response

class MeditationMarketFragment : BaseFragment() {

    private lateinit var marketAdapter: MarketAdapter

    private lateinit var albumsLiveData: AlbumsLiveData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The group must be present in the arguments; either `!!` throws if the fragment was
        // created without arguments or without a group.
        marketAdapter = MarketAdapter(this, arguments!!.getMeditationGroup()!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.adapter = marketAdapter
        recyclerView.addItemDecoration(GridSpacingDecoration())
        (recyclerView.layoutManager as GridLayoutManager)
                .spanSizeLookup = GridSpanSizeLookup(recyclerView)
        albumsLiveData = AlbumsLiveData(context!!, arguments!!.getMeditationGroup()!!)
        // Loading rows are shown before observing, so the grid has placeholders while the first
        // request is running.
        marketAdapter.showLoading()
        // The success branch swaps the loading rows for the paged list, and the failure branch
        // shows the group's embedded albums instead of an error view.
        albumsLiveData.observeResult(this, {
            marketAdapter.submitAlbums(it)
        }, {
            marketAdapter.showError()
            Logger.e(t = it)
        })
        albumsLiveData.reload()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_meditation_market, container, false)

    private class AlbumsLiveData(
            private val context: Context,
            private val group: Group2
    ) : BaseLoader<PagedList<TypedAlbum>>(false) {

        // With placeholders enabled, the PagedList reports the full reported total, and positions
        // not yet loaded come back as null. MarketItemList.get turns those nulls into loadingItem.
        private val pagedListConfig = PagedList.Config.Builder()
                .setPageSize(20)
                .setEnablePlaceholders(true)
                .build()

        override fun createData(): PagedList<TypedAlbum> {
            return createPagedList()
        }

        @SuppressLint("RestrictedApi")
        protected fun createPagedList(): PagedList<TypedAlbum> {
            // Fetching on the IO executor lets the data source's blocking execute() calls run off
            // the main thread. Notifying on the main thread keeps the differ and adapter updates
            // on the UI thread.
            return PagedList.Builder<Int, TypedAlbum>(AlbumPagingSource(context, group), pagedListConfig)
                    .setFetchExecutor(ArchTaskExecutor.getIOThreadExecutor())
                    .setNotifyExecutor(ArchTaskExecutor.getMainThreadExecutor())
                    .build()
        }

        private class AlbumPagingSource(
                private val context: Context,
                private val group: Group2
        ) : PositionalDataSource<TypedAlbum>() {

            /**
             * The region and the service proxy are resolved once per data source. A new PagedList
             * creates a new data source.
             */
            private val region = DeviceInfo.getCountryCode(context)
            private val api = ApiClient.get(context).create(MeditationService::class.java)

            override fun loadInitial(
                    params: LoadInitialParams,
                    callback: LoadInitialCallback<TypedAlbum>
            ) {
                val response = api.getGroupAlbums(region, group.id, true, params.requestedLoadSize, params.requestedStartPosition)
                        .execute()
                // parseIntOrDefault yields -1 when the X-Total-Count header is absent or not a
                // number.
                val total = parseIntOrDefault(response.headers()["X-Total-Count"], -1)
                val albums = response.parseAlbums()
                // Use the loaded size when the total header is missing or does not match a short result
                if (total < 0) {
                    callback.onResult(albums, 0, albums.size)
                } else if (total < params.requestedLoadSize && total != albums.size) {
                    callback.onResult(albums, 0, albums.size)
                } else {
                    callback.onResult(albums, 0, total)
                }
            }

            override fun loadRange(
                    params: LoadRangeParams,
                    callback: LoadRangeCallback<TypedAlbum>
            ) {
                // A failed page is only logged and onResult is not called, so those positions keep
                // showing loadingItem.
                try {
                    val response = api.getGroupAlbums(region, group.id, false, params.loadSize, params.startPosition)
                            .execute()
                    callback.onResult(response.parseAlbums())
                } catch (e: Exception) {
                    Logger.e(t = e)
                }
            }

            private fun Response<List<Album>>.parseAlbums(): List<TypedAlbum> {
                // The database lookup is one batch query for all ids of the page, run on the fetch
                // thread. An album with no matching row gets -1 as its third TypedAlbum argument;
                // for example, if ids a and b are fetched and only a has a row, b gets -1.
                val albums = getOrThrow()
                val counts = TideDatabase.getInstance(context).recentAlbumDao()
                        .getAlbums(albums.map { it.id })
                return albums.map {
                    TypedAlbum(
                            group.style.type,
                            it,
                            counts.find { count -> count.albumId == it.id }?.countFinished() ?: -1
                    )
                }
            }

        }

    }

    private class MarketAdapter(
            private val fragment: MeditationMarketFragment,
            group: Group2
    ) : RelaxAdapter(), AlbumItemBinder.ItemClickListener {

        /**
         * The callback maps each ObservableList event one-to-one onto the matching RecyclerView
         * notify call, so the adapter's positions follow MarketItemList's combined indices.
         */
        private val itemList = MarketItemList(fragment.context!!, group).also {
            it.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<Any>>() {
                override fun onChanged(sender: ObservableList<Any>) = notifyDataSetChanged()
                override fun onItemRangeChanged(
                        sender: ObservableList<Any>,
                        positionStart: Int,
                        itemCount: Int
                ) = notifyItemRangeChanged(positionStart, itemCount)

                override fun onItemRangeInserted(
                        sender: ObservableList<Any>,
                        positionStart: Int,
                        itemCount: Int
                ) = notifyItemRangeInserted(positionStart, itemCount)

                override fun onItemRangeMoved(
                        sender: ObservableList<Any>,
                        fromPosition: Int,
                        toPosition: Int,
                        itemCount: Int
                ) = notifyItemMoved(fromPosition, toPosition)

                override fun onItemRangeRemoved(
                        sender: ObservableList<Any>,
                        positionStart: Int,
                        itemCount: Int
                ) = notifyItemRangeRemoved(positionStart, itemCount)

            })
        }

        init {
            // Assigned in init, after itemList is built, so RelaxAdapter reads every row through
            // MarketItemList.
            items = itemList
        }

        fun submitAlbums(albums: PagedList<TypedAlbum>) {
            itemList.setAlbums(albums)
        }

        fun showLoading() {
            itemList.setLoading()
        }

        /**
         * The error state reuses the group's own albumInfos rather than showing a message.
         */
        fun showError() {
            itemList.setGroupAlbums()
        }

        override fun onItemClick(album: Album2, position: Int) {
            Analytics.getInstance().logEvent("meditation_market_album_click", mapOf("group" to album.id))
            val parent = fragment.parentFragment
            // Navigation happens only when the parent is a RelaxFragment; otherwise the click is
            // logged and nothing else happens.
            if (parent is RelaxFragment) {
                parent.requestFragment(MeditationAlbumFragment::class.java, "tide.meditation.album", Bundle().also {
                    it.setMeditationAlbumId(album.id)
                })
            }
        }

    }

    private class MarketItemList(
            private val context: Context,
            private val group: Group2
    ) : BaseObservableList<Any>() {

        /**
         * Segment 0 holds the header rows, segment 1 the paged albums, and segment 2 the trailing
         * rows (loading rows, fallback albums and the Toggle).
         */
        private val itemCounts = SegmentCounts(3)
        private val headerItems = ArrayList<Any>()
        /**
         * A single shared placeholder instance, used for the loading rows and for paged positions
         * that have not loaded yet.
         */
        private val loadingItem = TypedAlbum(group.style.type,
                Group2.AlbumInfo.factory.getPlaceholder(group.style.type), -1)
        private val albumItems = ArrayList<Any>()

        override val size: Int
            get() = itemCounts.total()

        override fun get(index: Int): Any {
            // Example: 3 headers, 40 paged, 1 trailing. Index 2 is headerItems[2]. Index 3 is
            // paged item 0. Index 43 is albumItems[0], because sumUpTo(2) is 43.
            return when (itemCounts.segmentOf(index)) {
                0 -> headerItems[index - itemCounts.sumUpTo(0)]
                1 -> pagedAlbums.getItem(index - itemCounts.sumUpTo(1)) ?: loadingItem
                2 -> albumItems[index - itemCounts.sumUpTo(2)]
                else -> UnsupportedOperationException()
            }
        }

        override fun removeAt(index: Int) = super.removeAt(index)

        // Paged albums form segment 1; their positions are shifted by the header segment
        private val pagedAlbums: AsyncPagedListDiffer<TypedAlbum> =
                AsyncPagedListDiffer<TypedAlbum>(object : ListUpdateCallback {
                    override fun onChanged(position: Int, count: Int, payload: Any?) {
                        // The offset is read on every event because setAlbums, setLoading and
                        // setGroupAlbums can change the header count between diffs.
                        val offset = itemCounts.sumUpTo(1)
                        callbacks?.notifyChanged(this@MarketItemList, offset + position, count)
                    }

                    override fun onInserted(position: Int, count: Int) {
                        // The segment count is raised before notifying, so an observer that reads
                        // size during the callback already sees the new rows.
                        itemCounts.setCount(1, itemCounts.getCount(1) + count)
                        val offset = itemCounts.sumUpTo(1)
                        callbacks?.notifyInserted(this@MarketItemList, offset + position, count)
                    }

                    override fun onMoved(fromPosition: Int, toPosition: Int) {
                        val offset = itemCounts.sumUpTo(1)
                        // The differ reports one moved item, so both positions are shifted by the
                        // same header offset.
                        callbacks?.notifyMoved(this@MarketItemList, fromPosition + offset, offset + toPosition, 1)
                    }

                    override fun onRemoved(position: Int, count: Int) {
                        // The segment count is lowered before notifying, matching onInserted.
                        itemCounts.setCount(1, itemCounts.getCount(1) - count)
                        val offset = itemCounts.sumUpTo(1)
                        callbacks?.notifyRemoved(this@MarketItemList, offset + position, count)
                    }

                }, AsyncDifferConfig.Builder(TypedAlbum.TypedAlbumDiffCallback.INSTANCE).build())

        fun setAlbums(albums: PagedList<TypedAlbum>) {
            // clear() also sets segment 1 to zero. Its count is rebuilt only through the differ's
            // onInserted and onRemoved events, because updateCounts does not touch it.
            itemCounts.clear()
            headerItems.clear()
            headerItems += EmptyHolder.INSTANCE
            headerItems += HeaderValue(group.name.resolveString(context), group.subTitle.resolveString(context))
            headerItems += GroupDescription(group)
            albumItems.clear()
            albumItems += Toggle(false)
            updateCounts()
            // Segments 0 and 2 are counted before submitList, so the offsets in the differ
            // callbacks already include the new headers.
            pagedAlbums.submitList(albums)
            // A full change event follows the differ's events, so the adapter rebinds every row
            // once the headers and trailing rows are replaced.
            callbacks?.notifyChanged(this)
        }

        fun setLoading() {
            itemCounts.clear()
            headerItems.clear()
            headerItems += EmptyHolder.INSTANCE
            headerItems += HeaderValue(group.name.resolveString(context), group.subTitle.resolveString(context))
            headerItems += GroupDescription(group)
            albumItems.clear()
            // Ten loading rows fill the trailing segment while the paged segment is empty.
            repeat(2 * 5) {
                albumItems += loadingItem
            }
            albumItems += Toggle(false)
            updateCounts()
            // Submitting null makes the differ drop any previous paged rows through onRemoved.
            pagedAlbums.submitList(null)
            callbacks?.notifyChanged(this)
        }

        fun setGroupAlbums() {
            itemCounts.clear()
            headerItems.clear()
            headerItems += EmptyHolder.INSTANCE
            headerItems += HeaderValue(group.name.resolveString(context), group.subTitle.resolveString(context))
            headerItems += GroupDescription(group)
            albumItems.clear()
            // Fallback albums take the same trailing slot as the loading rows and use -1 for the
            // third TypedAlbum argument, since no database lookup is done here.
            albumItems.addAll(group.albumInfos.map { TypedAlbum(group.style.type, it, -1) })
            albumItems += Toggle(false)
            updateCounts()
            pagedAlbums.submitList(null)
            callbacks?.notifyChanged(this)
        }

        /**
         * Only segments 0 and 2 are set here; segment 1 belongs to the differ callbacks.
         */
        private fun updateCounts() {
            itemCounts.setCount(0, headerItems.size)
            itemCounts.setCount(2, albumItems.size)
        }

    }

}
