/*
 * Declares the view handles for the fragment_sleep_wake_task_shake screen and the three inputs
 * that drive it: a fractional progress, a goal, and the current count of shakes. Concrete
 * subclasses implement the setters and turn these values into progress, counter text and view
 * visibility. The static inflate helpers build the binding from that layout through
 * DataBindingUtil.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class SleepWakeTaskShakeBinding extends ViewDataBinding {

    /**
     * Progress as a fraction; the implementation scales it by 1000 before setting the progress
     * bar.
     */
    protected float mShakeProgress;
    protected int mShakeGoal;
    /**
     * Shakes done so far. It is compared with zero to decide whether the remaining count or the
     * goal text and icon are visible.
     */
    protected int mShakeCount;
    public final WindowInsetsSpace navigationBarSpace;
    public final TextView countText;
    public final TideButton shakeExitButton;
    public final TextView goalText;
    public final AppCompatImageView shakeIcon;
    public final TextView shakeTitle;
    public final ProgressBar shakeProgressBar;

    protected SleepWakeTaskShakeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , WindowInsetsSpace navigationBarSpace, TextView countText, TideButton shakeExitButton
        , TextView goalText, AppCompatImageView shakeIcon, TextView shakeTitle
        , ProgressBar shakeProgressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.navigationBarSpace = navigationBarSpace;
        this.countText = countText;
        this.shakeExitButton = shakeExitButton;
        this.goalText = goalText;
        this.shakeIcon = shakeIcon;
        this.shakeTitle = shakeTitle;
        this.shakeProgressBar = shakeProgressBar;
    }
    public abstract void setShakeProgress(float shakeProgress);

    public abstract void setShakeGoal(int shakeGoal);

    public abstract void setShakeCount(int shakeCount);
    /**
     * Returns the stored count. setShakeCount updates it before any rebind runs, so it can be read
     * right after it is set.
     */
    public int getShakeCount() {
        return mShakeCount;
    }

    public static SleepWakeTaskShakeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SleepWakeTaskShakeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SleepWakeTaskShakeBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_sleep_wake_task_shake, root, attachToRoot, bindingComponent);
    }
}
