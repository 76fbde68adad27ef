/*
 * Holds what is needed to show and start one mode: two display texts, a colour, quick-start moods,
 * bubble attributes, the mode it runs and the intent that opens it. All fields are final and set
 * once by the constructor, which rejects null references. equals, hashCode and toString cover all
 * seven fields in declaration order.
 */
package io.moreless.tide2.mode.preset;

import android.content.Intent;

import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.model.TideMode;
import io.moreless.tide2.model.Mood;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ModeEntry {
    private final CharSequence name;
    private final CharSequence summary;
    private final int color;
    private final List<Mood> quickStartTypes;
    private final List<BubbleView.BubbleAttr> bubbleAttrs;
    private final TideMode runningMode;
    private final Intent intent;

    /**
     * Each reference argument must be non-null, or its check throws before any field is set. color
     * is a primitive and needs no check. Both lists are stored as the same objects the caller
     * passed in.
     */
    public ModeEntry(CharSequence name, CharSequence summary, int color, List<? extends Mood> quickStartTypes, List<BubbleView.BubbleAttr> bubbleAttrs, TideMode runningMode, Intent intent) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(summary, "summary");
        Intrinsics.checkParameterIsNotNull(quickStartTypes, "quickStartTypes");
        Intrinsics.checkParameterIsNotNull(bubbleAttrs, "bubbleAttrs");
        Intrinsics.checkParameterIsNotNull(runningMode, "runningMode");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        this.name = name;
        this.summary = summary;
        this.color = color;
        // Unchecked cast that narrows the wildcard type so the getter can return List<Mood>. The
        // list object itself is unchanged.
        this.quickStartTypes = (List<Mood>) quickStartTypes;
        this.bubbleAttrs = bubbleAttrs;
        this.runningMode = runningMode;
        this.intent = intent;
    }

    public final CharSequence getName() {
        return name;
    }

    public final CharSequence getSummary() {
        return summary;
    }

    public final int getColor() {
        return color;
    }

    public final List<Mood> getQuickStartTypes() {
        return quickStartTypes;
    }

    public final List<BubbleView.BubbleAttr> getBubbleAttrs() {
        return bubbleAttrs;
    }

    public final TideMode getRunningMode() {
        return runningMode;
    }

    /**
     * Returns a fresh copy on every call, so a caller that adds extras or flags to the result
     * leaves the stored intent as it was.
     */
    public final Intent getIntent() {
        return new Intent(intent);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ModeEntry) {
                ModeEntry other = (ModeEntry) o;
                // color is compared by value and every other field through its own equals.
                if (Intrinsics.areEqual(name, other.name) && Intrinsics.areEqual(summary, other.summary) && (color == other.color) && Intrinsics.areEqual(quickStartTypes, other.quickStartTypes) && Intrinsics.areEqual(bubbleAttrs, other.bubbleAttrs) && Intrinsics.areEqual(runningMode, other.runningMode) && Intrinsics.areEqual(intent, other.intent)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order that equals compares them, so
        // equal entries get equal hashes. The null branches are not reached by instances built
        // through the constructor.
        int result = (((((((((name != null ? name.hashCode() : 0) * 31) + (summary != null ? summary.hashCode() : 0)) * 31) + color) * 31) + (quickStartTypes != null ? quickStartTypes.hashCode() : 0)) * 31) + (bubbleAttrs != null ? bubbleAttrs.hashCode() : 0)) * 31;
        result = (result + (runningMode != null ? runningMode.hashCode() : 0)) * 31;
        result += (intent != null ? intent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ModeEntry(name=" + name + ", summary=" + summary + ", color=" + color + ", quickStartTypes=" + quickStartTypes + ", bubbleAttrs=" + bubbleAttrs + ", runningMode=" + runningMode + ", intent=" + intent + ")";
    }
}
