/*
 * Declares the view handles and six variables for the item_meditation_section layout: a divider
 * flag, an expanded flag, the section's index and total count, an Album2 and a Section item. Each
 * variable has an abstract setter that a concrete subclass implements. The static inflate helpers
 * create the binding through DataBindingUtil, using either the default component or a given one.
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
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.album.Section;

public abstract class MeditationSectionBinding extends ViewDataBinding {

    protected boolean mShowDivider;
    protected boolean mExpanded;
    protected int mSectionIndex;
    protected int mSectionCount;
    /**
     * mSection holds an Album2; the Section value is kept separately in mSectionItem.
     */
    protected Album2 mSection;
    protected Section mSectionItem;
    public final ImageView sectionIcon;
    public final TextView sectionTitle;
    public final TextView sectionSubtitle;
    public final TextView sectionDescription;

    protected MeditationSectionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView sectionIcon, TextView sectionTitle, TextView sectionSubtitle
        , TextView sectionDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sectionIcon = sectionIcon;
        this.sectionTitle = sectionTitle;
        this.sectionSubtitle = sectionSubtitle;
        this.sectionDescription = sectionDescription;
    }
    public abstract void setShowDivider(boolean showDivider);

    public abstract void setExpanded(boolean expanded);

    public abstract void setSectionIndex(int sectionIndex);

    public abstract void setSectionCount(int sectionCount);

    public abstract void setSection(Album2 Section);

    public abstract void setSectionItem(Section SectionItem);

    public static MeditationSectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast requires the item_meditation_section layout to be bound to a
     * MeditationSectionBinding subclass; passing attachToRoot as true adds the inflated view to
     * root.
     */
    public static MeditationSectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MeditationSectionBinding)DataBindingUtil.inflate(inflater, R.layout.item_meditation_section, root, attachToRoot, bindingComponent);
    }
}
