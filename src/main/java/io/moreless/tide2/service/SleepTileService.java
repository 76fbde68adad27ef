/*
 * Quick settings tile that opens the home screen in quick-launch mode with SLEEP or NAP as launch
 * type, depending on the mood returned by moodAt. It is set to inactive whenever the panel shows
 * it, and a click collapses the panel while starting HomeActivity.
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
public final class SleepTileService extends TileService {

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

        Mood mood = Mood.Companion.moodAt(Mood.Companion, this, null, 2, null);
        // Only a SLEEP result keeps SLEEP; any other mood, FOCUS for example, launches NAP.
        TideBundleKt.setQuickLaunchType(bundle, mood == Mood.SLEEP ? Mood.SLEEP : Mood.NAP);
        startActivityAndCollapse(intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
