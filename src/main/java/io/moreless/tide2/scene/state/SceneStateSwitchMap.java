/*
 * Holds ordinal-indexed tables that turn a membership status or a SceneState constant into a small
 * case number for switch statements elsewhere. Each array is sized to its enum's values() and
 * filled once during class initialization. A switch reads table[constant.ordinal()] and branches
 * on the number it finds. Slots that are never assigned stay 0, which matches no case and so falls
 * to the default branch.
 */
package io.moreless.tide2.scene.state;

import io.moreless.tide2.model.User;

/**
 * Ordinal lookup tables for switches over {@link User.Membership.Status} and {@link SceneState}.
 */
public final class SceneStateSwitchMap {
    /**
     * Sized in its own initializer, which runs before the static block that fills it; the other
     * tables are created inside the block.
     */
    public static final int[] $SwitchMap$io$moreless$tide2$model$Account$Membership$Status = new int[User.Membership.Status.values().length];
    public static final int[] $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$;
    public static final int[] $SwitchMap$io$moreless$tide2$scene$state$SceneState;
    public static final int[] $SwitchMap$io$moreless$tide2$scene$state$SceneState$;
    public static final int[] $SwitchMap$io$moreless$tide2$scene$state$SceneState$$;
    public static final int[] $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$$;
    public static final int[] $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$;

    static {
        // Numbers the five named statuses 1 to 5 in the order NONE, ACTIVATED, LIFETIME,
        // WILL_EXPIRE, EXPIRED.
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status[User.Membership.Status.NONE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status[User.Membership.Status.ACTIVATED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status[User.Membership.Status.LIFETIME.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status[User.Membership.Status.WILL_EXPIRE.ordinal()] = 4;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status[User.Membership.Status.EXPIRED.ordinal()] = 5;
        // Omits LIFETIME, so a LIFETIME status reads 0 here and takes the default branch, while
        // WILL_EXPIRE becomes 3 instead of 4.
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$ = new int[User.Membership.Status.values().length];
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$[User.Membership.Status.NONE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$[User.Membership.Status.ACTIVATED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$[User.Membership.Status.WILL_EXPIRE.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$[User.Membership.Status.EXPIRED.ordinal()] = 4;
        // Only the two expired downloads get cases here, DOWNLOADED_EXPIRED as 1 and
        // DOWNLOADED_PAID_EXPIRED as 2, and every other state reads 0.
        $SwitchMap$io$moreless$tide2$scene$state$SceneState = new int[SceneState.values().length];
        $SwitchMap$io$moreless$tide2$scene$state$SceneState[SceneState.DOWNLOADED_EXPIRED.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState[SceneState.DOWNLOADED_PAID_EXPIRED.ordinal()] = 2;
        // Adds DOWNLOADED_OUTDATED as case 3 to the two expired states.
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$ = new int[SceneState.values().length];
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$[SceneState.DOWNLOADED_EXPIRED.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$[SceneState.DOWNLOADED_PAID_EXPIRED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$[SceneState.DOWNLOADED_OUTDATED.ordinal()] = 3;
        // For example, PAID reads 2 here, but DOWNLOADED reads 0 and goes to the default branch.
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$ = new int[SceneState.values().length];
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$[SceneState.PAID_SUBSCRIBED.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$[SceneState.PAID.ordinal()] = 2;
        // Holds the same statuses as the first table in a different order, so NONE is 5 here but 1
        // there; a case number only has meaning against its own table.
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$$ = new int[User.Membership.Status.values().length];
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$$[User.Membership.Status.ACTIVATED.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$$[User.Membership.Status.LIFETIME.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$$[User.Membership.Status.WILL_EXPIRE.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$$[User.Membership.Status.EXPIRED.ordinal()] = 4;
        $SwitchMap$io$moreless$tide2$model$Account$Membership$Status$$[User.Membership.Status.NONE.ordinal()] = 5;
        // Covers all fourteen SceneState constants, numbered 1 to 14 in an order that differs from
        // declaration order; for instance, PAID_SUBSCRIBED is case 11 though it is the eighth
        // constant declared.
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$ = new int[SceneState.values().length];
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADED.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADED_SUBSCRIBED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADED_OUTDATED.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADED_EXPIRED.ordinal()] = 4;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADED_PAID_EXPIRED.ordinal()] = 5;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADED_NOT_MEMBER.ordinal()] = 6;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADED_PAID_NOT_MEMBER.ordinal()] = 7;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.PAID_PURCHASED.ordinal()] = 8;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.MEMBER.ordinal()] = 9;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.PAID.ordinal()] = 10;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.PAID_SUBSCRIBED.ordinal()] = 11;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.FREE.ordinal()] = 12;
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.DOWNLOADING.ordinal()] = 13;
        // Adding a SceneState constant enlarges these arrays automatically, but the new slot stays
        // 0 until it is assigned here.
        $SwitchMap$io$moreless$tide2$scene$state$SceneState$$$[SceneState.UNKNOWN.ordinal()] = 14;
    }
}
