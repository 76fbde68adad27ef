/*
 * Quick settings tile that opens the home screen in quick-launch mode; unlike the focus and sleep
 * tiles, it puts no launch type in the bundle. The tile is set to inactive whenever it starts
 * listening.
 */
package io.moreless.tide2.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.bundle.TideBundleKt;

@TargetApi(24)
public final class SmartTileService extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        TideBundleKt.setQuickLaunch(bundle, true);
        // The bundle carries only the quick-launch flag, and NEW_TASK is needed because the
        // activity is started from a service.
        startActivityAndCollapse(intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
