// Kotlin extension forms of the Bundle extras in TideBundleKt, as the Kotlin callers import them.
@file:JvmName("TideBundleExtensions")

package io.moreless.tide2.bundle

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import io.moreless.tide2.common.album.Album
import io.moreless.tide2.common.data.meditation.AlbumMetadata
import io.moreless.tide2.common.album.Group2
import io.moreless.tide2.common.album.Resource
import io.moreless.tide2.common.album.Section
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.DailySummary
import io.moreless.tide2.model.Mood
import io.moreless.tide2.model.Reminder
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.SleepReport
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.model.UpdateAlert
import io.moreless.tide2.model.User
import io.moreless.tide2.model.request.BindEmailReqBody
import io.moreless.tide2.model.request.BindPhoneReqBody
import io.moreless.tide2.model.request.EmailPasswordResetRequest
import io.moreless.tide2.model.request.EmailSignupRequest
import io.moreless.tide2.model.request.PhoneLoginRequest
import io.moreless.tide2.model.request.PhoneRegistrationConfirmRequest
import io.moreless.tide2.guide.OptimizationGuide
import io.moreless.tide2.api.purchase.ProductInfo
import io.moreless.tide2.stat.summary.StatSummary
import io.moreless.tide2.service.RelaxService
import java.io.Serializable
import java.util.Date

/**
 * Each function here passes its receiver as the first argument to the same-named function of
 * TideBundleKt and returns its result. These wrappers name no key and pick no default, so changing
 * how an extra is stored means changing TideBundleKt, not this file.
 */
fun Bundle.getScene(): Scene? = TideBundleKt.getScene(this)
/**
 * The parameter type allows null. What a null does to the bundle is decided by TideBundleKt. Each
 * setter's return type is inferred from the function it calls.
 */
fun Bundle.setScene(scene: Scene?) = TideBundleKt.setScene(this, scene)
/**
 * The scene id is a separate extra from the scene above. Setting one through these wrappers does
 * not set the other.
 */
fun Bundle.getSceneId(): String? = TideBundleKt.getSceneId(this)
fun Bundle.setSceneId(str: String?) = TideBundleKt.setSceneId(this, str)
/**
 * This getter is declared as a non-null Boolean, so it can never hand a Kotlin caller null. The
 * same goes for the other Boolean, Int and Float getters in this file.
 */
fun Bundle.getScenePurchase(): Boolean = TideBundleKt.getScenePurchase(this)
fun Bundle.setScenePurchase(z: Boolean) = TideBundleKt.setScenePurchase(this, z)
fun Bundle.getSceneUpdate(): Boolean = TideBundleKt.getSceneUpdate(this)
fun Bundle.setSceneUpdate(z: Boolean) = TideBundleKt.setSceneUpdate(this, z)
fun Bundle.getDailyPic(): DailyPic? = TideBundleKt.getDailyPic(this)
fun Bundle.setDailyPic(dailyPic: DailyPic?) = TideBundleKt.setDailyPic(this, dailyPic)
fun Bundle.getReminder(): Reminder? = TideBundleKt.getReminder(this)
fun Bundle.setReminder(reminder: Reminder?) = TideBundleKt.setReminder(this, reminder)
fun Bundle.getUser(): User? = TideBundleKt.getUser(this)
fun Bundle.setUser(user: User?) = TideBundleKt.setUser(this, user)
/**
 * The cookies are carried as one plain String?, passed through as given.
 */
fun Bundle.getCookies(): String? = TideBundleKt.getCookies(this)
fun Bundle.setCookies(str: String?) = TideBundleKt.setCookies(this, str)
fun Bundle.getLoginType(): String? = TideBundleKt.getLoginType(this)
fun Bundle.setLoginType(str: String?) = TideBundleKt.setLoginType(this, str)
/**
 * The Date is passed through as the object given. How it is encoded is up to TideBundleKt.
 */
fun Bundle.getDate(): Date? = TideBundleKt.getDate(this)
fun Bundle.setDate(date: Date?) = TideBundleKt.setDate(this, date)
fun Bundle.getQuickLaunch(): Boolean = TideBundleKt.getQuickLaunch(this)
fun Bundle.setQuickLaunch(z: Boolean) = TideBundleKt.setQuickLaunch(this, z)
/**
 * The quick launch type is typed as a Mood, kept apart from the quick launch flag read just above
 * it.
 */
fun Bundle.getQuickLaunchType(): Mood? = TideBundleKt.getQuickLaunchType(this)
fun Bundle.setQuickLaunchType(mood: Mood?) = TideBundleKt.setQuickLaunchType(this, mood)
/**
 * This is the only has-query in this file, and it has no matching setter. It only reads the
 * bundle, through TideBundleKt.
 */
fun Bundle.hasLaunchExtras(): Boolean = TideBundleKt.hasLaunchExtras(this)
fun Bundle.getQuickStart(): Boolean = TideBundleKt.getQuickStart(this)
fun Bundle.setQuickStart(z: Boolean) = TideBundleKt.setQuickStart(this, z)
/**
 * The sleep type is a free String?, not an enum, so any value given here is passed on without a
 * check.
 */
fun Bundle.getSleepType(): String? = TideBundleKt.getSleepType(this)
fun Bundle.setSleepType(str: String?) = TideBundleKt.setSleepType(this, str)
fun Bundle.getSleepRecord(): SleepRecord? = TideBundleKt.getSleepRecord(this)
fun Bundle.setSleepRecord(sleepRecord: SleepRecord?) = TideBundleKt.setSleepRecord(this, sleepRecord)
fun Bundle.getSleepReport(): SleepReport? = TideBundleKt.getSleepReport(this)
fun Bundle.setSleepReport(sleepReport: SleepReport?) = TideBundleKt.setSleepReport(this, sleepReport)
fun Bundle.getBreathRecord(): BreathRecord? = TideBundleKt.getBreathRecord(this)
fun Bundle.setBreathRecord(breathRecord: BreathRecord?) = TideBundleKt.setBreathRecord(this, breathRecord)
/**
 * The name says register phone, but the type is PhoneRegistrationConfirmRequest. Go by the type
 * when looking for the body's fields.
 */
fun Bundle.getRegisterPhoneReqBody(): PhoneRegistrationConfirmRequest? = TideBundleKt.getRegisterPhoneReqBody(this)
fun Bundle.setRegisterPhoneReqBody(phoneRegistrationConfirmRequest: PhoneRegistrationConfirmRequest?) = TideBundleKt.setRegisterPhoneReqBody(this, phoneRegistrationConfirmRequest)
/**
 * The reset password body is typed EmailPasswordResetRequest.
 */
fun Bundle.getResetPswByEmailReqBody(): EmailPasswordResetRequest? = TideBundleKt.getResetPswByEmailReqBody(this)
fun Bundle.setResetPswByEmailReqBody(emailPasswordResetRequest: EmailPasswordResetRequest?) = TideBundleKt.setResetPswByEmailReqBody(this, emailPasswordResetRequest)
/**
 * The name says verify code, but the value is typed PhoneLoginRequest.
 */
fun Bundle.getVerifyCodeReqBody(): PhoneLoginRequest? = TideBundleKt.getVerifyCodeReqBody(this)
fun Bundle.setVerifyCodeReqBody(phoneLoginRequest: PhoneLoginRequest?) = TideBundleKt.setVerifyCodeReqBody(this, phoneLoginRequest)
/**
 * This is a plain String, separate from the EmailSignupRequest body read further down.
 */
fun Bundle.getRegisterEmail(): String? = TideBundleKt.getRegisterEmail(this)
fun Bundle.setRegisterEmail(str: String?) = TideBundleKt.setRegisterEmail(this, str)
/**
 * The profile type is a plain Int with no nullable form, unlike the object extras around it.
 */
fun Bundle.getProfileType(): Int = TideBundleKt.getProfileType(this)
fun Bundle.setProfileType(i: Int) = TideBundleKt.setProfileType(this, i)
fun Bundle.getUsername(): String? = TideBundleKt.getUsername(this)
fun Bundle.setUsername(str: String?) = TideBundleKt.setUsername(this, str)
fun Bundle.getPassword(): String? = TideBundleKt.getPassword(this)
fun Bundle.setPassword(str: String?) = TideBundleKt.setPassword(this, str)
/**
 * The two bind bodies have their own types, BindPhoneReqBody and BindEmailReqBody, distinct from
 * the registration bodies.
 */
fun Bundle.getBindPhoneReqBody(): BindPhoneReqBody? = TideBundleKt.getBindPhoneReqBody(this)
fun Bundle.setBindPhoneReqBody(bindPhoneReqBody: BindPhoneReqBody?) = TideBundleKt.setBindPhoneReqBody(this, bindPhoneReqBody)
fun Bundle.getBindEmailReqBody(): BindEmailReqBody? = TideBundleKt.getBindEmailReqBody(this)
fun Bundle.setBindEmailReqBody(bindEmailReqBody: BindEmailReqBody?) = TideBundleKt.setBindEmailReqBody(this, bindEmailReqBody)
fun Bundle.getRegisterEmailReqBody(): EmailSignupRequest? = TideBundleKt.getRegisterEmailReqBody(this)
fun Bundle.setRegisterEmailReqBody(emailSignupRequest: EmailSignupRequest?) = TideBundleKt.setRegisterEmailReqBody(this, emailSignupRequest)
/**
 * The request tag is a String? passed through as given.
 */
fun Bundle.getRequestTag(): String? = TideBundleKt.getRequestTag(this)
fun Bundle.setRequestTag(str: String?) = TideBundleKt.setRequestTag(this, str)
/**
 * The blur factor and the transition blur factor are two separate Float extras. Setting one does
 * not change the other.
 */
fun Bundle.getBlurFactor(): Float = TideBundleKt.getBlurFactor(this)
fun Bundle.setBlurFactor(f: Float) = TideBundleKt.setBlurFactor(this, f)
fun Bundle.getTransitionBlurFactor(): Float = TideBundleKt.getTransitionBlurFactor(this)
fun Bundle.setTransitionBlurFactor(f: Float) = TideBundleKt.setTransitionBlurFactor(this, f)
/**
 * The navigate up flag is a non-null Boolean, like the other flags.
 */
fun Bundle.getNavigateUp(): Boolean = TideBundleKt.getNavigateUp(this)
fun Bundle.setNavigateUp(z: Boolean) = TideBundleKt.setNavigateUp(this, z)
/**
 * Despite the name "date stat", the value is typed DailySummary.
 */
fun Bundle.getDateStat(): DailySummary? = TideBundleKt.getDateStat(this)
fun Bundle.setDateStat(dailySummary: DailySummary?) = TideBundleKt.setDateStat(this, dailySummary)
fun Bundle.getStatSummary(): StatSummary? = TideBundleKt.getStatSummary(this)
fun Bundle.setStatSummary(statSummary: StatSummary?) = TideBundleKt.setStatSummary(this, statSummary)
/**
 * This setter has no matching getter extension in this file.
 */
fun Bundle.setBlurTransition(z: Boolean) = TideBundleKt.setBlurTransition(this, z)
/**
 * The last navigation tag and the pop-to tag are separate String? extras.
 */
fun Bundle.getLastNavigationTag(): String? = TideBundleKt.getLastNavigationTag(this)
fun Bundle.setLastNavigationTag(str: String?) = TideBundleKt.setLastNavigationTag(this, str)
fun Bundle.getPopToTag(): String? = TideBundleKt.getPopToTag(this)
fun Bundle.setPopToTag(str: String?) = TideBundleKt.setPopToTag(this, str)
/**
 * The transition config is passed through as given.
 */
fun Bundle.getTransitionConfig(): TransitionConfig? = TideBundleKt.getTransitionConfig(this)
fun Bundle.setTransitionConfig(transitionConfig: TransitionConfig?) = TideBundleKt.setTransitionConfig(this, transitionConfig)
fun Bundle.getOptimizationGuide(): OptimizationGuide? = TideBundleKt.getOptimizationGuide(this)
fun Bundle.setOptimizationGuide(optimizationGuide: OptimizationGuide?) = TideBundleKt.setOptimizationGuide(this, optimizationGuide)
fun Bundle.getUpdateAlert(): UpdateAlert? = TideBundleKt.getUpdateAlert(this)
fun Bundle.setUpdateAlert(updateAlert: UpdateAlert?) = TideBundleKt.setUpdateAlert(this, updateAlert)
/**
 * The name says holder, but the type is ProductInfo.ProductInfoProvider, the nested provider type.
 */
fun Bundle.getProductInfoHolder(): ProductInfo.ProductInfoProvider? = TideBundleKt.getProductInfoHolder(this)
fun Bundle.setProductInfoHolder(productInfoProvider: ProductInfo.ProductInfoProvider?) = TideBundleKt.setProductInfoHolder(this, productInfoProvider)
/**
 * The dialog title and message are plain strings. The icon below is an Int.
 */
fun Bundle.getDialogTitle(): String? = TideBundleKt.getDialogTitle(this)
fun Bundle.setDialogTitle(str: String?) = TideBundleKt.setDialogTitle(this, str)
fun Bundle.getDialogMessage(): String? = TideBundleKt.getDialogMessage(this)
fun Bundle.setDialogMessage(str: String?) = TideBundleKt.setDialogMessage(this, str)
fun Bundle.getDialogIconRes(): Int = TideBundleKt.getDialogIconRes(this)
fun Bundle.setDialogIconRes(i: Int) = TideBundleKt.setDialogIconRes(this, i)
/**
 * The meditation group is typed Group2.
 */
fun Bundle.getMeditationGroup(): Group2? = TideBundleKt.getMeditationGroup(this)
fun Bundle.setMeditationGroup(meditationGroup: Group2?) = TideBundleKt.setMeditationGroup(this, meditationGroup)
fun Bundle.getAlbumMetadata(): AlbumMetadata? = TideBundleKt.getAlbumMetadata(this)
fun Bundle.setAlbumMetadata(albumMetadata: AlbumMetadata?) = TideBundleKt.setAlbumMetadata(this, albumMetadata)
/**
 * The meditation info is the nested RelaxService.MeditationInfo type.
 */
fun Bundle.getMeditationInfo(): RelaxService.MeditationInfo? = TideBundleKt.getMeditationInfo(this)
fun Bundle.setMeditationInfo(meditationInfo: RelaxService.MeditationInfo?) = TideBundleKt.setMeditationInfo(this, meditationInfo)
/**
 * The album, its id, the section and the resource are four independent extras. Setting the album
 * does not fill in the album id.
 */
fun Bundle.getMeditationAlbum(): Album? = TideBundleKt.getMeditationAlbum(this)
fun Bundle.setMeditationAlbum(album: Album?) = TideBundleKt.setMeditationAlbum(this, album)
fun Bundle.getMeditationSection(): Section? = TideBundleKt.getMeditationSection(this)
fun Bundle.setMeditationSection(section: Section?) = TideBundleKt.setMeditationSection(this, section)
fun Bundle.getMeditationAlbumId(): String? = TideBundleKt.getMeditationAlbumId(this)
fun Bundle.setMeditationAlbumId(str: String?) = TideBundleKt.setMeditationAlbumId(this, str)
fun Bundle.getMeditationResource(): Resource? = TideBundleKt.getMeditationResource(this)
fun Bundle.setMeditationResource(resource: Resource?) = TideBundleKt.setMeditationResource(this, resource)
/**
 * The quote is a plain String? passed through as given.
 */
fun Bundle.getMeditationQuote(): String? = TideBundleKt.getMeditationQuote(this)
fun Bundle.setMeditationQuote(str: String?) = TideBundleKt.setMeditationQuote(this, str)
/**
 * This is the last pair: a Uri passed through as given.
 */
fun Bundle.getUri(): Uri? = TideBundleKt.getUri(this)
fun Bundle.setUri(uri: Uri?) = TideBundleKt.setUri(this, uri)
