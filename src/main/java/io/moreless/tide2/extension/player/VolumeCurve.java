/*
 * Maps a volume percent to gain on an exponential curve and back. toGain(60) = exp(-40 ×
 * 0.0575646) ≈ 0.1, and toPercent(0.1) rounds back to 60.
 */
package io.moreless.tide2.extension.player;

public final class VolumeCurve {
    public static final VolumeCurve INSTANCE = new VolumeCurve();

    public final double toGain(int percent) {
        return percent == 0 ? 0.0D : Math.exp((100.0 - percent) * -0.057564627F);
    }

    public final int toPercent(double gain) {
        return gain == 0.0D ? 0 : 100 - (int) (-17.371778F * Math.log(gain) + (double) 0.5F);
    }

    private VolumeCurve() {
    }
}
