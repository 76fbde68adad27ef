/*
 * Observable holder for the current meditation choice: an album, an ActivityReport section, an
 * optional volume and a looping flag. Each setter always stores the new value, but calls
 * notifyChange with that property's id only when the value differs from the old one, so observers
 * are not woken for repeated values.
 */
package io.moreless.tide2.relax.model;

import io.moreless.tide2.common.lifecycle.ObservableViewModel;
import io.moreless.tide2.common.model.ActivityReport;
import io.moreless.tide2.common.album.Album2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class MeditationSelection extends ObservableViewModel {
    private boolean looping;
    private Album2 album;
    private ActivityReport section;
    private Float volume;

    /**
     * looping starts false and volume starts null until their setters are called.
     */
    public MeditationSelection(@Nullable Album2 album, @Nullable ActivityReport section) {
        this.album = album;
        this.section = section;
    }

    @Nullable
    public final Album2 getAlbum() {
        return this.album;
    }

    // The numbers passed to notifyChange are data binding property ids.
    public final void setAlbum(@Nullable Album2 value) {
        boolean changed = !Intrinsics.areEqual(this.album, value);
        this.album = value;
        if (changed) {
            notifyChange(133);
        }
    }

    @Nullable
    public final ActivityReport getSection() {
        return this.section;
    }

    public final void setSection(@Nullable ActivityReport value) {
        boolean changed = !Intrinsics.areEqual(this.section, value);
        this.section = value;
        if (changed) {
            notifyChange(65);
        }
    }

    @Nullable
    public final Float getVolume() {
        return this.volume;
    }

    public final void setVolume(@Nullable Float value) {
        // Comparison goes through Float.equals, so 0.0f and -0.0f count as a change, while two NaN
        // values do not.
        boolean changed = !Intrinsics.areEqual(this.volume, value);
        this.volume = value;
        if (changed) {
            notifyChange(91);
        }
    }

    public final boolean isLooping() {
        return this.looping;
    }

    public final void setLooping(boolean value) {
        // Plain boolean comparison, so setting true twice notifies once.
        boolean changed = this.looping != value;
        this.looping = value;
        if (changed) {
            notifyChange(110);
        }
    }
}
