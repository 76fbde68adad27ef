/*
 * Abstract data-binding type for the square daily note share layout, holding its title and content
 * text views and a protected DailyPic that the implementing class fills through setViewState.
 * inflate builds layout_share_daily_note_square with no parent and without attaching, using the
 * default DataBindingComponent when none is given, so the root comes back detached for the caller
 * to place.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.DailyPic;

public abstract class ShareDailyNoteSquareBinding extends ViewDataBinding {
    protected DailyPic viewState;
    public final TideTextView titleView;
    public final TideTextView contentView;

    protected ShareDailyNoteSquareBinding(DataBindingComponent component, View root_, int localFieldCount
        , TideTextView titleView
        , TideTextView contentView
        ) {
        super(component, root_, localFieldCount);
        this.titleView = titleView;
        this.contentView = contentView;
    }

    public static ShareDailyNoteSquareBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ShareDailyNoteSquareBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
        return (ShareDailyNoteSquareBinding) DataBindingUtil.inflate(inflater, R.layout.layout_share_daily_note_square, null, false,
                component);
    }

    public abstract void setViewState(DailyPic viewState);
}
