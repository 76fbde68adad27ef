/*
 * Abstract binding base that keeps a flexbox layout and its two text views as final fields, plus a
 * dirty flag whose setter a concrete binding implements.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

public abstract class FlexboxTextBinding extends ViewDataBinding {
	public final FlexboxLayout flexbox;
	public final TextView textOne;
	public final TextView textTwo;
	protected boolean mDirty;

	public abstract void setDirty(boolean z);

	protected FlexboxTextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FlexboxLayout flexbox2, TextView textOne2, TextView textTwo2) {
		// localFieldCount tells the base class how many observable slots the subclass will
		// register.
		super(bindingComponent, root, localFieldCount);
		this.flexbox = flexbox2;
		this.textOne = textOne2;
		this.textTwo = textTwo2;
	}
}
