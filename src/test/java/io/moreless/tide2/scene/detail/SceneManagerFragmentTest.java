package io.moreless.tide2.scene.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import io.moreless.tide2.service.SceneDownloaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        SceneDownloaderService.LAUNCHER.start(context, "scene-rain", true, false);
        Intent intent = shadowOf(login.getApplication()).getNextStartedService();
        Robolectric.buildService(SceneDownloaderService.class, intent).create().get().onHandleIntent(intent);
        assertNotNull(TideDatabase.getInstance(context).sceneDao().getById("scene-rain"));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SceneManagerFragment fragment = new SceneManagerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        list.layout(0, 0, 1080, 4000);

        ManageSceneItemBinding item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list.measure(1080, 4000);
            list.layout(0, 0, 1080, 4000);
            for (int c = 0; c < list.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(c));
                Object binding = holder instanceof BindingViewHolder ? ((BindingViewHolder<?>) holder).getBinding() : null;
                if (binding instanceof ManageSceneItemBinding && ((ManageSceneItemBinding) binding).getScene() != null
                        && "scene-rain".equals(((ManageSceneItemBinding) binding).getScene().getId())) {
                    item = (ManageSceneItemBinding) binding;
                }
            }
        }
        assertNotNull("downloaded scene not listed", item);

        item.demoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Scene scene = TideDatabase.getInstance(context).sceneDao().getById("scene-rain");
        for (int i = 0; i < 100 && scene != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            scene = TideDatabase.getInstance(context).sceneDao().getById("scene-rain");
        }
        assertNull("scene still on the device", scene);
    }
}
