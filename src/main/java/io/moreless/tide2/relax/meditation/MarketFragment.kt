/*
 * Builds and shows the meditation market screen as a multi-type grid list, and routes taps on its
 * items to the parent RelaxFragment. onCreate makes the adapter, onViewCreated attaches it to the
 * RecyclerView, and onActivityCreated starts loadData. loadData shows placeholder rows, then
 * fetches the market from the API plus album progress and recent entries from the local database
 * in a kovenant task; renderMarket or showError then replaces the adapter's items. The last
 * rendered Market is kept in marketData, which decides whether placeholders and the open event
 * appear and supplies the market id for banner analytics.
 */
package io.moreless.tide2.relax.meditation

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import io.moreless.tide2.Analytics
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.MeditationService
import io.moreless.tide2.binding.FragmentMeditationMarketBinding
import io.moreless.tide2.bundle.TideBundleKt
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.common.album.Album2
import io.moreless.tide2.common.album.AlbumProgress
import io.moreless.tide2.common.album.Article
import io.moreless.tide2.common.album.Banner
import io.moreless.tide2.common.album.Group2
import io.moreless.tide2.common.album.Market
import io.moreless.tide2.common.span.SpacerSpan
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SessionManager
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.network.execute2
import io.moreless.tide2.extension.DateExtensionsKt
import io.moreless.tide2.extension.toJulianDay
import androidx.core.net.toUri
import io.moreless.tide2.common.model.meditation.MeditationMetadata
import io.moreless.tide2.fragment.BaseFragment
import io.moreless.tide2.model.RecentMeditation
import io.moreless.tide2.relax.image.AlbumItemBinder
import io.moreless.tide2.relax.image.BannersBinder
import io.moreless.tide2.relax.image.ClickableItemBinder
import io.moreless.tide2.relax.image.ErrorAdapter
import io.moreless.tide2.relax.image.MarketArticleBinder
import io.moreless.tide2.relax.image.MiniAlbumsAdapter
import io.moreless.tide2.relax.image.RecentMeditationBinder
import io.moreless.tide2.relax.model.Banners
import io.moreless.tide2.relax.model.EmptyHolder
import io.moreless.tide2.relax.model.HeaderValue
import io.moreless.tide2.relax.model.MiniAlbums
import io.moreless.tide2.relax.model.RecentMeditations
import io.moreless.tide2.relax.model.SimpleSection
import io.moreless.tide2.relax.model.Toggle
import io.moreless.tide2.relax.model.TypedAlbum
import io.moreless.tide2.relax.view.binder.GridSpacingDecoration
import io.moreless.tide2.relax.view.binder.GridSpanSizeLookup
import io.moreless.tide2.relax.view.binder.RelaxAdapter
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_meditation_market.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class MarketFragment : BaseFragment() {
    private lateinit var marketAdapter: MultiTypeAdapter
    private var marketData: Market? = null
    private lateinit var binding: FragmentMeditationMarketBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        visibilityAnimator.setEnabled(false)

        // The adapter is the inner listener class, so the binders can call back into it. It must
        // exist before onViewCreated attaches it to the RecyclerView.
        marketAdapter = MarketClickListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The open event is logged only on a first open with no saved state and no loaded data.
        // Later calls, such as retries, pass false.
        loadData(savedInstanceState == null && marketData == null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_meditation_market, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentMeditationMarketBinding.bind(view)

        recyclerView.adapter = marketAdapter
        recyclerView.addItemDecoration(GridSpacingDecoration())
        (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = GridSpanSizeLookup(recyclerView)
    }

    private fun loadData(check: Boolean) {
        // Placeholders appear only before any market has rendered, so a reload keeps the current
        // content until it is replaced.
        if (marketData == null) {
            showPlaceholders()
        }

        val service = ApiClient.FACTORY.get(context!!).create(MeditationService::class.java)
        val dao = TideDatabase.getInstance(context!!).recentAlbumDao()
        // The task yields three values: the market, progress for the albums of the first style-4
        // group (null when there is no such group) and all recent entries. An exception thrown in
        // the task reaches failUi, and successUi and failUi run on the UI thread.
        task<Triple<Market, List<AlbumProgress>?, List<RecentMeditation>>> {
            val market = service.getMarkets(DeviceInfo.getCountryCode(context!!)).execute2()
            // Progress is only looked up for the albums of the first group with style type 4
            Triple(market,
                    market.contentBlocks.firstOrNull { it.group?.style?.type == 4 }?.group?.albumInfos?.map { it.id }?.let { dao.getAlbums(it) },
                    dao.getAllEntries())
        }.successUi { (market, progress, entries) ->
            if (check) {
                Analytics.instance.logEvent("relax_market_open", mapOf("market" to market.id))
            }
            renderMarket(market, progress, entries)
        }.failUi { e ->
            Logger.error(throwable = e)
            showError(e)
        }
    }

    private fun renderMarket(market: Market, progress: List<AlbumProgress>?, albums: List<RecentMeditation>) {
        // The result can arrive after the fragment has lost its context. Returning here avoids
        // calling resources or getString without one.
        if (isDetached || context == null) {
            return
        }
        marketData = market

        val items = Items()
        items.add(EmptyHolder.INSTANCE)

        val quotes = resources.getStringArray(R.array.message_meditation_market_quotes)
        // The Julian day modulo the array size picks one quote per day that changes daily. For
        // example, with 10 quotes on day 2460000 the index is 0, and on the next day it is 1.
        items.add(HeaderValue(getString(R.string.title_meditation),
                quotes[Calendar.getInstance().toJulianDay() % quotes.size]))

        // The banner row is added only when at least one banner is active.
        market.banners.filter { it.isActive }.takeIf { it.isNotEmpty() }?.let {
            items.add(Banners(it))
        }

        if (albums.isNotEmpty()) {
            items.add(SimpleSection(getString(R.string.title_meditation_market_section_recent)))
            items.add(RecentMeditations(albums))
        }

        // A block with both an article and a group renders only the article.
        for (block in market.contentBlocks) {
            when {
                block.article != null -> items.add(block.article)
                block.group != null -> {
                    items.add(block.group)
                    val maxDisplayCount = block.group.style.maxDisplayCount
                    // A positive maxDisplayCount caps the albums shown. With a cap of 6, 10 albums
                    // show 6 and 3 albums show 3. A cap of zero or less shows all of them.
                    val count = if (maxDisplayCount > 0) {
                        minOf(maxDisplayCount, block.group.albumInfos.size)
                    } else {
                        block.group.albumInfos.size
                    }

                    // Style type 1 becomes one MiniAlbums item holding the albums. Every other
                    // type adds one TypedAlbum per album, carrying its finished count, or -1 when
                    // that album has no progress entry.
                    when (block.group.style.type) {
                        1 -> items.add(MiniAlbums(block.group.albumInfos.subList(0, count)))
                        else -> items.addAll(block.group.albumInfos.subList(0, count).map { album ->
                            TypedAlbum(block.group.style.type, album,
                                    progress?.firstOrNull { it.albumId == album.id }?.countFinished() ?: -1)
                        })
                    }
                }
            }
        }

        // A trailing Toggle item always closes the list.
        items.add(Toggle(true))

        // The whole list is replaced and fully redrawn, with no diffing against the previous
        // items.
        marketAdapter.items = items
        marketAdapter.notifyDataSetChanged()
    }

    private fun showPlaceholders() {
        val context = this.context ?: return
        val color = ContextCompat.getColor(context, R.color.relax_placeholder)

        val items = Items(9)
        items.add(EmptyHolder.INSTANCE)
        // The placeholder list follows the real layout: a header, one banner, a section with five
        // mini albums, then two sections of four typed albums of types 2 and 3. The spacer
        // fractions set the widths of the grey bars that stand in for text.
        items.add(HeaderValue(
                SpacerSpan.FACTORY.createSpaces(0.5F, color),
                SpacerSpan.FACTORY.createSpaces(0.7F, color)))
        items.add(Banners(listOf(Banner.placeholder())))

        items.add(SimpleSection(SpacerSpan.FACTORY.createSpaces(0.25F, color)))
        items.add(MiniAlbums((0 until 5).map { Group2.AlbumInfo.factory.placeholderDefault }))

        items.add(SimpleSection(SpacerSpan.FACTORY.createSpaces(0.25F, color)))
        items.addAll((0 until 4).map { TypedAlbum(2, Group2.AlbumInfo.factory.placeholderBlank, 0) })
        items.add(SimpleSection(SpacerSpan.FACTORY.createSpaces(0.25F, color)))
        items.addAll((0 until 4).map { TypedAlbum(3, Group2.AlbumInfo.factory.placeholderDim, 0) })

        marketAdapter.items = items
        marketAdapter.notifyDataSetChanged()
    }

    private fun showError(e: Exception) {
        // The list holds only the exception, so the adapter shows its error row, whose retry
        // reaches onRetry.
        marketAdapter.items = listOf(e)
        marketAdapter.notifyDataSetChanged()
    }

    /**
     * As an inner class it reads the fragment's context and parentFragment, and it can call
     * loadData and openAlbum.
     */
    private inner class MarketClickListener : RelaxAdapter(),
            AlbumItemBinder.ItemClickListener,
            MarketArticleBinder.MarketArticleListener,
            ClickableItemBinder.ArticleClickListener,
            ErrorAdapter.OnRetryListener,
            BannersBinder.BannerClickListener,
            MiniAlbumsAdapter.OnAlbumClickListener,
            RecentMeditationBinder.ItemClickListener {
        /**
         * Users without a set-up session are sent to login first. The album's id and image then go
         * straight to the player through the parent. Nothing happens if the parent is not a
         * RelaxFragment.
         */
        override fun onAlbumClick(album: Album2) {
            if (!SessionManager.getInstance(context!!).isSetUp) {
                LoginActivity.start(context!!)
                return
            }
            Analytics.instance.logEvent("meditation_market_album_click", mapOf("album" to album.id))

            val relaxFragment = parentFragment as? RelaxFragment
                    ?: return
            relaxFragment.openMeditation(MeditationMetadata(album.id, album.image), null)
        }

        /**
         * Unlike the other album taps, this one has no session check and opens the album's detail
         * page. The analytics name is always resolved for zh-Hans, whatever the device locale.
         */
        override fun onItemClick(album: Album2, position: Int) {
            Analytics.instance.logEvent("meditation_market_album_click", mapOf(
                    "album" to album.id, "name" to album.name.resolve("zh-Hans")))

            val parent = parentFragment as? RelaxFragment
            if (parent != null) {
                val args = Bundle()
                TideBundleKt.setMeditationAlbumId(args, album.id)
                parent.requestFragment(MeditationAlbumFragment::class.java, "tide.meditation.album", args)
            }
        }

        /**
         * Recent-album taps check the session and then defer to openAlbum, which picks between the
         * detail page and the player.
         */
        override fun onItemClick(album: Album) {
            if (!SessionManager.getInstance(context!!).isSetUp) {
                LoginActivity.start(context!!)
                return
            }
            Analytics.instance.logEvent("meditation_market_recent_album_click", mapOf("album" to album.id))

            openAlbum(this@MarketFragment, album)
        }

        /**
         * Groups of style type 1 ignore taps. Other types open the group's own market page, with
         * the group put into the bundle.
         */
        override fun onArticleClick(group: Group2) {
            if (group.style.type == 1) {
                return
            }

            Analytics.instance.logEvent("meditation_market_group_click", mapOf(
                    "group" to group.id, "name" to group.name.resolve("zh-Hans")))
            val relaxFragment = parentFragment as? RelaxFragment
            if (relaxFragment != null) {
                val args = Bundle()
                TideBundleKt.setMeditationGroup(args, group)
                relaxFragment.requestFragment(MeditationMarketFragment::class.java, "tide.meditation.group", args)
            }
        }

        override fun onMarketArticleClick(article: Article) {
            Analytics.instance.logEvent("meditation_market_article_click", mapOf(
                    "article" to article.id, "name" to article.title.resolve("zh-Hans")))

            // The URL is resolved against the current context, and an empty result opens nothing.
            article.url.resolveString(context!!).takeIf { it.isNotEmpty() }?.toUri()?.let { uri ->
                openUri(uri)
            }
        }

        override fun onRetry() {
            // Passing false keeps the open event from being logged again. Placeholders appear only
            // if no market has rendered yet.
            loadData(false)
        }

        override fun onBannerClick(banner: Banner) {
            // The banner event is logged only after a non-empty URL has been opened and a market
            // is loaded. Its key joins the zh-Hans title and the condensed valid-from date.
            banner.url.resolveString(context!!).takeIf { it.isNotEmpty() }?.toUri()?.let {uri ->
                openUri(uri)
                marketData?.let { market ->
                    Analytics.instance.logEvent("meditation_market_banner_click", mapOf(
                            "market" to market.id,
                            "banner" to "${banner.title.resolve("zh-Hans")}-${DateExtensionsKt.formatCondensedDate(banner.validFrom)}"))
                }
            }
        }

        private fun openUri(uri: Uri) {
            val path = uri.path
            val parent = parentFragment as? RelaxFragment
            if (parent != null) {
                if (uri.scheme == "tide" && path != null && path.contains("/albums/")) {
                    val args = Bundle()
                    TideBundleKt.setMeditationAlbumId(args, uri.lastPathSegment)
                    parent.requestFragment(MeditationAlbumFragment::class.java, "tide.meditation.album", args)
                } else {
                    val args = Bundle()
                    TideBundleKt.setUri(args, uri)
                    parent.requestFragment(MeditationArticleFragment::class.java, "tide.meditation.article", args)
                }
            }
        }
    }

    companion object {
        /**
         * The RelaxFragment is looked up as the fragment's parent, or as the fragment itself when
         * it has no parent. An album whose style asks for a detail page opens that page, and only
         * this path uses toolful. A null style or a false flag opens the player instead.
         */
        fun openAlbum(fragment: Fragment, album: Album, toolful: Boolean = false) {
            if (album.style?.showDetailPage == true) {
                val parentFragment = fragment.parentFragment ?: fragment
                val relaxFragment = parentFragment as? RelaxFragment
                        ?: return
                val args = Bundle()
                TideBundleKt.setMeditationAlbumId(args, album.id)
                relaxFragment.requestFragment(MeditationAlbumFragment::class.java, "tide.meditation.album", args, toolful)
            } else {
                val parentFragment = fragment.parentFragment ?: fragment
                val relaxFragment = parentFragment as? RelaxFragment
                        ?: return
                // An album without a detail page opens the player at once: its id and image are
                // the meditation's metadata, and the album itself is passed along.
                relaxFragment.openMeditation(MeditationMetadata(album.id, album.image), null, album)
            }
        }
    }
}
