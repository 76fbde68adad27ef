/*
 * Connects group description items to their data-binding layout: inflate creates a binding without
 * attaching it to the parent, and bindItem copies the item's group into it. The binder keeps no
 * per-item state, so one shared instance serves every list.
 */
package io.moreless.tide2.relax.image;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.moreless.tide2.binding.MeditationGroupDescriptionBinding;
import io.moreless.tide2.relax.model.GroupDescription;

public final class MeditationGroupBinder extends BaseBindingAdapter<GroupDescription, MeditationGroupDescriptionBinding> {

    public static final MeditationGroupBinder INSTANCE = new MeditationGroupBinder();

    private MeditationGroupBinder() {
    }

    @Override
    public MeditationGroupDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return MeditationGroupDescriptionBinding.inflate(inflater, parent, false);
    }

    @Override
    public void bindItem(MeditationGroupDescriptionBinding binding, GroupDescription item) {
        binding.setGroup(item.getGroup());
    }
}
