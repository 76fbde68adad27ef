/*
 * Reads and writes named entries of an Android Bundle through static get/set helpers, one pair for
 * each value kept there: scenes, account and login request bodies, sleep and breath records, blur
 * and transition settings, dialog text and meditation content. A getter and setter for the same
 * value share one fixed string key, so a value comes back only through the getter that uses the
 * setter's key. Most getters return null, false or zero when their key is absent. The request-body
 * getters and getRegisterEmail throw a NullPointerException instead, so those entries must be put
 * before they are read. Dates travel as a long timestamp with -1 for null, and the quick-launch
 * type travels as a Serializable.
 */
package io.moreless.tide2.bundle;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.data.meditation.AlbumMetadata;
import io.moreless.tide2.common.album.Group2;
import io.moreless.tide2.common.album.Resource;
import io.moreless.tide2.common.album.Section;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.DailySummary;
import io.moreless.tide2.model.Mood;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.SleepReport;
import io.moreless.tide2.model.TransitionConfig;
import io.moreless.tide2.model.UpdateAlert;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.request.BindEmailReqBody;
import io.moreless.tide2.model.request.BindPhoneReqBody;
import io.moreless.tide2.model.request.EmailPasswordResetRequest;
import io.moreless.tide2.model.request.EmailSignupRequest;
import io.moreless.tide2.model.request.PhoneLoginRequest;
import io.moreless.tide2.model.request.PhoneRegistrationConfirmRequest;
import io.moreless.tide2.guide.OptimizationGuide;
import io.moreless.tide2.api.purchase.ProductInfo;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.service.RelaxService;

import java.io.Serializable;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every key starts with "tide.", and a middle part such as "account", "meditation" or "fragment"
 * groups related entries; changing a key string on only one side of a pair makes the getter read
 * nothing.
 */
public final class TideBundleKt {
    public static final Scene getScene(Bundle bundle) {
        // Bundle.getParcelable yields null for a missing key, so this returns null; if the key
        // holds a Parcelable of another class, the explicit cast throws ClassCastException.
        return (Scene) bundle.getParcelable("tide.scene");
    }

    public static final void setScene(Bundle bundle, Scene scene) {
        bundle.putParcelable("tide.scene", scene);
    }

    public static final String getSceneId(Bundle bundle) {
        // The scene id has its own key apart from the whole Scene parcel, so a bundle can carry
        // either one, both, or neither.
        return bundle.getString("tide.scene.id");
    }

    public static final void setSceneId(Bundle bundle, String str) {
        bundle.putString("tide.scene.id", str);
    }

    public static final boolean getScenePurchase(Bundle bundle) {
        // getBoolean without a default returns false for a missing key, so an absent flag and an
        // explicit false read the same; every boolean getter here behaves this way.
        return bundle.getBoolean("tide.scene.purchase");
    }

    public static final void setScenePurchase(Bundle bundle, boolean z) {
        bundle.putBoolean("tide.scene.purchase", z);
    }

    public static final boolean getSceneUpdate(Bundle bundle) {
        return bundle.getBoolean("tide.scene.update");
    }

    public static final void setSceneUpdate(Bundle bundle, boolean z) {
        bundle.putBoolean("tide.scene.update", z);
    }

    public static final DailyPic getDailyPic(Bundle bundle) {
        return (DailyPic) bundle.getParcelable("tide.dailyPic");
    }

    public static final void setDailyPic(Bundle bundle, DailyPic dailyPic) {
        bundle.putParcelable("tide.dailyPic", dailyPic);
    }

    public static final Reminder getReminder(Bundle bundle) {
        return (Reminder) bundle.getParcelable("tide.reminder");
    }

    public static final void setReminder(Bundle bundle, Reminder reminder) {
        bundle.putParcelable("tide.reminder", reminder);
    }

    public static final User getUser(Bundle bundle) {
        // Returns null when no user was put; callers receive the User object exactly as it came
        // out of the bundle.
        return (User) bundle.getParcelable("tide.user");
    }

    public static final void setUser(Bundle bundle, User user) {
        bundle.putParcelable("tide.user", user);
    }

    public static final String getCookies(Bundle bundle) {
        // The cookies travel as one string under their own key, and a missing entry reads as null.
        return bundle.getString("tide.cookies");
    }

    public static final void setCookies(Bundle bundle, String str) {
        bundle.putString("tide.cookies", str);
    }

    public static final String getLoginType(Bundle bundle) {
        // Login type is a plain string, not an enum, so any value put here is returned unchanged,
        // and a missing one is null.
        return bundle.getString("tide.account.loginType");
    }

    public static final void setLoginType(Bundle bundle, String str) {
        bundle.putString("tide.account.loginType", str);
    }

    // A negative timestamp stands for no date.
    public static final Date getDate(Bundle bundle) {
        // The explicit -1 default makes a bundle that never received a date read as null, the same
        // as one given a null date.
        long j = bundle.getLong("tide.date_timestamp", -1L);
        // Example: a stored 1000 gives a Date 1000 ms after the epoch, and a stored 0 also gives a
        // Date because 0 is not below zero; any negative value, including the pre-epoch times a
        // Date can hold, reads back as null.
        if (j < 0) {
            return null;
        }
        return new Date(j);
    }

    public static final void setDate(Bundle bundle, Date date) {
        // A null date is written as -1 so that getDate maps it back to null; a non-null date is
        // written as its millisecond time.
        bundle.putLong("tide.date_timestamp", date != null ? date.getTime() : -1L);
    }

    public static final boolean getQuickLaunch(Bundle bundle) {
        return bundle.getBoolean("tide.quick_launch");
    }

    public static final void setQuickLaunch(Bundle bundle, boolean z) {
        bundle.putBoolean("tide.quick_launch", z);
    }

    public static final Mood getQuickLaunchType(Bundle bundle) {
        // The quick-launch type is stored through Serializable rather than Parcelable, so it is
        // read with getSerializable.
        Serializable serializable = bundle.getSerializable("tide.quick_launch_type");
        // The instanceof test turns a missing entry, or one of another type, into null instead of
        // throwing, unlike the Parcelable getters with their bare casts.
        return (Mood) (!(serializable instanceof Mood) ? null : serializable);
    }

    public static final void setQuickLaunchType(Bundle bundle, Mood mood) {
        // Passing null here stores a null under the key, which getQuickLaunchType reads back as
        // null.
        bundle.putSerializable("tide.quick_launch_type", mood);
    }

    /**
     * True when the extras ask for a quick launch or quick start (a tile, shortcut or reminder),
     * which the started screen acts on once.
     */
    public static final boolean hasLaunchExtras(Bundle bundle) {
        // Any one signal is enough, and evaluation stops at the first true one. For example,
        // quick_start true with quick_launch false returns true, and a set Mood alone returns true
        // even when both flags are false.
        return getQuickLaunch(bundle) || getQuickStart(bundle) || getQuickLaunchType(bundle) != null;
    }

    public static final boolean getQuickStart(Bundle bundle) {
        // Quick start has its own key apart from quick launch; hasLaunchExtras treats either flag
        // as a launch request.
        return bundle.getBoolean("tide.quick_start");
    }

    public static final void setQuickStart(Bundle bundle, boolean z) {
        bundle.putBoolean("tide.quick_start", z);
    }

    public static final String getSleepType(Bundle bundle) {
        return bundle.getString("tide.sleep_type");
    }

    public static final void setSleepType(Bundle bundle, String str) {
        bundle.putString("tide.sleep_type", str);
    }

    public static final SleepRecord getSleepRecord(Bundle bundle) {
        // Sleep record and sleep report use separate keys, so one bundle may carry both.
        return (SleepRecord) bundle.getParcelable("tide.sleep_record");
    }

    public static final void setSleepRecord(Bundle bundle, SleepRecord sleepRecord) {
        bundle.putParcelable("tide.sleep_record", sleepRecord);
    }

    public static final SleepReport getSleepReport(Bundle bundle) {
        return (SleepReport) bundle.getParcelable("tide.sleep_report");
    }

    public static final void setSleepReport(Bundle bundle, SleepReport sleepReport) {
        bundle.putParcelable("tide.sleep_report", sleepReport);
    }

    public static final BreathRecord getBreathRecord(Bundle bundle) {
        return (BreathRecord) bundle.getParcelable("tide.breath_record");
    }

    public static final void setBreathRecord(Bundle bundle, BreathRecord breathRecord) {
        bundle.putParcelable("tide.breath_record", breathRecord);
    }

    public static final PhoneRegistrationConfirmRequest getRegisterPhoneReqBody(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("tide.login.registerPhoneReqBody");
        // Unlike the nullable getters, this one treats a missing entry as an error and throws a
        // NullPointerException from Kotlin's Intrinsics, so setRegisterPhoneReqBody must have been
        // called on the same bundle first.
        if (parcelable == null) {
            Intrinsics.throwNpe();
        }
        // The cast still throws ClassCastException if another Parcelable type sits under this key.
        return (PhoneRegistrationConfirmRequest) parcelable;
    }

    public static final void setRegisterPhoneReqBody(Bundle bundle, PhoneRegistrationConfirmRequest phoneRegistrationConfirmRequest) {
        bundle.putParcelable("tide.login.registerPhoneReqBody", phoneRegistrationConfirmRequest);
    }

    public static final EmailPasswordResetRequest getResetPswByEmailReqBody(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("tide.account.resetPswByEmailReqBody");
        // Same required-value rule as the phone registration body: a missing reset request throws
        // rather than returning null.
        if (parcelable == null) {
            Intrinsics.throwNpe();
        }
        return (EmailPasswordResetRequest) parcelable;
    }

    public static final void setResetPswByEmailReqBody(Bundle bundle, EmailPasswordResetRequest emailPasswordResetRequest) {
        bundle.putParcelable("tide.account.resetPswByEmailReqBody", emailPasswordResetRequest);
    }

    public static final PhoneLoginRequest getVerifyCodeReqBody(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("tide.account.verifyCodeReqBody");
        // Throws when absent, so setVerifyCodeReqBody must run before this is read.
        if (parcelable == null) {
            Intrinsics.throwNpe();
        }
        return (PhoneLoginRequest) parcelable;
    }

    public static final void setVerifyCodeReqBody(Bundle bundle, PhoneLoginRequest phoneLoginRequest) {
        bundle.putParcelable("tide.account.verifyCodeReqBody", phoneLoginRequest);
    }

    public static final String getRegisterEmail(Bundle bundle) {
        String string = bundle.getString("tide.register.email");
        // getRegisterEmail is the only String getter here that throws on a missing value; the
        // others return null.
        if (string == null) {
            Intrinsics.throwNpe();
        }
        return string;
    }

    public static final void setRegisterEmail(Bundle bundle, String str) {
        bundle.putString("tide.register.email", str);
    }

    public static final int getProfileType(Bundle bundle) {
        // getInt returns 0 for a missing key, so a profile type of 0 cannot be told apart from an
        // absent one.
        return bundle.getInt("tide.account.profileType");
    }

    public static final void setProfileType(Bundle bundle, int i) {
        bundle.putInt("tide.account.profileType", i);
    }

    public static final String getUsername(Bundle bundle) {
        // Username and password are separate string entries; each reads as null when absent.
        return bundle.getString("tide.account.username");
    }

    public static final void setUsername(Bundle bundle, String str) {
        bundle.putString("tide.account.username", str);
    }

    public static final String getPassword(Bundle bundle) {
        return bundle.getString("tide.account.password");
    }

    public static final void setPassword(Bundle bundle, String str) {
        bundle.putString("tide.account.password", str);
    }

    public static final BindPhoneReqBody getBindPhoneReqBody(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("tide.account.BindPhoneReqBody");
        // Throws when no bind-phone body was stored, just as the other request-body getters do.
        if (parcelable == null) {
            Intrinsics.throwNpe();
        }
        return (BindPhoneReqBody) parcelable;
    }

    public static final void setBindPhoneReqBody(Bundle bundle, BindPhoneReqBody bindPhoneReqBody) {
        bundle.putParcelable("tide.account.BindPhoneReqBody", bindPhoneReqBody);
    }

    public static final BindEmailReqBody getBindEmailReqBody(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("tide.account.BindEmailReqBody");
        // Requires a stored BindEmailReqBody; a missing one throws instead of giving null.
        if (parcelable == null) {
            Intrinsics.throwNpe();
        }
        return (BindEmailReqBody) parcelable;
    }

    public static final void setBindEmailReqBody(Bundle bundle, BindEmailReqBody bindEmailReqBody) {
        bundle.putParcelable("tide.account.BindEmailReqBody", bindEmailReqBody);
    }

    public static final EmailSignupRequest getRegisterEmailReqBody(Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("tide.account.RegisterEmailReqBody");
        // Requires a stored EmailSignupRequest; a missing one throws before the cast runs.
        if (parcelable == null) {
            Intrinsics.throwNpe();
        }
        return (EmailSignupRequest) parcelable;
    }

    public static final void setRegisterEmailReqBody(Bundle bundle, EmailSignupRequest emailSignupRequest) {
        bundle.putParcelable("tide.account.RegisterEmailReqBody", emailSignupRequest);
    }

    public static final String getRequestTag(Bundle bundle) {
        // The request tag is an opaque string returned as stored, or null if it was never set.
        return bundle.getString("tide.requestTag");
    }

    public static final void setRequestTag(Bundle bundle, String str) {
        bundle.putString("tide.requestTag", str);
    }

    public static final float getBlurFactor(Bundle bundle) {
        // getFloat returns 0.0f for a missing key, so an unset blur factor reads as zero; the
        // float getters below behave the same way.
        return bundle.getFloat("tide.blurFactor");
    }

    public static final void setBlurFactor(Bundle bundle, float f) {
        bundle.putFloat("tide.blurFactor", f);
    }

    public static final float getBlurRadius(Bundle bundle) {
        return bundle.getFloat("tide.blurRadius");
    }

    public static final void setBlurRadius(Bundle bundle, float f) {
        bundle.putFloat("tide.blurRadius", f);
    }

    public static final float getScale(Bundle bundle) {
        return bundle.getFloat("tide.scale");
    }

    public static final void setScale(Bundle bundle, float f) {
        bundle.putFloat("tide.scale", f);
    }

    public static final float getTransitionBlurFactor(Bundle bundle) {
        // The transition blur factor uses its own key apart from tide.blurFactor, so the two
        // values can differ in one bundle.
        return bundle.getFloat("tide.transitionBlurFactor");
    }

    public static final void setTransitionBlurFactor(Bundle bundle, float f) {
        bundle.putFloat("tide.transitionBlurFactor", f);
    }

    public static final boolean getNavigateUp(Bundle bundle) {
        // Absent reads as false, the same as an explicit false.
        return bundle.getBoolean("tide.task.navigateUp");
    }

    public static final void setNavigateUp(Bundle bundle, boolean z) {
        bundle.putBoolean("tide.task.navigateUp", z);
    }

    public static final DailySummary getDateStat(Bundle bundle) {
        // The getter and setter names say DateStat while the value is a DailySummary; both use the
        // key tide.dateStat.
        return (DailySummary) bundle.getParcelable("tide.dateStat");
    }

    public static final void setDateStat(Bundle bundle, DailySummary dailySummary) {
        bundle.putParcelable("tide.dateStat", dailySummary);
    }

    public static final StatSummary getStatSummary(Bundle bundle) {
        return (StatSummary) bundle.getParcelable("tide.statSummary");
    }

    public static final void setStatSummary(Bundle bundle, StatSummary statSummary) {
        bundle.putParcelable("tide.statSummary", statSummary);
    }

    public static final void setBlurTransition(Bundle bundle, boolean z) {
        // Stores a plain boolean under tide.blurTransition.
        bundle.putBoolean("tide.blurTransition", z);
    }

    public static final String getLastNavigationTag(Bundle bundle) {
        // The last-navigation tag and the pop-to tag use separate fragment keys, and each reads as
        // null when unset.
        return bundle.getString("tide.fragment.lastNavigationTag");
    }

    public static final void setLastNavigationTag(Bundle bundle, String str) {
        bundle.putString("tide.fragment.lastNavigationTag", str);
    }

    public static final String getPopToTag(Bundle bundle) {
        return bundle.getString("tide.fragment.popToTag");
    }

    public static final void setPopToTag(Bundle bundle, String str) {
        bundle.putString("tide.fragment.popToTag", str);
    }

    public static final TransitionConfig getTransitionConfig(Bundle bundle) {
        // Returns null when no transition config was put, and throws ClassCastException if another
        // Parcelable type sits under the key.
        return (TransitionConfig) bundle.getParcelable("tide.fragment.transitionConfig");
    }

    public static final void setTransitionConfig(Bundle bundle, TransitionConfig transitionConfig) {
        bundle.putParcelable("tide.fragment.transitionConfig", transitionConfig);
    }

    public static final OptimizationGuide getOptimizationGuide(Bundle bundle) {
        // Reads the guide object under its fragment-scoped key, and returns null if it is missing.
        return (OptimizationGuide) bundle.getParcelable("tide.fragment.optimizationGuide");
    }

    public static final void setOptimizationGuide(Bundle bundle, OptimizationGuide optimizationGuide) {
        bundle.putParcelable("tide.fragment.optimizationGuide", optimizationGuide);
    }

    public static final UpdateAlert getUpdateAlert(Bundle bundle) {
        return (UpdateAlert) bundle.getParcelable("tide.fragment.updateAlert");
    }

    public static final void setUpdateAlert(Bundle bundle, UpdateAlert updateAlert) {
        bundle.putParcelable("tide.fragment.updateAlert", updateAlert);
    }

    public static final ProductInfo.ProductInfoProvider getProductInfoHolder(Bundle bundle) {
        // The provider is stored through putParcelable, so whatever type is passed must implement
        // Parcelable; the cast restores it as ProductInfo.ProductInfoProvider.
        return (ProductInfo.ProductInfoProvider) bundle.getParcelable("tide.productInfoHolder");
    }

    public static final void setProductInfoHolder(Bundle bundle, ProductInfo.ProductInfoProvider productInfoProvider) {
        bundle.putParcelable("tide.productInfoHolder", productInfoProvider);
    }

    public static final String getDialogTitle(Bundle bundle) {
        // Dialog title and message are separate string keys, and each reads as null when unset.
        return bundle.getString("tide.dialogTitle");
    }

    public static final void setDialogTitle(Bundle bundle, String str) {
        bundle.putString("tide.dialogTitle", str);
    }

    public static final String getDialogMessage(Bundle bundle) {
        return bundle.getString("tide.dialogMessage");
    }

    public static final void setDialogMessage(Bundle bundle, String str) {
        bundle.putString("tide.dialogMessage", str);
    }

    public static final int getDialogIconRes(Bundle bundle) {
        // A missing icon entry reads as 0, since getInt is called without a default.
        return bundle.getInt("tide.dialogIconRes");
    }

    public static final void setDialogIconRes(Bundle bundle, int i) {
        bundle.putInt("tide.dialogIconRes", i);
    }

    public static final Group2 getMeditationGroup(Bundle bundle) {
        // Returns the Group2 parcel stored under tide.meditation.group, or null when none was put.
        return (Group2) bundle.getParcelable("tide.meditation.group");
    }

    public static final void setMeditationGroup(Bundle bundle, Group2 meditationGroup) {
        bundle.putParcelable("tide.meditation.group", meditationGroup);
    }

    public static final AlbumMetadata getAlbumMetadata(Bundle bundle) {
        // Album metadata has its own key apart from the full Album parcel under
        // tide.meditation.album.
        return (AlbumMetadata) bundle.getParcelable("tide.meditation.albumMetadata");
    }

    public static final void setAlbumMetadata(Bundle bundle, AlbumMetadata albumMetadata) {
        bundle.putParcelable("tide.meditation.albumMetadata", albumMetadata);
    }

    public static final RelaxService.MeditationInfo getMeditationInfo(Bundle bundle) {
        // The value is the nested MeditationInfo type declared in RelaxService; it is stored and
        // returned as a Parcelable.
        return (RelaxService.MeditationInfo) bundle.getParcelable("tide.meditation.meditationInfo");
    }

    public static final void setMeditationInfo(Bundle bundle, RelaxService.MeditationInfo meditationInfo) {
        bundle.putParcelable("tide.meditation.meditationInfo", meditationInfo);
    }

    public static final Album getMeditationAlbum(Bundle bundle) {
        return (Album) bundle.getParcelable("tide.meditation.album");
    }

    public static final void setMeditationAlbum(Bundle bundle, Album album) {
        bundle.putParcelable("tide.meditation.album", album);
    }

    public static final Section getMeditationSection(Bundle bundle) {
        return (Section) bundle.getParcelable("tide.meditation.section");
    }

    public static final void setMeditationSection(Bundle bundle, Section section) {
        bundle.putParcelable("tide.meditation.section", section);
    }

    public static final String getMeditationAlbumId(Bundle bundle) {
        // The album id is kept apart from the Album parcel, so a bundle may carry only the id.
        return bundle.getString("tide.meditation.albumId");
    }

    public static final void setMeditationAlbumId(Bundle bundle, String str) {
        bundle.putString("tide.meditation.albumId", str);
    }

    public static final Resource getMeditationResource(Bundle bundle) {
        // Returns the Resource parcel or null when absent, and throws ClassCastException on
        // another Parcelable type.
        return (Resource) bundle.getParcelable("tide.meditation.resource");
    }

    public static final void setMeditationResource(Bundle bundle, Resource resource) {
        bundle.putParcelable("tide.meditation.resource", resource);
    }

    public static final String getMeditationQuote(Bundle bundle) {
        // The quote is a plain string, and it reads as null when never set.
        return bundle.getString("tide.meditation.quote");
    }

    public static final void setMeditationQuote(Bundle bundle, String str) {
        bundle.putString("tide.meditation.quote", str);
    }

    public static final Uri getUri(Bundle bundle) {
        // Uri is a platform Parcelable, so it is stored and restored like the model objects; a
        // missing entry gives null.
        return (Uri) bundle.getParcelable("tide.uri");
    }

    public static final void setUri(Bundle bundle, Uri uri) {
        bundle.putParcelable("tide.uri", uri);
    }
}
