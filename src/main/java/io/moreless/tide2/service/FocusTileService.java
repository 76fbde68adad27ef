/*
 * Quick settings tile that opens the home screen in quick-launch mode with the FOCUS mood as
 * launch type. Each time the panel shows the tile, it is set to inactive, and a click starts
 * HomeActivity and collapses the panel.
 */
package io.moreless.tide2.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.model.Mood;

@TargetApi(24)
public final class FocusTileService extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        if (tile != null) {
            // Only the inactive state is ever set, so the tile acts as a launcher rather than a
            // toggle.
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        TideBundleKt.setQuickLaunch(bundle, true);
        TideBundleKt.setQuickLaunchType(bundle, Mood.FOCUS);
        // FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts
        // HomeActivity.
        startActivityAndCollapse(intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
