/*
 * Declares the abstract binding for the scene list preference widget: it keeps the layout's five
 * views as final fields and holds the five variables that an implementation turns into view state.
 * Subclasses implement each setter. The static bind methods attach an existing view to the
 * preference_widget_list_scene layout and return its binding, using the default
 * DataBindingComponent when none is given.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.preference.scene.ListScenePreference;

public abstract class ListSceneWidgetBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton primaryButton;

  @NonNull
  public final ProgressIndicator progressIndicator;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final AppCompatImageButton secondaryButton;

  /**
   * Receives the button actions; the implementation reads it at click time, not at bind time.
   */
  protected ListScenePreference.SceneActions mSceneListener;

  /**
   * mChecked and mSelected are separate flags: the implementation uses mChecked for button and
   * radio visibility and mSelected for the radio button's checked state.
   */
  protected boolean mChecked;

  protected Scene mScene;

  protected boolean mSelected;

  protected SceneDownloadEvent mProgressData;

  protected ListSceneWidgetBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton primaryButton, ProgressIndicator progressIndicator,
      FrameLayout container, RadioButton radioButton, AppCompatImageButton secondaryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryButton = primaryButton;
    this.progressIndicator = progressIndicator;
    this.container = container;
    this.radioButton = radioButton;
    this.secondaryButton = secondaryButton;
  }

  public abstract void setSceneListener(@Nullable ListScenePreference.SceneActions sceneListener);

  public abstract void setChecked(boolean checked);

  public abstract void setScene(@Nullable Scene scene);

  public abstract void setSelected(boolean selected);

  public abstract void setProgressData(@Nullable SceneDownloadEvent progressData);

  @NonNull
  public static ListSceneWidgetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListSceneWidgetBinding bind(@NonNull View view,
      @Nullable DataBindingComponent _bindingComponent) {
    // The cast assumes the view belongs to the preference_widget_list_scene layout, whose binding
    // class bind looks up by that layout id.
    return (ListSceneWidgetBinding)bind(_bindingComponent, view, R.layout.preference_widget_list_scene);
  }
}
