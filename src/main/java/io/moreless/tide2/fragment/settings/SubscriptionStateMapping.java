/*
 * Holds a lookup table that turns an Account.Subscription.SubscriptionState into a small int code.
 * It is indexed by the enum's ordinal and filled once when the class loads.
 */
package io.moreless.tide2.fragment.settings;

import io.moreless.tide2.api.Account;

public final class SubscriptionStateMapping {
    /**
     * Has one slot per enum constant. A constant not set below keeps Java's default of 0.
     */
    public static final int[] $SwitchMap$io$moreless$tide2$api$Account$Subscription$SubscriptionState =
            new int[Account.Subscription.SubscriptionState.values().length];

    static {
        // Codes 1 to 5 follow the order listed here. For example, EXPIRED.ordinal() looks up 2 and
        // LIFETIME.ordinal() looks up 5.
        $SwitchMap$io$moreless$tide2$api$Account$Subscription$SubscriptionState[Account.Subscription.SubscriptionState.NONE.ordinal()] = 1;
        $SwitchMap$io$moreless$tide2$api$Account$Subscription$SubscriptionState[Account.Subscription.SubscriptionState.EXPIRED.ordinal()] = 2;
        $SwitchMap$io$moreless$tide2$api$Account$Subscription$SubscriptionState[Account.Subscription.SubscriptionState.WILL_EXPIRE.ordinal()] = 3;
        $SwitchMap$io$moreless$tide2$api$Account$Subscription$SubscriptionState[Account.Subscription.SubscriptionState.ACTIVATED.ordinal()] = 4;
        $SwitchMap$io$moreless$tide2$api$Account$Subscription$SubscriptionState[Account.Subscription.SubscriptionState.LIFETIME.ordinal()] = 5;
    }
}
