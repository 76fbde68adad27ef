package io.moreless.tide2.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.fragment.BaseDialogFragment;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.service.SceneDownloaderService;

import java.util.HashMap;

import lI.lll.l.llII;

/**
 * Dialog reporting a failed scene playback. It offers to download the scene passed in the
 * arguments.
 */
public final class SceneDownloadDialogFragment extends BaseDialogFragment {

    // generated
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Same lookup cache as the other dialogs: null lookups are not remembered, and nothing is
     * cached before a root exists.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.llllI();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            HashMap cache = this.viewCache;
            cache.put(id, view);
        }

        return view;
    }

    @Override
    public void lll() {
        super.lll();
        this.clearViewCache();
    }

    @Override
    public Dialog I(Bundle savedInstanceState) {
        final Context context = llll();
        if (context == null) llII.I();
        llII.I(context, "context!!");
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.l(R.string.message_dialog_scene_playback_failed);
        // Arguments and scene are read only when the button is tapped, not when the dialog is
        // built. The context is the one captured at creation.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int i) {
                Bundle arguments = SceneDownloadDialogFragment.this.llII();
                if (arguments == null) llII.I();
                llII.I(arguments, "arguments!!");
                Scene scene = TideBundleKt.getScene(arguments);
                if (scene == null) {
                    llII.I();
                }
                // mask 8: the last parameter keeps its default value
                SceneDownloaderService.Launcher.start(SceneDownloaderService.LAUNCHER, context, scene.getId(),
                        scene.isFree(), false, 8, null);
            }
        };

        builder.I(R.string.action_scene_download, (DialogInterface.OnClickListener) onClickListener);
        // The cancel button gets no listener, so tapping it runs no code of its own.
        builder.l(R.string.action_cancel, (DialogInterface.OnClickListener) null);
        final AlertDialog dialog = builder.create();
        llII.I(dialog, "builder.create()");

        return dialog;
    }

}
