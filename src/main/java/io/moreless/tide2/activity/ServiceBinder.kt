package io.moreless.tide2.activity

/**
 * Binding of a mode screen to its service: the listeners of the screen's parts (fragments) that
 * are told when the service is bound, unbound by the screen, or lost.
 */
object ServiceBinder {

    interface ServiceListener<S> {

        fun onServiceBound(service: S) {}

        fun onServiceUnbound(service: S?) {}

        fun onServiceLost(service: S?) {}

        /** Whether a listener has been told about the current binding. */
        class BindState {
            var bound: Boolean = false
        }
    }
}
