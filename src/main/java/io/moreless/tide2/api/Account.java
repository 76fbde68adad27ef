package io.moreless.tide2.api;

/**
 * The account as the settings screen summarises it: the state of the member subscription, which picks the
 * member-plan summary text (see SubscriptionStateMapping).
 */
public final class Account {

    private Account() {
    }

    public static final class Subscription {

        private Subscription() {
        }

        public enum SubscriptionState {
            NONE,
            EXPIRED,
            WILL_EXPIRE,
            ACTIVATED,
            LIFETIME
        }
    }
}
