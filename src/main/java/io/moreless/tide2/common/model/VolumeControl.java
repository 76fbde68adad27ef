package io.moreless.tide2.common.model;

import io.moreless.tide2.common.lifecycle.ObservableViewModel;

/**
 * A settings panel's sound switch and volume (percent). The panel's button powers it on or off, its seek bar
 * updates the level; the level the sound comes back at is restoreLevel. Property ids: 48 enabled, 97 level,
 * 56 audible, 14 effectiveLevel.
 */
public class VolumeControl extends ObservableViewModel {
    private boolean enabled;
    private int level;
    private int restoreLevel;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        notifyChange(48);
        notifyChange(56);
        notifyChange(14);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        if (this.level == level) return;
        this.level = level;
        notifyChange(97);
        notifyChange(56);
        notifyChange(14);
    }

    public int getRestoreLevel() {
        return restoreLevel;
    }

    public void setRestoreLevel(int restoreLevel) {
        this.restoreLevel = restoreLevel;
    }

    /** The sound is on and not at zero. */
    public boolean isAudible() {
        return enabled && level > 0;
    }

    /** The level the seek bar shows: 0 while the sound is off. */
    public int getEffectiveLevel() {
        return isAudible() ? level : 0;
    }

    /** The button: on comes back at the last level (restoreLevel when it was 0), off keeps the level. */
    public void setPowered(boolean powered) {
        if (powered && level == 0) setLevel(restoreLevel);
        setEnabled(powered);
    }

    /** The seek bar: moving it to 0 turns the sound off, any other level turns it on. */
    public void updateLevel(int level) {
        setLevel(level);
        setEnabled(level > 0);
    }
}
