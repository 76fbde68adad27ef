/*
 * Delays actions against a FragmentActivity until a lifecycle point and hands back a Kovenant
 * Promise that resolves once each action has run. ActionQueue keeps two FIFO queues. One is
 * drained on resume, the other on pause, and a resumed flag decides whether a newly enqueued
 * action runs at once. Each entry is an ExecuteInfo that pairs the action with its own Deferred.
 * Entries marked useHandler are posted to the main looper through ExecuteRunnable instead of
 * running inline. The $default helpers fill in omitted arguments, and
 * executeAfterStartedAndResumed chains the started and resumed calls.
 */
package io.moreless.tide2.activity;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedList;
import java.util.Queue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;

/**
 * Runs an action against a FragmentActivity once a lifecycle state is reached. Each method returns
 * a Promise for that action.
 */
public interface AfterResumeExecutor<A extends FragmentActivity> {
    Promise<Unit, Exception> executeAfterFragmentResumed(boolean useHandler, Function1<? super A, Unit> action);

    Promise<Unit, Exception> executeAfterFragmentStarted(boolean useHandler, Function1<? super A, Unit> action);

    Promise<Unit, Exception> executeAfterFragmentNextResumed(boolean useHandler, Function1<? super A, Unit> action);

    public static final class AfterResumeExecutorKt {
        /**
         * Bit 0 of mask marks useHandler as omitted, which then falls back to false. For example,
         * mask 1 with useHandler true still passes false. A non-null handler argument is rejected
         * with an exception.
         */
        public static Promise executeAfterFragmentResumed$default(AfterResumeExecutor executor, boolean useHandler, Function1 action, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: executeAfterFragmentResumed");
            }
            return executor.executeAfterFragmentResumed((mask & 1) != 0 ? false : useHandler, action);
        }

        /**
         * Same default handling as above: when bit 0 of mask is set, useHandler becomes false.
         */
        public static Promise executeAfterFragmentNextResumed$default(AfterResumeExecutor executor, boolean useHandler, Function1 action, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: executeAfterFragmentNextResumed");
            }
            return executor.executeAfterFragmentNextResumed((mask & 1) != 0 ? false : useHandler, action);
        }

        /**
         * The resumed callback is registered from inside the started callback, so the action waits
         * for both stages in that order. The returned promise resolves only after action returns.
         * If action throws, resolve is never reached.
         */
        public static <A extends FragmentActivity> Promise<Unit, Exception> executeAfterStartedAndResumed(final AfterResumeExecutor<? extends A> $this$executeAfterStartedAndResumed, final boolean useHandler, final Function1<? super A, Unit> action) {
            Intrinsics.checkParameterIsNotNull(action, "action");
            // A separate Deferred is needed because the promises returned by the inner started and
            // resumed calls are discarded.
            final Deferred<Unit, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
            $this$executeAfterStartedAndResumed.executeAfterFragmentStarted(useHandler, new Function1<A, Unit>() {
                @Override
                public Unit invoke(A it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    $this$executeAfterStartedAndResumed.executeAfterFragmentResumed(useHandler, new Function1<A, Unit>() {
                        @Override
                        public Unit invoke(A a) {
                            Intrinsics.checkParameterIsNotNull(a, "a");
                            action.invoke(a);
                            deferred.resolve(Unit.INSTANCE);
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            });

            return deferred.getPromise();
        }
    }

    /**
     * Holds actions until the activity's resume or pause callback. The owning activity has to
     * forward onActivityResumed and onActivityPaused so that resumed tracks its real state.
     */
    static final class ActionQueue<A extends FragmentActivity> {
        /**
         * Starts false, so actions enqueued before the first onActivityResumed wait in
         * resumedQueue.
         */
        private boolean resumed;
        private final LinkedList<ExecuteInfo<A>> resumedQueue = new LinkedList();
        /**
         * Drained on pause, or straight after enqueue while resumed is false.
         */
        private final LinkedList<ExecuteInfo<A>> nextResumedQueue = new LinkedList();
        private final Handler handler = new Handler(Looper.getMainLooper());

        public final void onActivityPaused(A activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            this.resumed = false;
            // Clearing resumed before draining means anything enqueued for this state from now on
            // runs immediately.
            this.executeQueue(this.nextResumedQueue, activity, true);
        }

        public final void onActivityResumed(A activity) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            this.resumed = true;
            this.executeQueue(this.resumedQueue, activity, true);
        }

        /**
         * Polls until the queue is empty, so entries added during the loop are also consumed.
         * Handler entries are posted and run later on the main thread, while the others run now.
         * When shouldExecute is false, the queue is left untouched.
         */
        private final void executeQueue(Queue<ExecuteInfo<A>> queue, A activity, boolean shouldExecute) {
            if (!shouldExecute) {
                return;
            }
            ExecuteInfo info;
            do {
                info = queue.poll();
                if (info != null) {
                    if (info.getUseHandler()) {
                        this.handler.post(new ExecuteRunnable(info, this, activity));
                    } else {
                        info.execute(activity);
                    }
                }
            } while (info != null);
        }

        public final Promise<Unit, Exception> enqueueAfterResumed(A activity, boolean useHandler, Function1<? super A, Unit> action) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(action, "action");
            ExecuteInfo<A> info = new ExecuteInfo(action, useHandler);
            this.resumedQueue.add(info);
            // The entry is added before draining, which keeps FIFO order: when resumed, any
            // earlier entries still in the queue run before this one.
            this.executeQueue(this.resumedQueue, activity, this.resumed);
            return info.getResult();
        }

        public final Promise<Unit, Exception> enqueueAfterNextResumed(A activity, boolean useHandler, Function1<? super A, Unit> action) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(action, "action");
            ExecuteInfo<A> info = new ExecuteInfo(action, useHandler);
            this.nextResumedQueue.add(info);
            // Uses !resumed, the inverse of enqueueAfterResumed, so this entry runs now only while
            // the activity is not resumed.
            this.executeQueue(this.nextResumedQueue, activity, !this.resumed);
            return info.getResult();
        }

        /**
         * One pending action with its own Deferred. The promise from getResult resolves with Unit
         * once execute finishes.
         */
        static final class ExecuteInfo<A extends FragmentActivity> {
            private final Function1<A, Unit> action;
            private final boolean useHandler;
            private final Deferred<Unit, Exception> deferred;

            public ExecuteInfo(Function1<? super A, Unit> action, boolean useHandler) {
                Intrinsics.checkParameterIsNotNull(action, "action");
                this.action = (Function1) action;
                this.useHandler = useHandler;
                this.deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
            }

            public final boolean getUseHandler() {
                return this.useHandler;
            }

            public final Promise<Unit, Exception> getResult() {
                return this.deferred.getPromise();
            }

            public final void execute(A activity) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
                this.action.invoke(activity);
                // Resolves only after the action returns. An exception from the action leaves the
                // deferred unresolved.
                this.deferred.resolve(Unit.INSTANCE);
            }


            /**
             * Compares action and useHandler but not deferred. Two entries wrapping the same
             * action therefore compare equal even though each has its own promise.
             */
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof ExecuteInfo) {
                        ExecuteInfo info = (ExecuteInfo) other;
                        if (Intrinsics.areEqual(this.action, info.action) && this.useHandler == info.useHandler) {
                            return true;
                        }

                        return false;
                    }

                    return false;
                } else {
                    return true;
                }
            }

            public int hashCode() {
                Function1 action = this.action;
                // Consistent with equals: the action hash times 31, plus 1 when useHandler is set.
                // For example, action hash 10 with useHandler true gives 311.
                int result = (action != null ? action.hashCode() : 0) * 31;
                int flag = this.useHandler ? 1 : 0;
                if (flag != 0) {
                    flag = 1;
                }

                return result + flag;
            }

            public String toString() {
                return "ExecuteInfo(action=" + this.action + ", useHandler=" + this.useHandler + ")";
            }
        }
    }
}
