/*
 * Starts and binds a service of type S while the activity is visible, binding in onStart and
 * unbinding in onStop, and keeps the bound instance in one reused connection object. On connect it
 * stores the service, raises its active count, runs the subclass hook onServiceBound, then enables
 * the mode; leaving through a user leave hint disables it. It also records whether a fresh launch
 * carried quick-start extras. When the activity is not the task root, a fade transition is applied
 * on finish.
 */
package io.moreless.tide2.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.extension.ActivityKt;
import io.moreless.tide2.extension.ServiceBindingKt;
import io.moreless.tide2.extension.ServiceConnectionWithCallback;
import io.moreless.tide2.service.BubbleModeService;

import java.util.HashMap;

public abstract class ServiceBoundActivity<S extends BubbleModeService<S>> extends ModeHostActivity<S> {

	/**
	 * Set to true in onCreate only on a fresh launch whose extras report quick start; onCreate
	 * never sets it back to false.
	 */
	private boolean launchedWithExtras;

	/**
	 * Built lazily by findViewCached and keyed by view id.
	 */
	private HashMap<Integer, View> viewCache;

	/**
	 * One connection per activity, reused across every onStart/onStop cycle; it holds the current
	 * service reference.
	 */
	private final ServiceBoundActivity<S>.BoundServiceConnection serviceConnection = new BoundServiceConnection();

	/**
	 * Returns null before the first connection and after onReady or a disconnect has cleared the
	 * reference.
	 */
	public final S getService() {
		// noinspection UnnecessaryLocalVariable
		S service = serviceConnection.getService();
		return service;
	}

	public final void setLaunchedWithExtras(boolean launchedWithExtras) {
		this.launchedWithExtras = launchedWithExtras;
	}

	public final boolean getLaunchedWithExtras() {
		return launchedWithExtras;
	}

	@Override
	protected int getContentViewId() {
		// Uses the platform's root content container instead of an app layout id.
		return android.R.id.content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read only when there is no saved state, so a recreated activity does not
		// re-evaluate them here.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null && TideBundleKt.getQuickStart(extras)) {
				launchedWithExtras = true;
			}
		}
	}

	public abstract Class<S> getServiceClass();

	@Override
	protected void onStart() {
		super.onStart();
		// Bind runs on every start; if tryStartAndBind returns false, the activity closes instead
		// of running without a service.
		if (!ServiceBindingKt.tryStartAndBind(this, new Intent(this, getServiceClass()), serviceConnection, 8)) {
			finish();
		}
	}

	protected abstract void onServiceBound(S service);

	protected abstract void onServiceUnbound(S service);

	protected abstract void onServiceLost(S service);

	@Override
	protected void onStop() {
		// Unbinds before super.onStop, mirroring the bind in onStart.
		ServiceBindingKt.tryUnbind(this, serviceConnection);
		super.onStop();
	}

	@Override
	public boolean shouldUpRecreateTask(Intent targetIntent) {
		// Up navigation rebuilds a task only when this activity is the root of its task.
		return isTaskRoot();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// The mode is disabled only while a service is bound; otherwise nothing happens.
		S service = getService();
		if (service != null) {
			service.disableMode();
		}
	}

	@Override
	public void finish() {
		// Read before super.finish() so the check reflects the task as it was before finishing;
		// the fade is used only when another activity lies beneath.
		boolean springBackIn = !isTaskRoot();
		super.finish();

		if (springBackIn) {
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	public final void finishWithTransition() {
		ActivityKt.navigateUp(this, false);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	// Caches view lookups by id.
	@Override
	public View findViewCached(int id) {
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = viewCache.get(id);
		// A null lookup result is stored, but get then returns null again, so a missing id is
		// looked up afresh on every call.
		if (view == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	public interface ServiceCallbacks<S extends BubbleModeService<S>> {

		default void onServiceAttached(S service) {
			ServiceCallbackDispatch.notifyConnected(this, service);
		}

		default void onServiceDetached(S service) {
			ServiceCallbackDispatch.notifyDisconnected(this, service);
		}

		default void onServiceSuspended(S service) {
			ServiceCallbackDispatch.notifyLost(this, service);
		}

		/**
		 * Equality and hash depend only on connectCalled, so hashCode is 1 when it is true and 0
		 * otherwise.
		 */
		final class ListenerState {

			private boolean connectCalled;

			public ListenerState(boolean connectCalled) {
				this.connectCalled = connectCalled;
			}

			public final void setConnectCalled(boolean connectCalled) {
				this.connectCalled = connectCalled;
			}

			public final boolean getConnectCalled() {
				return this.connectCalled;
			}

			public ListenerState() {
				this(false);
			}

			@Override
			public boolean equals(Object o) {
				if (this != o) {
					if (o instanceof ListenerState) {
						ListenerState listenerState = (ListenerState) o;
						if ((this.connectCalled == listenerState.connectCalled)) {
							return true;
						}
					}
					return false;
				}
				return true;
			}

			@Override
			public int hashCode() {
				int i = this.connectCalled ? 1 : 0;
				if (i != 0) {
					i = 1;
				}
				return i;
			}

			@Override
			public String toString() {
				return "ListenerState(connectCalled=" + this.connectCalled + ")";
			}
		}

		final class ServiceCallbackDispatch {

			public static <S extends BubbleModeService<S>> void notifyConnected(ServiceCallbacks<S> receiver, S service) {
			}

			public static <S extends BubbleModeService<S>> void notifyDisconnected(ServiceCallbacks<S> receiver, S s) {
			}

			public static <S extends BubbleModeService<S>> void notifyLost(ServiceCallbacks<S> receiver, S s) {
			}
		}

	}

	/**
	 * Keeps the service unwrapped from the binder so that getService() and the subclass hooks
	 * share one reference.
	 */
	private final class BoundServiceConnection implements ServiceConnectionWithCallback {

		private S service;

		public final S getService() {
			return service;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			@SuppressWarnings("unchecked")
			S service = (S) ((BubbleModeService.ServiceBinder) binder).getService();
			// Stored before the hooks run, so getService() already returns it inside
			// onServiceBound.
			this.service = service;
			service.incrementActiveCount();
			onServiceBound(service);
			// Enabled after onServiceBound, so the subclass sees the service before the mode
			// starts.
			service.enableMode();
		}

		@Override
		public void onReady() {
			S service = this.service;
			// The hook receives the reference as is, which may be null, but the active count is
			// decremented only for a non-null service.
			onServiceUnbound(service);
			if (service != null) {
				service.decrementActiveCount();
			}
			this.service = null;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			S service = this.service;
			// Unlike onReady, this path does not decrement the active count; it only reports the
			// service and clears the reference.
			onServiceLost(service);
			this.service = null;
		}
	}
}
