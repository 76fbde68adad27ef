/*
 * Renders a Banners row as a horizontal pager of banner pages with a tab indicator, and reports
 * banner taps to the list adapter. The BannersBinder object creates one BannersViewHolder per row.
 * That holder owns a BannerPagerAdapter attached to its ViewPager, and binding a row only hands
 * the banner list to that adapter. Each page is a data-bound banner layout whose click listener
 * reads the banner back from its binding. It forwards that banner to the outer MultiTypeAdapter
 * when that adapter implements BannerClickListener.
 */
package io.moreless.tide2.relax.image

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.moreless.tide2.R
import io.moreless.tide2.adapter.BaseRecyclerAdapter
import io.moreless.tide2.binding.PageMeditationMarketBannerBinding
import io.moreless.tide2.common.album.Banner
import io.moreless.tide2.relax.model.Banners
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

object BannersBinder : ItemViewBinder<Banners, BannersBinder.BannersViewHolder>() {

  interface BannerClickListener {
    fun onBannerClick(banner: Banner)
  }

  class BannersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Property initializers run before the init block, so the adapter exists when it is set on the
     * pager; the same instance is reused for every later bind of this row.
     */
    val pagerAdapter = BannerPagerAdapter(this)

    init {
      val pager: ViewPager = itemView.findViewById(R.id.bannersPager)
      pager.adapter = pagerAdapter
    }
  }

  class BannerItemHolder(val binding: PageMeditationMarketBannerBinding) :
    BaseRecyclerAdapter.BaseViewHolder(binding.root)

  /**
   * Holds the outer row holder so page clicks can reach the RecyclerView adapter that owns the
   * row.
   */
  class BannerPagerAdapter(val holder: BannersViewHolder) : BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder>() {

    private var banners: List<Banner>? = null

    /**
     * A null list yields zero pages.
     */
    override fun getCount(): Int = banners?.size ?: 0

    override fun onCreateViewHolder(container: ViewGroup, position: Int, viewType: Int): BaseViewHolder =
        createBannerHolder(container, position, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, viewType: Int) =
        bindBanner(holder as BannerItemHolder, position, viewType)

    fun bindBanner(holder: BannerItemHolder, position: Int, viewType: Int) {
      with(holder.binding) {
        banner = banners!![position]
        executePendingBindings()
      }
    }

    /**
     * Swapping the list then notifying refreshes every page; passing null leaves the pager empty.
     */
    fun setBanners(banners: List<Banner>?) {
      this.banners = banners
      notifyDataSetChanged(true)
    }

    fun createBannerHolder(container: ViewGroup, position: Int, viewType: Int): BannerItemHolder {
      val binding: PageMeditationMarketBannerBinding =
          PageMeditationMarketBannerBinding.inflate(LayoutInflater.from(container.context),
              container, false)
      // The banner is read from the view's binding at click time rather than captured here, so a
      // reused page reports the banner it is currently bound to, and a page with no banner yet
      // ignores the tap.
      binding.root.setOnClickListener { v ->
        val bannerBinding = DataBindingUtil.findBinding<PageMeditationMarketBannerBinding>(v)
            ?: return@setOnClickListener
        val banner = bannerBinding.banner ?: return@setOnClickListener
        val adapter = holder.bindingAdapter as MultiTypeAdapter
        (adapter as? BannerClickListener)?.onBannerClick(banner)
      }
      return BannerItemHolder(binding)
    }
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannersViewHolder =
      createViewHolder(inflater, parent)

  override fun onBindViewHolder(holder: BannersViewHolder, item: Banners) =
      bindBanners(holder, item)

  private fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannersViewHolder {
    val view = inflater.inflate(R.layout.item_meditation_market_banners, parent, false)
    // The indicator is linked to the pager once per created row; later binds change only the
    // pager's data.
    view.findViewById<TabLayout>(R.id.bannersPagerIndicator).setupWithViewPager(
        view.findViewById(R.id.bannersPager))
    return BannersViewHolder(view)
  }

  private fun bindBanners(holder: BannersViewHolder, item: Banners) {
    holder.pagerAdapter.setBanners(item.list)
  }
}
