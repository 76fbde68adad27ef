/*
 * A preference row that opens an email chooser with feedback prefilled: the recipient, a localized
 * subject, and a body with app version, distribution channel, OS release and SDK level, device
 * brand and model, and the user's id. The row is visible only when some activity resolves a
 * mailto: send intent. Clicks and the static sendFeedback both go to the single Companion
 * instance.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.Preference;

import io.moreless.tide2.R;
import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.model.User;

import kotlin.text.StringsKt;

public final class EmailFeedbackPreference extends Preference {

    public static final Companion Companion = new Companion();

    public EmailFeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Visibility is decided once, at construction; installing a mail app later does not change
        // it.
        setVisible(Companion.hasEmailApp(context));
    }

    @Override
    protected void onClick() {
        Companion companion = Companion;
        Context context = getContext();
        companion.sendFeedback(context);
    }

    /** Static form of Companion.sendFeedback, for Kotlin callers (the nested Companion class hides the field there). */
    public static void sendFeedback(Context context) {
        Companion.sendFeedback(context);
    }

    public static final class Companion {

        public final boolean hasEmailApp(Context context) {
            // Resolving an ACTION_SENDTO mailto: intent tests whether any activity can send email.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            return intent.resolveActivity(context.getPackageManager()) != null;
        }

        public final void sendFeedback(Context context) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_feedback_subject));
            intent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(context));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null title gives the chooser its default title.
            context.startActivity(Intent.createChooser(intent, null));
        }

        private Companion() {
        }

        private final String buildDeviceInfo(Context context) {
            // The body starts with blank lines before the info. trimIndent drops the first and
            // last blank lines and the common 16-space indent, so the body begins with four empty
            // lines followed by unindented info lines.
            StringBuilder builder = new StringBuilder()
                    .append("\n\n\n\n\n                Version: 2.8.0.5 (1105, ")
                    .append(ChannelConfig.INSTANCE.getChannel(context))
                    .append(")\n                System: Android ")
                    .append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT)
                    .append(")\n                Device: ").append(Build.BRAND).append(' ').append(Build.MODEL)
                    .append("\n                User: ");
            User user = SessionManager.get(context).getUser();
            // With no signed-in user, the last line reads "User: null".
            return StringsKt.trimIndent(builder.append(user != null ? user.getId() : null).append("\n            ").toString());
        }
    }
}
