/*
 * Shows a one-page focus report card for a summary passed in the fragment's arguments, extending
 * PagedReportFragment. The base class's untyped hooks forward to inflateBinding, bindReport and
 * onShareClicked. bindReport fills the greeting, the report date and a ReportContentFocusBinding
 * from the arguments' StatSummary, DailyPic and optional date, then attaches an overlay image. The
 * arguments must carry a StatSummary and a DailyPic, because their getters throw when either is
 * missing. onContentReady reveals the greeting, buttons and pager with animations, and views come
 * through a cache cleared in onDestroyView.
 */
package io.moreless.tide2.fragment.focus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.share.FocusReportShareActivity;
import io.moreless.tide2.animation.ContentAnimations;
import io.moreless.tide2.animation.GuideAnimations;
import io.moreless.tide2.binding.ReportContentFocusBinding;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.blur.OverlayDrawable;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.config.ViewAnimationManager;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.ViewAnimationExtensionsKt;
import io.moreless.tide2.fragment.report.PagedReportFragment;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReportFocusFragment extends PagedReportFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Maps a view id to its looked-up view; created on the first lookup.
     */
    private HashMap viewCache;

    // Untyped entry points of the base class, forwarded to the typed versions below.
    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    public void bindPage(ViewDataBinding binding) {
        // The cast fails for any other binding type, and a binding without a report makes the
        // share do nothing.
        onShareClicked((ReportContentFocusBinding) binding);
    }

    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    public void bindPageAt(ViewDataBinding binding, int i) {
        bindReport((ReportContentFocusBinding) binding, i);
    }

    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    public ViewDataBinding inflatePage(LayoutInflater inflater, ViewGroup group, int i) {
        return inflateBinding(inflater, group, i);
    }

    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    protected int getPageCount() {
        // The report always has exactly one page.
        return 1;
    }

    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    protected boolean isPageEnabled(int i) {
        // The index is ignored: the page is enabled only when the summary's count is above 0, so a
        // count of 0 disables it.
        return getSummary().getCount() > 0;
    }

    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    protected void onContentReady() {
        View[] viewArr = {(TextView) findViewCached(R.id.reportGreeting), (TextView) findViewCached(R.id.reportGreetingSubtitle), (TideButton) findViewCached(R.id.reportShare), (TideButton) findViewCached(R.id.reportFinish), (ViewPager) findViewCached(R.id.reportPages)};
        for (View view : viewArr) {
            ViewAnimationManager visibilityAnimator = getVisibilityAnimator();
            Intrinsics.checkExpressionValueIsNotNull(view, "it");
            ViewAnimationExtensionsKt.animateButtonVisibility$default(visibilityAnimator, view, 0, 2, null);
        }
        for (View view2 : new View[]{(TextView) findViewCached(R.id.reportGreeting), (TextView) findViewCached(R.id.reportGreetingSubtitle), (TideButton) findViewCached(R.id.reportShare), (TideButton) findViewCached(R.id.reportFinish)}) {
            ViewAnimationManager visibilityAnimator2 = getVisibilityAnimator();
            Intrinsics.checkExpressionValueIsNotNull(view2, "it");
            visibilityAnimator2.animateVisibility(view2, 0, GuideAnimations.INSTANCE.fadeIn(GuideAnimations.DEFAULT_DURATION, TimeUnit.MILLISECONDS, 300L, TimeUnit.MILLISECONDS), true, 1);
        }
        ViewAnimationManager visibilityAnimator3 = getVisibilityAnimator();
        ViewPager viewPager = (ViewPager) findViewCached(R.id.reportPages);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "reportPages");
        visibilityAnimator3.animateVisibility(viewPager, 0, ContentAnimations.INSTANCE.createEnterAnimation(), true, 1);
    }

    /**
     * Prefers a date stored in the arguments and falls back to the summary's time when none is
     * set; missing arguments throw a NullPointerException.
     */
    private final Date getReportDate() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
        Date date = TideBundleKt.getDate(arguments);
        return date != null ? date : getSummary().getTime();
    }

    /**
     * Throws a NullPointerException when the arguments or their StatSummary are missing, so the
     * fragment must be created with one.
     */
    private final StatSummary getSummary() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
        StatSummary statSummary = TideBundleKt.getStatSummary(arguments);
        if (statSummary == null) {
            Intrinsics.throwNpe();
        }
        return statSummary;
    }

    /**
     * Same contract as getSummary, for the DailyPic that the card shows and the share passes on.
     */
    private final DailyPic getFocusSpec() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
        DailyPic dailyPic = TideBundleKt.getDailyPic(arguments);
        if (dailyPic == null) {
            Intrinsics.throwNpe();
        }
        return dailyPic;
    }

    /**
     * Inflates without attaching to the group, which then serves only for layout parameters.
     */
    protected ReportContentFocusBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        ReportContentFocusBinding inflate = ReportContentFocusBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "ReportContentFocusBindin\u2026flater, container, false)");
        return inflate;
    }

    /**
     * The greeting comes from a calendar set to the current time, while the subtitle shows the
     * report date, so a report for an earlier day is still greeted by the present moment. The same
     * current Date becomes the binding's timestamp. The root's overlay drawable is center-cropped
     * with corners rounded to corner_radius_diary_card before the DailyPic image is loaded at the
     * content size.
     */
    protected void bindReport(ReportContentFocusBinding reportContentFocusBinding, int i) {
        Intrinsics.checkParameterIsNotNull(reportContentFocusBinding, "binding");
        Calendar instance = Calendar.getInstance();
        Context context = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        Date date = new Date();
        TextView textView = (TextView) findViewCached(R.id.reportGreeting);
        Intrinsics.checkExpressionValueIsNotNull(textView, "reportGreeting");
        Intrinsics.checkExpressionValueIsNotNull(instance, "calendar");
        textView.setText(CalendarExtKt.getGreeting(CalendarExtKt.withDate(instance, date), context));
        TextView textView2 = (TextView) findViewCached(R.id.reportGreetingSubtitle);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "reportGreetingSubtitle");
        Date reportDate = getReportDate();
        Context context1 = getContext();
        if (context1 == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context1, "this.context!!");
        textView2.setText(DateExtensionsKt.formatDateOnly(reportDate, context1));
        StatSummary summary = getSummary();
        // An empty summary is shown as "no record".
        reportContentFocusBinding.setReport(summary.getCount() > 0 ? summary : null);
        reportContentFocusBinding.setContact(getFocusSpec());
        reportContentFocusBinding.setTimestamp(date);
        View root = reportContentFocusBinding.getRoot();
        Intrinsics.checkExpressionValueIsNotNull(root, "binding.root");
        OverlayDrawable overlayDrawable = OverlayDrawable.Companion.attach(root, null);
        overlayDrawable.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        overlayDrawable.getHierarchy().setRoundingParams(com.facebook.drawee.generic.RoundingParams.fromCornersRadius(context.getResources().getDimension(R.dimen.corner_radius_diary_card)));
        // The overlay follows the report bound just above: the focus overlay for a non-empty
        // summary, the no-record overlay otherwise.
        if (reportContentFocusBinding.getReport() != null) {
            overlayDrawable.getHierarchy().setOverlayImage(ContextCompat.getDrawable(context, R.drawable.bg_diary_card_overlay_focus));
        } else {
            overlayDrawable.getHierarchy().setOverlayImage(ContextCompat.getDrawable(context, R.drawable.bg_diary_card_overlay_focus_no_record));
        }
        OverlayDrawable.Companion.loadImage(root, getFocusSpec(), getContentSize(), false, null);
    }

    /**
     * Starts FocusReportShareActivity with the bound summary and the DailyPic in its extras; when
     * the binding has no report, as with an empty summary, nothing happens.
     */
    protected void onShareClicked(ReportContentFocusBinding reportContentFocusBinding) {
        Intrinsics.checkParameterIsNotNull(reportContentFocusBinding, "binding");
        StatSummary report = reportContentFocusBinding.getReport();
        if (report != null) {
            Intrinsics.checkExpressionValueIsNotNull(report, "binding.summary ?: return");
            Intent intent = new Intent(getContext(), FocusReportShareActivity.class);
            Bundle bundle = new Bundle();
            TideBundleKt.setStatSummary(bundle, report);
            TideBundleKt.setDailyPic(bundle, getFocusSpec());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns a cached view or finds it under the fragment's root and caches it; before the root
     * exists it returns null and caches nothing.
     */
    @Override // io.moreless.tide2.fragment.report.PagedReportFragment
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View fragmentView = getView();
        if (fragmentView == null) {
            return null;
        }
        View findViewById = fragmentView.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Clearing after the view is gone keeps the cache from handing out views of a destroyed
     * hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
