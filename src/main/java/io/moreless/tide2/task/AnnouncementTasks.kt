/*
 * Fetches splash screens, daily pictures, home announcements and update alerts from the API, saves
 * them to TideDatabase or shared preferences, and warms image caches for the fetched items. Each
 * loader returns a Kovenant promise: the network call runs first, then a then step persists the
 * results, and later success or failure steps do UI work or logging. Three of the four loaders
 * hold their Activity or Context weakly, so a collected screen makes the remaining steps fail or
 * stop early. The splash and announcement loaders replace their stored table wholesale and report
 * which items are new by id.
 */
package io.moreless.tide2.task

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import io.moreless.tide2.R
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.ConfigApi
import io.moreless.tide2.api.DailyPicApi
import io.moreless.tide2.api.NewsApi
import io.moreless.tide2.api.SplashApi
import io.moreless.tide2.binding.ItemAnnouncementPageBinding
import io.moreless.tide2.bundle.AppPrefs
import io.moreless.tide2.config.ChannelConfig
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.config.Logger
import io.moreless.tide2.config.SharedPreferencesHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.addDuration
import io.moreless.tide2.extension.awaitBody
import io.moreless.tide2.extension.formatGregorianDate
import io.moreless.tide2.extension.getMeasuredSize
import io.moreless.tide2.extension.getWindowSize
import io.moreless.tide2.extension.measureExactly
import io.moreless.tide2.extension.network.execute2
import io.moreless.tide2.extension.onNextLayout
import io.moreless.tide2.extension.removeFromParent
import io.moreless.tide2.extension.subtractDuration
import io.moreless.tide2.extension.support.canDownloadNow
import io.moreless.tide2.extension.support.measureAspectDimensions
import io.moreless.tide2.extension.support.prefetchPictures
import io.moreless.tide2.extension.support.prefetchSplash
import io.moreless.tide2.extension.support.shouldCheckUpdate
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.model.Announcement
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.Splash
import io.moreless.tide2.model.UpdateAlert
import io.moreless.tide2.model.UpdateAlertState
import io.moreless.tide2.model.time.Duration
import java.util.Date
import java.util.concurrent.TimeUnit
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi
import org.mariotaku.kpreferences.get
import org.mariotaku.kpreferences.set

/**
 * Stateless holder of loaders; each call is independent, and concurrent calls to the same loader
 * can interleave their clear-and-insert steps on the database.
 */
object AnnouncementTasks {

    fun loadAnnouncements(activity: Activity): Promise<ItemFetchInfo<Splash>, Exception> {
        // The delegate yields null once the activity is collected. Background steps then throw
        // InterruptedException to fail the promise, while UI steps simply return.
        val weakActivity by weakReferenceOf(activity)
        val promise = task {
            val activity = weakActivity ?: throw InterruptedException()
            ApiClient.FACTORY.forContext(activity).createForCurrentEnv(SplashApi::class.java).let { api ->
                api.getSplashes(14, 1105.toString(), ChannelConfig.instance.getChannel(activity),
                        DeviceInfo.getCountryCode(activity), 0, 100).execute2()
            }
        } then { splashes ->
            val activity = weakActivity ?: throw InterruptedException()
            val splashPicker = TideDatabase.getInstance(activity).albumPicker()
            // Copy old splash images
            val oldSplashes = splashPicker.all
            // Write new splash images to db
            splashPicker.clear()
            splashPicker.insertAll(splashes)
            // The second list holds only ids absent before the refresh. For example, stored ids
            // {1, 2} and fetched ids {2, 3} give fetched [2, 3] and new [3].
            return@then ItemFetchInfo(splashes, splashes.filter { s ->
                oldSplashes.none { it.id == s.id }
            })
        } successUi {
            val activity = weakActivity ?: return@successUi
            // Reuses a placeholder already in the layout if there is one. Otherwise it inflates
            // one against the content view for its layout params, without attaching it.
            val decorView = activity.findViewById<ConstraintLayout>(R.id.homeAdSplashPlaceholder)
                    ?: LayoutInflater.from(activity).inflate(R.layout.layout_home_ad_splash_placeholder,
                            activity.findViewById<ViewGroup>(android.R.id.content), false)

            // Only a freshly inflated placeholder has no parent, so an existing one is never added
            // twice.
            if (decorView.parent == null) {
                activity.addContentView(decorView, decorView.layoutParams)
            }

            // Prefetch the splash images once the placeholder has been laid out, then drop it
            decorView.onNextLayout { placeholder, _, _, _, _, _, _, _, _ ->
                val imageSize = placeholder.measureAspectDimensions()
                for (splash in it.fetched) {
                    splash.prefetchSplash(imageSize)
                }
                // Removal is posted so the view tree is not changed while the layout callback is
                // still running.
                placeholder.post { placeholder.removeFromParent() }
            }
            // Forces a layout pass so the onNextLayout callback fires even when nothing else would
            // trigger one.
            decorView.requestLayout()
        }
        return promise failUi {
            Logger.error(throwable = it)
        }
    }

    fun loadRecentItems(context: Context): Promise<List<DailyPic>, Exception> {
        val now = Date()
        val weakContext by weakReferenceOf(context)
        val promise = ApiClient.FACTORY.forContext(context).createForCurrentEnv(DailyPicApi::class.java).let { api ->
            val lastTimestamp = SharedPreferencesHolder.INSTANCE.forContext(context).get(AppPrefs.StatePrefs.instance.lastDailyPicUpdatedPref)
            return@let when {
                // After a first refresh, it asks for everything from the epoch to a week ahead
                // that changed since the last update. The stored milliseconds are divided by 1000,
                // so 1500000 ms becomes 1500 s.
                lastTimestamp > 0 -> {
                    val from = Date(0)
                    val to = now.addDuration(Duration(7, TimeUnit.DAYS))
                    api.getDailyPicsUpdatedSince(from.formatGregorianDate(), to.formatGregorianDate(),
                            lastTimestamp / 1000)
                }
                else -> {
                    // The first refresh asks for a window of seven days either side of now.
                    val from = now.subtractDuration(Duration(7, TimeUnit.DAYS))
                    val to = now.addDuration(Duration(7, TimeUnit.DAYS))
                    api.getDailyPics(from.formatGregorianDate(), to.formatGregorianDate())
                }
            }.awaitBody()
        }
        // Received pictures are inserted into history before the timestamp moves, so a failed
        // insert keeps the old timestamp and the next call asks again.
        return promise.then { dailyPics ->
            val context = weakContext ?: throw InterruptedException()
            TideDatabase.getInstance(context).historyDao().let { historyDao ->
                historyDao.insert(*dailyPics.toTypedArray())
            }
            dailyPics
        }.success {
            val context = weakContext ?: return@success
            // This uses the time the refresh completed, not the now captured at the start.
            SharedPreferencesHolder.INSTANCE.forContext(context).set(AppPrefs.StatePrefs.instance.lastDailyPicUpdatedPref, System.currentTimeMillis())
        }
    }

    fun loadHomeAds(activity: Activity): Promise<ItemFetchInfo<Announcement>, Exception> {
        val weakActivity by weakReferenceOf(activity)
        val promise = task {
            val activity = weakActivity ?: throw InterruptedException()
            ApiClient.FACTORY.forContext(activity).createForCurrentEnv(NewsApi::class.java).let { api ->
                api.getNews(14, ChannelConfig.instance.getChannel(activity),
                        1105.toString(), DeviceInfo.getCountryCode(activity)).execute2()
            }
        } then { announcements ->
            val activity = weakActivity ?: throw InterruptedException()
            val dailyPicRepository = TideDatabase.getInstance(activity).dailyPicRepository()
            // Copy old announcements
            val oldItems = dailyPicRepository.all
            // Write new announcements to db, keeping their read state
            dailyPicRepository.clear()
            // A fetched announcement stays read only if the stored item with the same id was read;
            // never-seen items start unread.
            for (announcement in announcements) {
                val oldItem = oldItems.firstOrNull { it.id == announcement.id }
                announcement.read = oldItem != null && oldItem.read
            }
            dailyPicRepository.save(announcements)
            return@then ItemFetchInfo(announcements, announcements.filter { s ->
                oldItems.none { it.id == s.id }
            })
        } successUi { fetchInfo ->
            val activity = weakActivity ?: return@successUi
            // Inflated off-screen and measured exactly to the window size, so its child views
            // report the sizes the real page would give pictures and banners.
            val binding = ItemAnnouncementPageBinding.inflate(activity.layoutInflater)!!
            val screenSize = activity.window.getWindowSize()
            binding.root.measureExactly(screenSize.x, screenSize.y)

            for (announcement in fetchInfo.fetched) {
                // Announcements without a picture are skipped; the rest are prefetched at the
                // measured picture and banner sizes.
                val itemPage = announcement.getPicture(activity) ?: continue
                val pictureSize = binding.announcementPicture.getMeasuredSize()
                val bannerSize = binding.announcementBanner.getMeasuredSize()
                itemPage.prefetchPictures(pictureSize, bannerSize)
            }
        }
        // Unlike loadAnnouncements, failures here are logged through fail rather than failUi, so
        // logging need not run on the UI thread.
        return promise.fail {
            Logger.error(throwable = it)
        }
    }

    fun loadFirstItem(context: Context): Promise<UpdateAlert, Exception> {
        // The context is captured directly rather than through a weak reference, so it stays
        // reachable until the task and the then step finish.
        val promise = task {
            // Result is null when no alert passes both canDownloadNow and shouldCheckUpdate against the state of the
            // last shown alert (none shown yet when nothing is stored).
            val state = SharedPreferencesHolder.INSTANCE.forContext(context).get(AppPrefs.StatePrefs.instance.updateAlertStatePref)
                    ?: UpdateAlertState(0, 0, Date(0))
            // Alerts are checked in server order, and the first one that passes both checks wins.
            return@task ConfigApi.Factory.INSTANCE.create2(context).getUpdateAlerts().execute2().firstOrNull {
                it.canDownloadNow(context) && it.shouldCheckUpdate(context, state)
            }
        }
        return promise then {
            // The picked alert is written to the preference before the non-null assertion on the
            // next line runs.
            SharedPreferencesHolder.INSTANCE.forContext(context).set(AppPrefs.StatePrefs.instance.updateAlertPref, it)
            return@then it!!
        }
    }

    /**
     * Both lists keep server order; new is the subset of fetched whose ids were absent from the
     * database before the refresh.
     */
    data class ItemFetchInfo<out T>(val fetched: List<T>, val new: List<T>)
}
