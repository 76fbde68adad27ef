/*
 * Dialog that tells the user a scene failed to play and offers to download it. The scene is read
 * from the fragment's arguments only when the download button is pressed, then passed to
 * SceneDownloaderService by its id and free flag. Cancel only closes the dialog.
 */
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

import kotlin.jvm.internal.Intrinsics;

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
     * Memoises views by id under the root view; with no root it returns null and caches nothing.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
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
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured once here and reused by the click handler to start the download service.
        final Context context = getContext();
        if (context == null) Intrinsics.throwNpe();
        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.message_dialog_scene_playback_failed);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int i) {
                // The arguments must carry a scene; a missing bundle or scene throws
                // NullPointerException when the button is pressed, not when the dialog opens.
                Bundle arguments = SceneDownloadDialogFragment.this.getArguments();
                if (arguments == null) Intrinsics.throwNpe();
                Intrinsics.checkExpressionValueIsNotNull(arguments, "arguments!!");
                Scene scene = TideBundleKt.getScene(arguments);
                if (scene == null) {
                    Intrinsics.throwNpe();
                }
                // update is false: the scene is downloaded afresh
                SceneDownloaderService.LAUNCHER.start(context, scene.getId(),
                        scene.isFree(), false);
            }
        };

        // The download starts from the button's click handler.
        builder.setPositiveButton(R.string.action_scene_download, (DialogInterface.OnClickListener) onClickListener);
        // A null listener gives the button no action of its own, so it only closes the dialog.
        builder.setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null);
        final AlertDialog dialog = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");

        return dialog;
    }

}
