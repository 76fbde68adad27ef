/*
 * Checks that a downloaded scene appears in `SceneManagerFragment` and disappears from the
 * database once deleted from the list. The test signs up, downloads "scene-rain" with the service
 * test's helper, and hosts the fragment in a bare `AppCompatActivity`. It binds the scene's row by
 * hand, clicks the row's button and confirms the dialog. The list loads and the deletion completes
 * asynchronously, so each wait alternates a main-looper idle with a real 50 ms sleep for at most
 * 500 rounds.
 */
package io.moreless.tide2.scene.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.binding.ManageSceneItemBinding;
import io.moreless.tide2.common.view.holder.BindingViewHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.service.SceneDownloaderServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 21: the scene manager lists the downloaded scenes, and its delete button (after the confirmation) removes the
 * scene from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneManagerFragmentTest {

    @Test
    public void listsDownloadedSceneAndDeletesIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.signUp(login, "manager@example.org");
        Context context = login.getApplicationContext();
        SceneDownloaderServiceTest.download(context, "scene-rain");
        // The scene row must exist before the fragment opens, so an empty list later points at the
        // listing and not at the download.
        assertNotNull(TideDatabase.getInstance(context).sceneDao().getById("scene-rain"));

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        SceneManagerFragment fragment = new SceneManagerFragment();
        // `commitNow` attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        SceneManagerFragment.ScenesAdapter adapter = (SceneManagerFragment.ScenesAdapter) list.getAdapter();
        // Waits until the adapter holds a non-empty scene list; if the wait runs out, the position
        // assertion below fails.
        for (int i = 0; i < 500 && (adapter.getScenes() == null || adapter.getScenes().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The position is the first part of what `indexOfScene` returns; the assertion treats a
        // negative value as not listed.
        int position = adapter.indexOfScene("scene-rain").getFirst();
        assertTrue("downloaded scene not listed", position >= 0);
        // The holder is created and bound directly, so the check does not depend on layout or
        // scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        ManageSceneItemBinding item = (ManageSceneItemBinding) ((BindingViewHolder<?>) holder).getBinding();
        assertEquals("scene-rain", item.getScene().getId());

        // The row's `demoButton` opens the confirmation dialog, which the idle below shows.
        item.demoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The database is queried again on each round, because the deletion finishes off the
        // confirm click's own call.
        Scene scene = TideDatabase.getInstance(context).sceneDao().getById("scene-rain");
        for (int i = 0; i < 500 && scene != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            scene = TideDatabase.getInstance(context).sceneDao().getById("scene-rain");
        }
        assertNull("scene still on the device", scene);
        // Runs the host through its closing lifecycle.
        controller.pause().stop().destroy();
    }
}
