package io.moreless.tide2.extension.support;

public final class SoundMediaSources {
    
    /**
     * The asset path is "/sounds/" plus the media file name.
     */
    public static final com.google.android.I.lIII.llIl createSoundSource(io.moreless.tide2.model.SceneMedia receiver$0, com.google.android.I.lIII.lIIl.I_2 factory) {
        android.net.Uri uri = io.moreless.tide2.config.UriHelper.uriForAsset("/sounds/" + receiver$0.getFileName());
        com.google.android.I.lIII.lIIl source = factory.I(uri);
        // Throws ClassCastException if the factory returns a source of another type.
        return (com.google.android.I.lIII.llIl) source;
    }
}
