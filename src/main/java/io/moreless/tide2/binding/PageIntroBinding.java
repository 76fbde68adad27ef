/*
 * Declares the binding for one intro page: an icon and two text views fixed at construction, plus
 * the IntroActivity.IntroPage on display, which subclasses set through setIntro. Both inflate
 * methods inflate layout_page_intro through DataBindingUtil and cast the result; the shorter one
 * uses the default binding component.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.IntroActivity;

public abstract class PageIntroBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    protected IntroActivity.IntroPage intro;

    protected PageIntroBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView title, TextView subtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public abstract void setIntro(IntroActivity.IntroPage intro);

    /**
     * attachToParent is passed through unchanged; when it is false, root only supplies layout
     * parameters and the view is not added to it.
     */
    public static PageIntroBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static PageIntroBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent, DataBindingComponent _bindingComponent) {
        return (PageIntroBinding) DataBindingUtil.inflate(inflater, R.layout.layout_page_intro, root, attachToParent, _bindingComponent);
    }
}
