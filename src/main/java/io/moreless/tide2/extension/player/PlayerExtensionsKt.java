package io.moreless.tide2.extension.player;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.I.lIll.lIlIl;
import com.google.android.I.lIll.llIl;
import com.google.android.I.lIll.lll;
import com.google.android.I.llI_2;
import com.google.android.I.lllII;

import io.moreless.tide2.HttpClientSetup;
import io.moreless.tide2.extension.auth.HeaderInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class PlayerExtensionsKt {


    /**
     * Passes volumeControl.lII() through VolumeCurve.toPercent. setVolumeLevel applies toGain, so
     * level 60 round-trips through gain 0.1.
     */
    public static final int getVolumeLevel(lllII volumeControl) {
        return VolumeCurve.INSTANCE.toPercent(volumeControl.lII());
    }

    public static final void setVolumeLevel(lllII volumeControl, int percent) {
        volumeControl.I((float) VolumeCurve.INSTANCE.toGain(percent));
    }

    /**
     * When l() returns 1 or 4, the player is neither active nor paused. Otherwise lI() decides
     * which.
     */
    public static final boolean isActive(llI_2 player) {
        return player.l() != 4 && player.l() != 1 && player.lI();
    }

    public static final boolean isPaused(llI_2 player) {
        return player.l() != 4 && player.l() != 1 && !player.lI();
    }

    /**
     * Returns false and leaves the player untouched unless it is active.
     */
    public static final boolean pause(llI_2 player) {
        if (!isActive(player)) {
            return false;
        }
        player.I(false);
        return true;
    }

    /**
     * Returns false when l() is 1 or 4. A player that is already playing still gets I(true) and
     * returns true.
     */
    public static final boolean play(llI_2 player) {
        int state = player.l();
        if (state != 4 && state != 1) {
            player.I(true);
            return true;
        }
        return false;

    }

    // Values 4 and 5 map to themselves; anything else maps to 3.
    @SuppressLint("SwitchIntDef")
    public static final int mapPlaybackState(com.google.android.I.l.l_2 playbackState) {
        int state = (int) 3;
        int type = playbackState.ll;
        if (type != 1) {
            switch(type) {
                case 4:
                    state = 4;
                    break;
                case 5:
                    state = 5;
            }
        }

        return state;
    }

    /**
     * Mask bit 2 means userAgent was omitted, and getMccMnc() is used in its place. marker is
     * unused.
     */
    public static llIl createHttpDataSourceFactory$default(Context context, String userAgent, int mask, Object marker) {
        if ((mask & 2) != 0) {
            userAgent = HeaderInterceptor.Companion.getMccMnc();
        }

        return createHttpDataSourceFactory(context, userAgent);
    }

    public static final llIl createHttpDataSourceFactory(Context context, String userAgent) {
        lIlIl transferListener = (lIlIl)null;
        // A fresh builder per call, configured by HttpClientSetup, so each factory gets its own
        // client. No transfer listener is attached.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientSetup.INSTANCE.configure(builder);
        return new llIl(context, (lIlIl)transferListener, (lll.I_2)(new com.google.android.I.lII.I.l_2((Call.Factory)builder.build(), userAgent, transferListener)));
    }
}
