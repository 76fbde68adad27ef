/*
 * Binds the focus screen: a coordinator layout root whose many timer views are passed to the
 * parent class by slot index, while this class drives only the scenes list. Three variables feed
 * it: a click listener, a scene list, and a FocusModeViewModel that is observed through slot 0.
 * Each setter or observed change sets a dirty bit that executeBindings then consumes. The scenes
 * list works in both directions: the view model's immersive mode value selects a scene, and a
 * change listener writes the picked scene id back. A view stub's binding, once inflated, is
 * refreshed at the end of every pass.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.friendnew.natr.R;

import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.SnackbarContainer;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.focus.immersive.FocusModeViewModel;
import io.moreless.tide2.focus.view.FocusRippleView;
import io.moreless.tide2.model.Scene;

import java.util.List;

import org.mariotaku.messagebubbleview.library.MessageBubbleView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class FocusFragmentBinding extends FocusTimerBinding {
	/**
	 * Installed on the list only during a full pass; it stays attached for the lifetime of this
	 * binding.
	 */
	private InverseBindingListener mSceneCallback;
	/**
	 * Pending-change bits: 1 view model replaced or all its properties changed, 2 click listener,
	 * 4 tasks, 8 view model property 130, 16 full rebind.
	 */
	private long mDirtyFlags;
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	private final CoordinatorLayout rootLayout;

	public FocusFragmentBinding(DataBindingComponent bindingComponent, View root) {
		// 33 slots: 0 is the root, 1 is the scenes list, and 2 to 32 are the views looked up by
		// id.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
	}

	private FocusFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// localFieldCount 1 reserves observer slot 0 for the view model; slot 25 is a ViewStub
		// wrapped in a proxy so it can be inflated later.
		super(bindingComponent, root, 1, (TideTextView) bindings[22], (TideButton) bindings[10], (TideButton) bindings[11], (TideButton) bindings[16], (Space) bindings[21], (TideButton) bindings[13], (TideButton) bindings[15], (ProgressBar) bindings[19], (ImageButton) bindings[17], (TideTextView) bindings[18], (MessageBubbleView) bindings[31], (TideButton) bindings[14], (TideButton) bindings[12], (ScrollingPagerIndicator) bindings[29], (ExtendedViewPager) bindings[5], (ConstraintLayout) bindings[4], (ProgressIndicator) bindings[7], (FocusRippleView) bindings[6], (Toolbar) bindings[27], (ConstraintLayout) bindings[26], (Space) bindings[20], new ViewStubProxy((ViewStub) bindings[25]), (WindowInsetsSpace) bindings[3], (FrameLayout) bindings[28], (TideTextView) bindings[9], (ModeScenesListView) bindings[1], (ImageButton) bindings[30], (SnackbarContainer) bindings[32], (WindowInsetsSpace) bindings[2], (TideTextView) bindings[8], (WindowInsetsSpace) bindings[24], (WindowInsetsSpace) bindings[23]);
		this.mDirtyFlags = -1;
		// Pushes the scene picked in the list back to the handler.
		this.mSceneCallback = new InverseBindingListener() {
			@Override
			public void onChange() {
				// Reads the list's selection at callback time; if there is no view model, the
				// change is dropped.
				String sceneId = FocusFragmentBinding.this.scenesList.getSelectedSceneId();
				FocusModeViewModel vm = FocusFragmentBinding.this.viewModel;
				if (vm != null) {
					vm.setImmersiveModeValue(sceneId);
				}
			}
		};
		this.rootLayout = (CoordinatorLayout) bindings[0];
		this.rootLayout.setTag((Object) null);
		// Links the stub proxy to this binding, and executeBindings refreshes the stub's binding
		// once it exists.
		this.bindingHolder.setContainingBinding(this);
		this.scenesList.setTag((Object) null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 16 is part of every mask (18, 20, 25), so a full pass refreshes the list's click
			// listener, scenes and selection and installs the change callback.
			this.mDirtyFlags = 16;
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
		// Ids 126, 105 and 107 route to click listener, tasks and view model; any other id returns
		// false.
		if (126 == variableId) {
			setClickListener((View.OnClickListener) variable);
		} else if (105 == variableId) {
			setTasks((List) variable);
		} else if (107 != variableId) {
			variableSet = false;
		} else {
			setViewModel((FocusModeViewModel) variable);
		}
		return variableSet;
	}

	@Override
	public void setClickListener(View.OnClickListener ClickListener) {
		this.clickListener = ClickListener;
		synchronized (this) {
			// Sets bit 2 only, which mask 18 picks up in the next pass.
			this.mDirtyFlags |= 2;
		}
		notifyPropertyChanged(126);
		super.requestRebind();
	}

	@Override
	public void setTasks(List<Scene> Tasks) {
		this.tasks = Tasks;
		synchronized (this) {
			this.mDirtyFlags |= 4;
		}
		notifyPropertyChanged(105);
		super.requestRebind();
	}

	@Override
	public void setViewModel(FocusModeViewModel Handler) {
		// Moves observer slot 0 from the old view model to the new one before the field is
		// replaced, so property changes of the new object reach onFieldChange.
		updateRegistration(0, Handler);
		this.viewModel = Handler;
		synchronized (this) {
			this.mDirtyFlags |= 1;
		}
		notifyPropertyChanged(107);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Only slot 0 is registered, so changes from any other slot are ignored.
		if (localFieldId != 0) {
			return false;
		}
		return onChangeFocusPresenter((FocusModeViewModel) object, fieldId);
	}

	private boolean onChangeFocusPresenter(FocusModeViewModel FocusPresenter, int fieldId) {
		// Field id 0 means every property changed and is marked like a new view model with bit 1;
		// id 130 marks bit 8. Both fall under mask 25, so the selected scene is reapplied. Any
		// other property returns false and schedules no rebind.
		if (fieldId == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 1;
			}
			return true;
		} else if (fieldId != 130) {
			return false;
		} else {
			synchronized (this) {
				this.mDirtyFlags |= 8;
			}
			return true;
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		String immersiveModeValue = null;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		View.OnClickListener clickListenerValue = this.clickListener;
		List<Scene> tasksValue = this.tasks;
		FocusModeViewModel presenterValue = this.viewModel;
		// Masks: 18 is click listener or full, 20 is tasks or full, 25 is view model (1 or 8) or
		// full. For example, a property 130 change sets only bit 8, so only presenterDirtyFlag is
		// true and only the selection is reapplied.
		boolean clickListenerDirtyFlag = (dirtyFlags & 18) != 0;
		boolean tasksDirtyFlag = (dirtyFlags & 20) != 0;
		boolean presenterDirtyFlag = (dirtyFlags & 25) != 0;
		if (presenterDirtyFlag) {
			// With a null view model the id stays null, and that null is passed to
			// setSelectedSceneId.
			if (presenterValue != null) {
				immersiveModeValue = presenterValue.getImmersiveModeValue();
			}
		}
		if (clickListenerDirtyFlag) {
			this.scenesList.setOnAllClickListener(clickListenerValue);
		}
		if (tasksDirtyFlag) {
			// Scenes are set before the selected id, so when both change in one pass the selection
			// is applied after the new list is in place.
			this.scenesList.setScenes(tasksValue);
		}
		if (presenterDirtyFlag) {
			this.scenesList.setSelectedSceneId(immersiveModeValue);
		}
		if ((dirtyFlags & 16) != 0) {
			// Only the full pass attaches the callback, so later passes leave the same listener
			// object in place.
			ModeScenesListView.setChangeListener(this.scenesList, this.mSceneCallback);
		}
		// Until the stub is inflated, the proxy holds no binding and this step is skipped.
		if (this.bindingHolder.getBinding() != null) {
			executeBindingsOn(this.bindingHolder.getBinding());
		}
	}

	static {
		ViewDataBinding.IncludedLayouts includedLayouts = null;
		sIncludes = includedLayouts;
		SparseIntArray viewIds = new SparseIntArray();
		sViewsWithIds = viewIds;
		// Slots 2 to 32 are filled by id lookup, with ids taken from two R classes that are both
		// named here.
		viewIds.put(R.id.statusBarSpace, 2);
		sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 3);
		sViewsWithIds.put(R.id.focusTimerLayout, 4);
		sViewsWithIds.put(R.id.focusScenePager, 5);
		sViewsWithIds.put(R.id.focusTimerRipple, 6);
		sViewsWithIds.put(R.id.focusTimerRing, 7);
		sViewsWithIds.put(R.id.timerLabel, 8);
		sViewsWithIds.put(R.id.sceneName, 9);
		sViewsWithIds.put(R.id.focusBegin, 10);
		sViewsWithIds.put(R.id.focusBreakBegin, 11);
		sViewsWithIds.put(R.id.focusResume, 12);
		sViewsWithIds.put(R.id.focusEnd, 13);
		sViewsWithIds.put(R.id.focusPause, 14);
		sViewsWithIds.put(R.id.focusEndImmersive, 15);
		sViewsWithIds.put(R.id.focusBreakSkip, 16);
		sViewsWithIds.put(R.id.focusImmersiveLauncher, 17);
		sViewsWithIds.put(R.id.focusLongBreakIndicator, 18);
		sViewsWithIds.put(R.id.focusEndProgressImmersive, 19);
		sViewsWithIds.put(io.moreless.tide2.R.id.focusToolbarSpace, 20);
		sViewsWithIds.put(io.moreless.tide2.R.id.focusButtonsSpace, 21);
		sViewsWithIds.put(R.id.flipFocusHint, 22);
		sViewsWithIds.put(io.moreless.tide2.R.id.timerStatusBarSpace, 23);
		sViewsWithIds.put(io.moreless.tide2.R.id.timerNavigationBarSpace, 24);
		sViewsWithIds.put(R.id.modeSwipeSceneGuideStub, 25);
		sViewsWithIds.put(io.moreless.tide2.R.id.focusToolbarContainer, 26);
		sViewsWithIds.put(R.id.focusToolbar, 27);
		sViewsWithIds.put(R.id.sceneIndicatorContainer, 28);
		sViewsWithIds.put(R.id.focusSceneIndicator, 29);
		sViewsWithIds.put(R.id.scenesToggle, 30);
		sViewsWithIds.put(R.id.focusOpenScenesGuideLabel, 31);
		sViewsWithIds.put(R.id.snackBarContainer, 32);
	}
}
