/*
 * Shows a profile avatar in a dialog-backed preference row. The constructor fixes the row layout.
 * setAvatarUrl stores a URL and asks for a rebind, and each bind loads the stored URL into the
 * row's avatar image view. getDialogFragment returns a new avatar dialog fragment on every call.
 */
package io.moreless.tide2.preference.profile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.profile.dialog.AvatarDialogFragment;
import io.moreless.tide2.preference.BaseDialogPreference;

public final class AvatarPreference extends BaseDialogPreference {
    /**
     * Null until setAvatarUrl is first called; read only while binding.
     */
    private String avatarUrl;

    @Override
    public PreferenceDialogFragmentCompat getDialogFragment() {
        return new AvatarDialogFragment();
    }

    public AvatarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_preference_modify_avatar);
    }

    /**
     * notifyChanged makes the list rebind this row, so onBindViewHolder picks up the new URL
     * straight away.
     */
    public final void setAvatarUrl(String url) {
        avatarUrl = url;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SimpleDraweeView imageView = holder.itemView.findViewById(R.id.avatarIv);
        imageView.setImageURI(avatarUrl, null);
    }
}
