package io.moreless.tide2.task.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.binding.ShareImageReportBreathBinding;
import io.moreless.tide2.extension.ViewExtensions;
import io.moreless.tide2.extension.databinding.DataBindingExtensions;
import io.moreless.tide2.manager.CountFormatter;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.record.BreathRecord;

import lI.lIIlI;
import lI.lll.l.llIl;

import ll.I.I.llII;

// Fills the binding and draws it into the output bitmap, then resolves the promise with it.
final class BindingUpdater extends llIl implements lI.lll.I.l_2 {
    final ShareImageReportBreathBinding binding;
    final Context context;
    final llII deferred;
    final BreathRecord summary;
    final User user;
    final boolean visible;

    BindingUpdater(ShareImageReportBreathBinding shareImageReportBreathBinding, BreathRecord summary, User user, Context context, boolean visible, llII deferred) {
        super(1);
        this.binding = shareImageReportBreathBinding;
        this.summary = summary;
        this.user = user;
        this.context = context;
        this.visible = visible;
        this.deferred = deferred;
    }

    @Override
    public Object I(Object o) {
        invoke((ShareReportRenderer.ImageTempData) o);
        return lIIlI.I;
    }

    /**
     * Runs after both loading stages. All binding setters must come before renderToBitmap, or the
     * bitmap captures stale data.
     */
    public final void invoke(ShareReportRenderer.ImageTempData<Drawable> it) {
        lI.lll.l.llII.l(it, "<name for destructuring parameter 0>");
        Drawable drawable = it.getBackground();
        Drawable avatar = it.getAvatar();
        int recordCount = it.getRecordCount();
        Bitmap output = it.getOutput();
        this.binding.setSummary(this.summary);
        this.binding.setUser(this.user);
        View root = this.binding.getRoot();
        lI.lll.l.llII.I((Object) root, "binding.root");
        root.setBackground(drawable);
        // Both branches set an image, so the avatar slot is never left empty; a null avatar falls
        // back to the round logo.
        if (avatar != null) {
            this.binding.breathReportAvatar.setImageDrawable(avatar);
        } else {
            this.binding.breathReportAvatar.setImageResource(R.drawable.ic_share_logo_tide_round);
        }
        TextView textView = this.binding.breathReportSubtitle;
        lI.lll.l.llII.I((Object) textView, "binding.breathReportSubtitle");
        Context context = this.context;
        textView.setText(context.getString(R.string.label_report_share_subtitle_breath, CountFormatter.Companion.getInstance(context).format(recordCount)));
        ImageView imageView = this.binding.breathReportQr;
        lI.lll.l.llII.I((Object) imageView, "binding.breathReportQr");
        // visible affects only the QR image; the rest of the layout is drawn either way.
        ViewExtensions.setVisible$default(imageView, this.visible, 0, 2, null);
        // output was created from the dimensions measured earlier, so the layout is drawn at that
        // same size.
        DataBindingExtensions.renderToBitmap(this.binding, output);
        // deferred is settled only after drawing, so receivers get a finished bitmap.
        this.deferred.I(output);
    }
}
