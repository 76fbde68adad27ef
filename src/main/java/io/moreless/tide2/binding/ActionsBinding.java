/*
 * Binds one wake-challenge row: a constraint layout root, two buttons, a radio button and two text
 * views, driven by three variables (a task actions listener, a challenge and a wake-enabled flag).
 * Each setter records a dirty bit and asks for a rebind. executeBindings later takes and clears
 * those bits under the lock and updates only the views whose inputs changed. Clicks on the root
 * and on both buttons go through numbered IntClickListener callbacks into onClicked, which reads
 * the current listener and challenge at click time. The first pass after construction is a full
 * pass, and it also attaches those click listeners.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.fragment.sleep.WakeTasksFragment.TaskActions;
import io.moreless.tide2.listener.IntClickListener;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;

public class ActionsBinding extends WakeTaskBinding implements IntClickListener.IntClickCallback {
	/**
	 * No included layouts are used, so this stays null.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	private final ConstraintLayout rootLayout;
	/**
	 * Pending-change bits: 1 listener, 2 challenge, 4 wake-enabled, 8 full rebind; setters and
	 * executeBindings touch it only inside synchronized(this).
	 */
	private long mDirtyFlags;
	/**
	 * Click callbacks are numbered 1 to 3, and that number is the sourceId that onClicked switches
	 * on.
	 */
	private final View.OnClickListener mCallback2;
	private final View.OnClickListener mCallback3;
	private final View.OnClickListener mCallback1;

	public ActionsBinding(DataBindingComponent bindingComponent, View root) {
		// Maps the root's views into a 7-slot array that the private constructor unpacks by index.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private ActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot order is 6 barrier, 4 and 5 the two buttons, 2 radio, 3 and 1 the text views; there
		// are no observable fields, so the local field count is 0.
		super(bindingComponent, root, 0, (Barrier) bindings[6], (Button) bindings[4], (Button) bindings[5], (RadioButton) bindings[2], (TideTextView) bindings[3], (TideTextView) bindings[1]);
		this.mDirtyFlags = -1;
		this.rootLayout = (ConstraintLayout) bindings[0];
		// The tags were needed only to locate views during mapping, so they are cleared once the
		// fields hold the views.
		this.rootLayout.setTag((Object) null);
		this.firstButton.setTag((Object) null);
		this.secondButton.setTag((Object) null);
		this.selectedRadio.setTag((Object) null);
		this.titleText.setTag((Object) null);
		this.summaryText.setTag((Object) null);
		setRootTag(root);
		this.mCallback2 = new IntClickListener(this, 2);
		this.mCallback3 = new IntClickListener(this, 3);
		this.mCallback1 = new IntClickListener(this, 1);
		// Replaces the -1 with the full-rebind bit 8 and schedules the first pass, which is the
		// pass that wires the click listeners.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Only bit 8 is set, but executeBindings includes 8 in every mask (10, 12, 14), so
			// every view is refreshed.
			this.mDirtyFlags = 8;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.mDirtyFlags != 0) {
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		// Ids 75, 99 and 87 route to listener, challenge and wake-enabled; any other id returns
		// false so the caller knows the variable is not handled here.
		if (75 == variableId) {
			setListener((TaskActions) variable);
		} else if (99 == variableId) {
			setChallenge((SleepWakeChallenge) variable);
		} else if (87 != variableId) {
			variableSet = false;
		} else {
			// The value is unboxed, so a null passed for id 87 throws.
			setWakeEnabled(((Boolean) variable).booleanValue());
		}
		return variableSet;
	}

	@Override
	public void setListener(TaskActions Listener) {
		// Bit 1 is in none of the masks in executeBindings, so a new listener updates no view;
		// onClicked picks it up at the next click.
		this.listener = Listener;
		synchronized (this) {
			this.mDirtyFlags |= 1;
		}
		notifyPropertyChanged(75);
		super.requestRebind();
	}

	@Override
	public void setChallenge(SleepWakeChallenge Challenge) {
		this.challenge = Challenge;
		synchronized (this) {
			this.mDirtyFlags |= 2;
		}
		notifyPropertyChanged(99);
		super.requestRebind();
	}

	@Override
	public void setWakeEnabled(boolean WakeEnabled) {
		this.wakeEnabled = WakeEnabled;
		synchronized (this) {
			this.mDirtyFlags |= 4;
		}
		notifyPropertyChanged(87);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		int taskVisibility;
		boolean hasTask = false;
		int stringId = 0;
		String summary = null;
		int settingsVisibility = 0;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			// Flags are copied and zeroed under the lock, so a setter called during this pass
			// marks bits for the next pass instead of having them lost.
			this.mDirtyFlags = 0;
		}
		TaskActions listenerValue = this.listener;
		SleepWakeChallenge challengeValue = this.challenge;
		boolean wakeEnabledValue = this.wakeEnabled;
		// Mask 10 means challenge (2) or full (8). With a null challenge, hasTask stays false,
		// stringId stays 0 and summary stays null.
		if ((10 & dirtyFlags) != 0) {
			if (challengeValue != null) {
				stringId = challengeValue.getTitleRes();
				hasTask = challengeValue.getHasTask();
				summary = challengeValue.getSummary(getRoot().getContext());
			}
			if ((10 & dirtyFlags) != 0) {
				if (hasTask) {
					// Bits 16 through 512 are set only on the local copy and feed the 512 test
					// below; they never go back into mDirtyFlags.
					dirtyFlags |= 32;
				} else {
					dirtyFlags |= 16;
				}
			}
			// 0 is View.VISIBLE and 4 is View.INVISIBLE, so the first button keeps its space when
			// the challenge has no task.
			taskVisibility = hasTask ? 0 : 4;
		} else {
			taskVisibility = 0;
		}
		// Mask 14 covers challenge, wake-enabled and full changes, because settings visibility
		// depends on both inputs.
		if ((14 & dirtyFlags) != 0) {
			if ((14 & dirtyFlags) != 0) {
				if (wakeEnabledValue) {
					dirtyFlags |= 512;
				} else {
					dirtyFlags |= 256;
				}
			}
		}
		boolean hasSettings = false;
		// The challenge is asked about settings only when wake is enabled. For example,
		// wakeEnabled true and getHasSettings true gives bit 512, hasSettings true and visibility
		// 0; wakeEnabled false gives bit 256, hasSettings false and visibility 8 (View.GONE),
		// whatever the challenge reports.
		if ((512 & dirtyFlags) != 0) {
			if (challengeValue != null) {
				hasSettings = challengeValue.getHasSettings();
			}
		}
		if ((14 & dirtyFlags) != 0) {
			hasSettings = wakeEnabledValue ? hasSettings : false;
			if ((14 & dirtyFlags) != 0) {
				if (hasSettings) {
					dirtyFlags |= 128;
				} else {
					dirtyFlags |= 64;
				}
			}
			settingsVisibility = hasSettings ? 0 : 8;
		}
		if ((8 & dirtyFlags) != 0) {
			// Listeners are attached only on a full pass; they need no refresh because onClicked
			// reads the fields when a click happens.
			this.rootLayout.setOnClickListener(this.mCallback1);
			this.firstButton.setOnClickListener(this.mCallback2);
			this.secondButton.setOnClickListener(this.mCallback3);
		}
		if ((12 & dirtyFlags) != 0) {
			// setActivated exists only from API 11 on.
			if (getBuildSdkInt() >= 11) {
				this.rootLayout.setActivated(wakeEnabledValue);
			}
			CompoundButtonBindingAdapter.setChecked(this.selectedRadio, wakeEnabledValue);
		}
		if ((10 & dirtyFlags) != 0) {
			this.firstButton.setEnabled(hasTask);
			this.firstButton.setVisibility(taskVisibility);
			// titleText receives the challenge's summary string and summaryText receives its title
			// string resource.
			TextViewBindingAdapter.setText(this.titleText, summary);
			this.summaryText.setText(stringId);
		}
		if ((dirtyFlags & 14) != 0) {
			this.secondButton.setVisibility(settingsVisibility);
		}
	}

	@Override
	public final void onClicked(int sourceId, View view) {
		boolean listenerValue;
		switch (sourceId) {
			case 1:
				TaskActions listenerValue2 = this.listener;
				SleepWakeChallenge challengeValue = this.challenge;
				listenerValue = listenerValue2 != null;
				if (listenerValue) {
					listenerValue2.selectTask(challengeValue);
					return;
				}
				return;
			case 2:
				TaskActions listenerValue3 = this.listener;
				SleepWakeChallenge challengeValue2 = this.challenge;
				listenerValue = listenerValue3 != null;
				if (listenerValue) {
					listenerValue3.previewTask(challengeValue2);
					return;
				}
				return;
			case 3:
				TaskActions listenerValue4 = this.listener;
				SleepWakeChallenge challengeValue3 = this.challenge;
				listenerValue = listenerValue4 != null;
				if (listenerValue) {
					listenerValue4.openTaskSettings(challengeValue3);
					return;
				}
				return;
			default:
				return;
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are registered, so no field change is ever handled here.
		return false;
	}

	static {
		ViewDataBinding.IncludedLayouts includedLayouts = null;
		sIncludes = includedLayouts;
		SparseIntArray viewIds = new SparseIntArray();
		sViewsWithIds = viewIds;
		// Only the barrier is located by id, into slot 6; slots 0 to 5 are filled from the views'
		// binding tags.
		viewIds.put(R.id.actionsBarrier, 6);
	}
}
