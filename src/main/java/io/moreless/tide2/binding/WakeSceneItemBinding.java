/*
 * Abstract binding for the wake scene item layout. It holds every view of the item as a final
 * field and the bound variables as protected fields, while a concrete binding implements the
 * setters that fill those variables and trigger a rebind. Callers create it through the static
 * inflate overloads, which go through DataBindingUtil and cast the result, so the layout must be
 * bound to a subclass of this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.config.PlayerController.PlaybackState;
import io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneActions;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.event.SceneDownloadEvent;

public abstract class WakeSceneItemBinding extends ViewDataBinding {
	public final Barrier actionsBarrier;
	public final TideButton buttonFour;
	public final TideButton buttonOne;
	public final TideButton buttonThree;
	public final TideButton buttonTwo;
	public final TideCardView card;
	public final ConstraintLayout contentLayout;
	public final AppCompatImageButton closeButton;
	public final WindowInsetsSpace insetsSpaceOne;
	public final WindowInsetsSpace insetsSpaceTwo;
	public final TextView labelText;
	public final SimpleDraweeView imageView;
	public final Space spacer;
	public final TextView subtitleText;
	/**
	 * Variables read by the concrete binding: enabled and selected flags, the scene, a download
	 * event, a playback state, the scene actions, and an image controller listener.
	 */
	protected boolean enabledFlag;
	protected Scene item;
	protected SceneDownloadEvent preferences;
	protected PlaybackState settings;
	protected boolean selectedFlag;
	protected SceneActions viewModel;
	/**
	 * Fresco drawee controller listener parameterised on ImageInfo, supplied through
	 * setImageController.
	 */
	protected com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> imageController;

	public abstract void setImageController(com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> draweeController);

	public abstract void setPreferences(SceneDownloadEvent sceneDownloadEvent);

	public abstract void setSelected(boolean z);

	public abstract void setEnabled(boolean z);

	public abstract void setSettings(PlaybackState playbackState);

	public static WakeSceneItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Uses the process-wide default DataBindingComponent, which is null unless one has been
		// set.
		return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
	}

	public static WakeSceneItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
		// The cast fails if this layout is bound to a different binding class; attachToParent has
		// the usual LayoutInflater meaning of adding the root to parent.
		return (WakeSceneItemBinding) DataBindingUtil.inflate(inflater, R.layout.item_sleep_preferences_wake_scene, parent, attachToParent, component);
	}

	public abstract void setViewModel(SceneActions sceneActions);

	public abstract void setItem(Scene scene);

	/**
	 * The parameter order differs from the field order, but each view argument is stored in the
	 * field of the same name; localFieldCount tells the base class how many observable slots the
	 * subclass will register.
	 */
	protected WakeSceneItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Barrier actionsBarrier2, TideButton buttonOne2, WindowInsetsSpace insetsSpaceOne2, TideButton buttonTwo2, TideCardView card2, SimpleDraweeView imageView2, TextView labelText2, ConstraintLayout contentLayout2, AppCompatImageButton closeButton2, TextView subtitleText2, WindowInsetsSpace insetsSpaceTwo2, Space spacer2, TideButton buttonThree2, TideButton buttonFour2) {
		super(bindingComponent, root, localFieldCount);
		this.actionsBarrier = actionsBarrier2;
		this.buttonOne = buttonOne2;
		this.insetsSpaceOne = insetsSpaceOne2;
		this.buttonTwo = buttonTwo2;
		this.card = card2;
		this.imageView = imageView2;
		this.labelText = labelText2;
		this.contentLayout = contentLayout2;
		this.closeButton = closeButton2;
		this.subtitleText = subtitleText2;
		this.insetsSpaceTwo = insetsSpaceTwo2;
		this.spacer = spacer2;
		this.buttonThree = buttonThree2;
		this.buttonFour = buttonFour2;
	}
}
