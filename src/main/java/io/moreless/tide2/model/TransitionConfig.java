/*
 * Describes four transitions (enter, exit, reenter, return) as TransitionStyle values, plus a root
 * view id, ids to exclude and an overlap flag, so the setting can travel in a Parcel. Transition
 * objects are mapped to styles by TransitionStyle.Companion.styleOf and turned back into fresh
 * transitions by createTransition. Only the style survives, not the original instance or its
 * settings. The Companion builder offers presets that use one style for all four slots.
 * writeToParcel and TransitionConfigCreator must keep the same field order.
 */
package io.moreless.tide2.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.transition.Fade;
import androidx.transition.Transition;

import io.moreless.tide2.blur.BlurLevelTransition;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

public final class TransitionConfig implements Parcelable {

    /**
     * Each slot holds a style rather than a Transition, which keeps the config parcelable. The
     * primary constructor rejects null for all four.
     */
    private final TransitionStyle enter;
    private final TransitionStyle exit;
    private final TransitionStyle reenter;
    private final TransitionStyle returnTransition;

    // Optional parameters

    private final int rootViewId;
    /**
     * Held by reference without copying, so changes made through getExcludedIds or through the
     * caller's array show up in this config.
     */
    private final int[] excludedIds;
    private final boolean overlap;

    public TransitionConfig(TransitionStyle enter,
                            TransitionStyle exit,
                            TransitionStyle reenter,
                            TransitionStyle returnTransition,
                            int rootViewId, int[] excludedIds,
                            boolean overlap) {
        // Only the style slots and excludedIds are checked. The message for returnTransition names
        // it "return", matching its label in toString.
        Intrinsics.checkParameterIsNotNull(enter, "enter");
        Intrinsics.checkParameterIsNotNull(exit, "exit");
        Intrinsics.checkParameterIsNotNull(reenter, "reenter");
        Intrinsics.checkParameterIsNotNull(returnTransition, "return");
        Intrinsics.checkParameterIsNotNull(excludedIds, "excludedIds");

        this.enter = enter;
        this.exit = exit;
        this.reenter = reenter;
        this.returnTransition = returnTransition;

        this.rootViewId = rootViewId;
        this.excludedIds = excludedIds;
        this.overlap = overlap;
    }

    public TransitionStyle getEnter() {
        return enter;
    }

    public TransitionStyle getExit() {
        return exit;
    }

    public TransitionStyle getReenter() {
        return reenter;
    }

    public TransitionStyle getReturnTransition() {
        return returnTransition;
    }

    public final int getRootViewId() {
        return rootViewId;
    }

    public final int[] getExcludedIds() {
        return excludedIds;
    }

    public final boolean getOverlap() {
        return overlap;
    }

    /**
     * Shared builder instance. Its constructor is private, so code outside this class reaches
     * fadeConfig and blurFadeConfig through this field.
     */
    public static final TransitionConfigBuilder Companion = new TransitionConfigBuilder();

    /**
     * Creates a config from transition objects; overlap defaults to true.
     */
    public TransitionConfig(Object enter,
                            Object exit,
                            Object reenter,
                            Object returnTransition,
                            int rootViewId, int[] excludedIds) {
        // Any argument that is neither a Fade nor a BlurLevelTransition, including null, becomes
        // DEFAULT. createTransition later turns DEFAULT back into null.
        this(TransitionStyle.Companion.styleOf(enter),
                TransitionStyle.Companion.styleOf(exit),
                TransitionStyle.Companion.styleOf(reenter),
                TransitionStyle.Companion.styleOf(returnTransition),
                rootViewId,
                excludedIds,
                true);
    }

//    MARK: Static Builder

    public static final class TransitionConfigBuilder {
        private TransitionConfigBuilder() {
        }

        /**
         * Puts FADE in all four slots. overlap is passed through as given, unlike the Object
         * constructor, which fixes it to true.
         */
        public final TransitionConfig fadeConfig(int rootViewId, int[] excludedIds, boolean overlap){
            Intrinsics.checkParameterIsNotNull(excludedIds, "excludedIds");
            return new TransitionConfig(
                    TransitionStyle.FADE,
                    TransitionStyle.FADE,
                    TransitionStyle.FADE,
                    TransitionStyle.FADE,
                    rootViewId,
                    excludedIds,
                    overlap);
        }

        /**
         * Same as fadeConfig but with BLUR_FADE, so every slot later yields a new
         * BlurLevelTransition.
         */
        public final TransitionConfig blurFadeConfig(int rootViewId, int[] excludedIds, boolean overlap){
            Intrinsics.checkParameterIsNotNull(excludedIds, "excludedIds");
            return new TransitionConfig(
                    TransitionStyle.BLUR_FADE,
                    TransitionStyle.BLUR_FADE,
                    TransitionStyle.BLUR_FADE,
                    TransitionStyle.BLUR_FADE,
                    rootViewId,
                    excludedIds,
                    overlap);
        }

    }

//    MARK: Data Class Benefits

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");

        // Styles are written as enum names and read back with valueOf, so renaming a constant
        // breaks parcels written under the old name. The write order here must match
        // TransitionConfigCreator.
        parcel.writeString(enter.name());
        parcel.writeString(exit.name());
        parcel.writeString(reenter.name());
        parcel.writeString(returnTransition.name());
        parcel.writeInt(rootViewId);
        parcel.writeIntArray(excludedIds);
        parcel.writeInt(overlap ? 1 : 0);
    }

    public enum TransitionStyle {
        DEFAULT,
        FADE,
        BLUR_FADE;

        public static final TransitionStyleFactory
                Companion = new TransitionStyleFactory();

        /**
         * Builds a new Transition on each call. DEFAULT gives null, so callers must handle a null
         * result.
         */
        public final Transition createTransition() {
            Transition transition;

            switch (this) {
                case DEFAULT:
                    transition = null;
                    break;
                case FADE:
                    transition = new Fade();
                    break;
                case BLUR_FADE:
                    transition = new BlurLevelTransition();
                    break;
                default:
                    // Unreachable for the three constants. It only guards against a constant added
                    // without a matching case.
                    throw new NoWhenBranchMatchedException();
            }

            return transition;
        }

        public static final class TransitionStyleFactory {
            private TransitionStyleFactory() {
            }

            /**
             * Maps by runtime type only. A Fade yields FADE, a BlurLevelTransition yields
             * BLUR_FADE, and anything else yields DEFAULT, including null because instanceof is
             * false for null. The Fade test runs first, so an object that is both would become
             * FADE.
             */
            public final TransitionStyle styleOf(Object transition) {
                TransitionStyle tranition;

                if (transition instanceof Fade) {
                    tranition = FADE;
                } else if (transition instanceof BlurLevelTransition) {
                    tranition = BLUR_FADE;
                } else {
                    tranition = DEFAULT;
                }

                return tranition;
            }
        }
    }

    public static final class TransitionConfigCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Java evaluates these arguments left to right, so the four strings, the root id, the
            // array and the overlap int are read in the order writeToParcel wrote them. A nonzero
            // int restores overlap as true.
            return new TransitionConfig(
                    TransitionStyle.valueOf(in.readString()),
                    TransitionStyle.valueOf(in.readString()),
                    TransitionStyle.valueOf(in.readString()),
                    TransitionStyle.valueOf(in.readString()),
                    in.readInt(),
                    in.createIntArray(),
                    in.readInt() != 0
            );
        }

        @Override
        public final Object[] newArray(int i) {
            return new TransitionConfig[i];
        }
    }

    /**
     * Android reads this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new TransitionConfigCreator();

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TransitionConfig) {
                TransitionConfig other = (TransitionConfig) o;

                return Intrinsics.areEqual(this.enter, other.enter)
                        && Intrinsics.areEqual(this.exit, other.exit)
                        && Intrinsics.areEqual(this.reenter, other.reenter)
                        && Intrinsics.areEqual(this.returnTransition, other.returnTransition)
                        && this.rootViewId == other.rootViewId
                        && Intrinsics.areEqual(this.excludedIds, other.excludedIds)
                        && this.overlap == other.overlap;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with factor 31. The array is hashed by content
        // through Arrays.hashCode, and overlap adds 1 or 0 at the end.
        TransitionStyle style = this.enter;
        int result = (style != null ? style.hashCode() : 0) * 31;
        style = this.exit;
        result = (result + (style != null ? style.hashCode() : 0)) * 31;
        style = this.reenter;
        result = (result + (style != null ? style.hashCode() : 0)) * 31;
        style = this.returnTransition;
        result = ((result + (style != null ? style.hashCode() : 0)) * 31 + this.rootViewId) * 31;
        int[] ids = this.excludedIds;
        result = (result + (ids != null ? Arrays.hashCode(ids) : 0)) * 31;
        boolean overlapValue = this.overlap;
        if (overlapValue) {
            overlapValue = true;
        }

        result += overlapValue ? 1 : 0;
        return result;
    }

    @Override
    public String toString() {
        // Prints excludedIds through Arrays.toString, so the ids appear instead of the array
        // reference.
        return "TransitionConfig(enter=" + this.enter + ", exit=" + this.exit + ", reenter=" + this.reenter + ", return=" + this.returnTransition + ", rootViewId=" + this.rootViewId + ", excludedIds=" + Arrays.toString(this.excludedIds) + ", overlap=" + this.overlap + ")";
    }
}
