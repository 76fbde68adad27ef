/*
 * Runs as the UI-thread success step of the share-report chain. It takes the background, avatar,
 * record count and empty output bitmap built by ImageTempDataBuilder, and binds the summary and
 * user to whichever layout ShareReportRenderer inflated. Nothing here rejects the deferred;
 * FailureHandler, attached to the same chain, does that.
 */
package io.moreless.tide2.task.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.moreless.tide2.R;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.binding.BreathReportBaseBinding;
import io.moreless.tide2.binding.LayoutShareFocusReportBinding;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.databinding.DataBindingUtilsKt;
import io.moreless.tide2.manager.CountFormatter;
import io.moreless.tide2.model.User;
import io.moreless.tide2.stat.summary.StatSummary;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Deferred;

// Fills the binding (the breath or the focus share image) and draws it into the output bitmap, then resolves the
// promise with it.
final class BindingUpdater extends Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * Holds either a LayoutShareFocusReportBinding or a BreathReportBaseBinding; any other binding
     * type fails the cast in the else branch of invoke.
     */
    final ViewDataBinding binding;
    final Context context;
    final Deferred deferred;
    final StatSummary summary;
    final User user;
    /**
     * Controls whether the QR image is shown in either layout.
     */
    final boolean visible;

    BindingUpdater(ViewDataBinding shareImageReportBreathBinding, StatSummary summary, User user, Context context, boolean visible, Deferred deferred) {
        super(1);
        this.binding = shareImageReportBreathBinding;
        this.summary = summary;
        this.user = user;
        this.context = context;
        this.visible = visible;
        this.deferred = deferred;
    }

    @Override
    public Object invoke(Object o) {
        // Bridge for the untyped Function1 call, which Kovenant makes with the ImageTempData
        // returned by the previous step.
        invoke((ShareReportRenderer.ImageTempData) o);
        return Unit.INSTANCE;
    }

    public final void invoke(ShareReportRenderer.ImageTempData<Drawable> it) {
        // Throws if the data is null, so the getters below always have an object to read.
        Intrinsics.checkParameterIsNotNull(it, "<name for destructuring parameter 0>");
        Drawable drawable = it.getBackground();
        Drawable avatar = it.getAvatar();
        int recordCount = it.getRecordCount();
        Bitmap output = it.getOutput();
        Context context = this.context;
        ImageView profileImage;
        ImageView imageView;
        // The layout type picks the generated setters and views to use, and ShareReportRenderer
        // chose that layout from the summary type.
        if (this.binding instanceof LayoutShareFocusReportBinding) {
            // The focus report (count, focused time, score) with the plain share subtitle.
            LayoutShareFocusReportBinding focusBinding = (LayoutShareFocusReportBinding) this.binding;
            focusBinding.setReportContent(this.summary);
            focusBinding.setReportData(this.user);
            profileImage = focusBinding.profileImage;
            focusBinding.subtitleText.setText(R.string.label_daily_share_subtitle);
            imageView = focusBinding.qrImage;
        } else {
            BreathReportBaseBinding breathBinding = (BreathReportBaseBinding) this.binding;
            breathBinding.setReport(this.summary);
            breathBinding.setUser(this.user);
            profileImage = breathBinding.breathReportProfileImage;
            TextView textView = breathBinding.breathReportSubtitle;
            Intrinsics.checkExpressionValueIsNotNull((Object) textView, "binding.breathReportSubtitle");
            // Only the breath subtitle carries the record count, formatted by CountFormatter for
            // this context; the focus subtitle is a fixed string.
            textView.setText(context.getString(R.string.label_report_share_subtitle_breath, CountFormatter.Companion.getInstance(context).format(recordCount)));
            imageView = breathBinding.breathReportQr;
            Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "binding.breathReportQr");
        }
        View root = this.binding.getRoot();
        Intrinsics.checkExpressionValueIsNotNull((Object) root, "binding.root");
        // The layered background was built at the root's measured size, so it covers the whole
        // view.
        root.setBackground(drawable);
        // With no avatar, a bundled round drawable is shown in its place.
        if (avatar != null) {
            profileImage.setImageDrawable(avatar);
        } else {
            profileImage.setImageResource(R.drawable.ic_share_logo_tide_round);
        }
        // This goes through the Kotlin default-argument helper, so one argument takes its declared
        // default; hidden or shown, the QR view is set before drawing.
        ViewExtKt.setVisible$default(imageView, this.visible, 0, 2, null);
        // Drawing must come after every setter, background and image above, or the bitmap misses
        // them; the bitmap already has the root's measured size.
        DataBindingUtilsKt.drawInto(this.binding, output);
        // Hands the bitmap to whoever holds the promise returned by renderShareReport.
        this.deferred.resolve(output);
    }
}
