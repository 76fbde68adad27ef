/*
 * Wraps a scene sound into a progressive media source built by the caller's factory; the sound is
 * found under the asset path "/sounds/" plus its name.
 */
package io.moreless.tide2.extension.support;

public final class SoundMediaSources {
    
    public static final com.google.android.exoplayer2.source.MediaSource createSoundSource(io.moreless.tide2.model.SceneMedia receiver$0, com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory factory) {
        android.net.Uri uri = io.moreless.tide2.config.UriHelper.uriForAsset("/sounds/" + receiver$0.getName());
        com.google.android.exoplayer2.source.ProgressiveMediaSource source = factory.createMediaSource(uri);
        return (com.google.android.exoplayer2.source.MediaSource) source;
    }
}
