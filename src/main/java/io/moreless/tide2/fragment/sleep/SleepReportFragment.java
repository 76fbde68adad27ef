/*
 * Shows a paged sleep report. There is one page for a single sleep record, or two pages (sleep and
 * nap) when a SleepReport argument is present. The greeting and subtitle come from the arguments
 * bundle: the record's date or a plain date fills the greeting. The subtitle is either an ordinal
 * count of same-type records, loaded from the database on a Kovenant task, or the formatted date.
 * Between onStart and onStop, the fragment listens on EventBus for inserted records and refreshes
 * that count. createPagesResult fetches today's statistics from the server, but only for "sleep"
 * records. The Companion builds the rounded radial gradient background.
 */
package io.moreless.tide2.fragment.sleep;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.share.SleepReportShareActivity;
import io.moreless.tide2.animation.FadeAnimations;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.SleepService;
import io.moreless.tide2.binding.ReportContentSleepBinding;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.blur.GradientBackgroundDrawable;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.config.OrdinalFormatter;
import io.moreless.tide2.config.ViewAnimationManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.extension.CallExtKt;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.ViewAnimationExtensionsKt;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.fragment.report.PagedReportFragment;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.SleepReport;
import io.moreless.tide2.model.StatisticsReport;
import io.moreless.tide2.model.event.SleepRecordInsertedEvent;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.Promise;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public final class SleepReportFragment extends PagedReportFragment<ReportContentSleepBinding> {
    /**
     * Holds the property reference for the weakly held fragment. SleepRecordLookup and
     * SubtitleUpdater both pass it to WeakReferenceDelegate.getValue.
     */
    static final KProperty[] DELEGATED_PROPERTIES = {Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(SleepReportFragment.class), "weakThis", "<v#0>"))};
    public static final Companion Companion = new Companion();
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Turns the record's start date into a time-of-day fraction and uses it as the gradient
         * progress.
         */
        public final Drawable createDrawable(Resources resources, SleepRecord record) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            Intrinsics.checkParameterIsNotNull(record, "record");
            return createBackground(resources, DateExtensionsKt.getTimeOfDayFraction(record.getStartDate()));
        }

        /**
         * Builds a radial gradient (type 1, GradientDrawable.RADIAL_GRADIENT) centred at the
         * middle of the bottom edge, with 8dp corners. The radius tracks the bounds height, so a
         * 300 px tall card gets radius 300 and the gradient reaches the top edge.
         */
        public final Drawable createBackground(Resources resources, float f) {
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            GradientBackgroundDrawable drawable = new GradientBackgroundDrawable(GradientDrawable.Orientation.TOP_BOTTOM);
            drawable.setCornerRadius(DimensionKt.dpToPx(resources.getDisplayMetrics(), 8.0f));
            drawable.setGradientType(1);
            drawable.setGradientCenter(0.5f, 1.0f);
            drawable.setRadiusProvider(new GradientBackgroundDrawable.RadiusProvider() {
                @Override
                public float computeRadius(Rect bounds) {
                    Intrinsics.checkParameterIsNotNull(bounds, "bounds");
                    // A zero-height bounds still yields a radius of 1.
                    return kotlin.ranges.RangesKt.coerceAtLeast((float) bounds.height(), 1.0f);
                }
            });
            drawable.setProgress(f);
            return drawable;
        }
    }

    /**
     * Throws a NullPointerException when the fragment has no arguments bundle. The record itself
     * may be null, and callers check for that.
     */
    private final SleepRecord sleepRecordArgument() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
        return TideBundleKt.getSleepRecord(arguments);
    }

    private final SleepReport sleepReportArgument() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
        return TideBundleKt.getSleepReport(arguments);
    }

    private final Date dateArgument() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
        return TideBundleKt.getDate(arguments);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        SleepRecord sleepRecordArgument = sleepRecordArgument();
        // A record's own date takes precedence over the separate date argument.
        Date date = sleepRecordArgument != null ? sleepRecordArgument.getDate() : null;
        if (date == null) {
            date = dateArgument();
        }
        Context context = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        if (date != null) {
            Calendar instance = Calendar.getInstance();
            TextView textView = (TextView) findViewCached(R.id.reportGreeting);
            Intrinsics.checkExpressionValueIsNotNull(textView, "reportGreeting");
            Intrinsics.checkExpressionValueIsNotNull(instance, "calendar");
            textView.setText((CharSequence) CalendarExtKt.getGreeting(CalendarExtKt.withDate(instance, date), context));
        }
        if (sleepRecordArgument != null) {
            // Runs off the main thread and counts database records whose type matches the record's
            // type. The fragment is reached only through the weak delegate. If the fragment is
            // gone, or has no context, the lookup throws InterruptedException, so the promise
            // fails and the success callback never runs.
            final class SleepRecordLookup extends Lambda implements Function0 {
                final WeakReferenceDelegate weakThis;
                final KProperty property;
                final SleepRecord record;

                SleepRecordLookup(WeakReferenceDelegate weakReferenceDelegate, KProperty property, SleepRecord sleepRecord) {
                    super(0);
                    this.weakThis = weakReferenceDelegate;
                    this.property = property;
                    this.record = sleepRecord;
                }

                @Override
                public Object invoke() {
                    return countRecords();
                }

                public final int countRecords() {
                    try {
                        SleepReportFragment sleepReportFragment = (SleepReportFragment) this.weakThis.getValue(null, this.property);
                        if (sleepReportFragment != null) {
                            Context fragmentContext = sleepReportFragment.getContext();
                            if (fragmentContext != null) {
                                Intrinsics.checkExpressionValueIsNotNull(fragmentContext, "weakThis?.context ?: throw InterruptedException()");
                                return TideDatabase.Companion.getInstance(fragmentContext).sleepRecordDao().countByType(this.record.getType());
                            }
                        }
                        throw ((Throwable) new InterruptedException());
                    } catch (Throwable thrown) {
                        // Rethrows the InterruptedException or any database error unchanged, so it
                        // fails the task's promise.
                        throw sneakyThrow(thrown);
                    }
                }

                // Rethrows a checked exception without declaring it.
                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }

            // Receives the count on the UI thread and writes it into the greetings subtitle as an
            // ordinal from OrdinalFormatter. For example, a count of 3 is passed through
            // format(3). Nothing happens if the fragment, its context or the subtitle view is no
            // longer available.
            final class SubtitleUpdater extends Lambda implements Function1 {
                final WeakReferenceDelegate weakThis;
                final KProperty property;

                SubtitleUpdater(WeakReferenceDelegate weakReferenceDelegate, KProperty property) {
                    super(1);
                    this.weakThis = weakReferenceDelegate;
                    this.property = property;
                }

                @Override
                public Object invoke(Object p1) {
                    updateSubtitle(((Number) p1).intValue());
                    return Unit.INSTANCE;
                }

                public final void updateSubtitle(int i) {
                    SleepReportFragment sleepReportFragment = (SleepReportFragment) this.weakThis.getValue(null, this.property);
                    if (sleepReportFragment != null) {
                        Context fragmentContext = sleepReportFragment.getContext();
                        if (fragmentContext != null) {
                            Intrinsics.checkExpressionValueIsNotNull(fragmentContext, "f.context ?: return@successUi");
                            TextView textView = (TextView) sleepReportFragment.findViewCached(R.id.reportGreetingSubtitle);
                            if (textView != null) {
                                textView.setText((CharSequence) fragmentContext.getString(R.string.label_sleep_report_greetings_subtitle, new Object[]{OrdinalFormatter.Companion.fromContext(fragmentContext).format(i)}));
                            }
                        }
                    }
                }
            }

            // Both lambdas share one weak reference, so the background task never holds the
            // fragment strongly.
            WeakReferenceDelegate weakThis = WeakReferenceDelegateKt.weakReferenceOf(this);
            KProperty property = DELEGATED_PROPERTIES[0];
            // Chains the background count to the UI update. A failed count leaves the subtitle
            // untouched.
            nl.komponents.kovenant.ui.KovenantUiApi.successUi(KovenantApi.task(new SleepRecordLookup(weakThis, property, sleepRecordArgument)), new SubtitleUpdater(weakThis, property));
        } else if (date != null) {
            ((TextView) findViewCached(R.id.reportGreetingSubtitle)).setText((CharSequence) DateExtensionsKt.formatDateOnly(date, context));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits onSleepRecordInserted to the
        // started period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // Makes the root background fully transparent while keeping the drawable attached.
        Drawable background = view.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
    }

    @Override
    protected int getPageCount() {
        // A report yields two pages, sleep at index 0 and nap at index 1. Otherwise there is a
        // single page for the record argument.
        return sleepReportArgument() != null ? 2 : 1;
    }

    @Override
    protected ReportContentSleepBinding inflatePage(LayoutInflater inflater, ViewGroup container, int pageIndex) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // The page is inflated without attaching it to the container. The container only supplies
        // layout parameters.
        ReportContentSleepBinding binding = ReportContentSleepBinding.inflate(inflater, container, false);
        Intrinsics.checkExpressionValueIsNotNull(binding, "ReportContentSleepBindin\u2026flater, container, false)");
        return binding;
    }

    @Override
    protected void bindPageAt(ReportContentSleepBinding binding, int pageIndex) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        // Each page gets the content background plus the record and type chosen by recordFor and
        // typeFor for its index.
        binding.getRoot().setBackgroundResource(R.drawable.bg_sleep_report_content);
        binding.setRecord(recordFor(pageIndex));
        binding.setType(typeFor(pageIndex));
    }

    @Override
    protected void bindPage(ReportContentSleepBinding binding) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        SleepRecord sleepRecord = sleepRecordArgument();
        if (sleepRecord != null) {
            Intent intent = new Intent(getContext(), SleepReportShareActivity.class);
            Bundle bundle = new Bundle();
            TideBundleKt.setSleepRecord(bundle, sleepRecord);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onContentReady() {
        // Each of the five views first goes through animateButtonVisibility with visibility 0
        // (View.VISIBLE). Next, the four non-pager views get a slow fade-in, and the pager gets a
        // slide-in fade.
        for (View view : new View[]{(TextView) findViewCached(R.id.reportGreeting), (TextView) findViewCached(R.id.reportGreetingSubtitle), (TideButton) findViewCached(R.id.reportShare), (TideButton) findViewCached(R.id.reportFinish), (ViewPager) findViewCached(R.id.reportPages)}) {
            Intrinsics.checkExpressionValueIsNotNull(view, "it");
            ViewAnimationExtensionsKt.animateButtonVisibility$default(getVisibilityAnimator(), view, 0, 2, null);
        }
        for (View view2 : new View[]{(TextView) findViewCached(R.id.reportGreeting), (TextView) findViewCached(R.id.reportGreetingSubtitle), (TideButton) findViewCached(R.id.reportShare), (TideButton) findViewCached(R.id.reportFinish)}) {
            ViewAnimationManager visibilityAnimator = getVisibilityAnimator();
            Intrinsics.checkExpressionValueIsNotNull(view2, "it");
            visibilityAnimator.animateVisibility(view2, 0, FadeAnimations.INSTANCE.createSlowFadeIn(), true, 1);
        }
        ViewAnimationManager visibilityAnimator2 = getVisibilityAnimator();
        ViewPager viewPager = (ViewPager) findViewCached(R.id.reportPages);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "reportPages");
        visibilityAnimator2.animateVisibility((View) viewPager, 0, (Animator) FadeAnimations.INSTANCE.createSlideInFade(), true, 1);
    }

    @Override
    protected boolean isPageEnabled(int index) {
        // A page is enabled only when it has a record. For example, a report whose getNap() is
        // null disables page 1.
        return recordFor(index) != null;
    }

    @Override
    protected Promise<Pair<StatisticsReport, String>, Exception> createPagesResult() {
        SleepRecord sleepRecordArgument = sleepRecordArgument();
        if (!Intrinsics.areEqual(sleepRecordArgument != null ? sleepRecordArgument.getType() : null, (Object) "sleep")) {
            return Promise.Companion.ofFail(new UnsupportedOperationException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
        }
        ApiClient.SingletonHolder factory = ApiClient.FACTORY;
        Context context = getContext();
        // Throws a NullPointerException if the fragment is detached when pages are requested.
        if (context == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        return KovenantApi.then(CallExtKt.awaitBody(((ApiClient) factory.get(context)).create(SleepService.class).getTodayStatisticsReport()), new Function1<StatisticsReport, Pair<StatisticsReport, String>>() {
            @Override
            public final Pair<StatisticsReport, String> invoke(StatisticsReport statisticsReport) {
                try {
                    Intrinsics.checkParameterIsNotNull(statisticsReport, "it");
                    // A zero count or an empty avatar list is turned into an IOException, so the
                    // promise fails instead of yielding an empty statistics page.
                    if (statisticsReport.getCount() == 0 || statisticsReport.getAvatars().isEmpty()) {
                        throw ((Throwable) new IOException());
                    }
                    return new Pair<>(statisticsReport, getString(R.string.label_users_woke_with_tide));
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    @Subscribe
    public final void onSleepRecordInserted(SleepRecordInsertedEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        SleepRecord sleepRecordArgument = sleepRecordArgument();
        if (sleepRecordArgument != null) {
            if (Intrinsics.areEqual((Object) event.getRecord().getId(), (Object) sleepRecordArgument.getId())) {
                TextView textView = (TextView) findViewCached(R.id.reportGreetingSubtitle);
                Intrinsics.checkExpressionValueIsNotNull(textView, "reportGreetingSubtitle");
                Object[] objArr = new Object[1];
                OrdinalFormatter.Companion companion = OrdinalFormatter.Companion;
                Context context = getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                objArr[0] = companion.fromContext(context).format(event.getCount());
                textView.setText(getString(R.string.label_sleep_report_greetings_subtitle, objArr));
            }
        }
    }

    /**
     * Without a report, returns the record argument whatever the index. With a report, index 0
     * gives getSleep() and every other index gives getNap().
     */
    private final SleepRecord recordFor(int i) {
        SleepReport sleepReportArgument = sleepReportArgument();
        return sleepReportArgument == null ? sleepRecordArgument() : i == 0 ? sleepReportArgument.getSleep() : sleepReportArgument.getNap();
    }

    /**
     * Mirrors recordFor. With a report, index 0 is "sleep" and every other index is "nap".
     * Otherwise it returns the record argument's own type, or null.
     */
    private final String typeFor(int i) {
        String str;
        if (sleepReportArgument() != null) {
            str = i == 0 ? "sleep" : "nap";
        } else {
            SleepRecord sleepRecordArgument = sleepRecordArgument();
            str = sleepRecordArgument != null ? sleepRecordArgument.getType() : null;
        }
        return str;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the view is destroyed keeps stale views from a previous
        // hierarchy from being returned.
        clearViewCache();
    }
}
