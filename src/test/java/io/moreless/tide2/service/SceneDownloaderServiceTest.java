/*
 * Signs up a user through LoginActivity, pushes two scene ids through the downloader service, and
 * checks both the scene table and the state each scene resolves to in the relax and focus lists.
 * download captures the intent that SceneDownloaderService.LAUNCHER starts and passes it straight
 * to onHandleIntent on a freshly built service. The download work therefore runs on the test
 * thread.
 */
package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.paging.TypeListLoader;
import io.moreless.tide2.scene.state.SceneState;
import io.moreless.tide2.scene.state.SceneViewsKt;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: a logged-in user downloads the free scene through the downloader service and then finds it
 * downloaded in the relax and focus scene lists; the member-only scene does not download and stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDownloaderServiceTest {

    @Test
    public void loggedInUserDownloadsFreeSceneWhileMemberSceneStaysLocked() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.signUp(login, "scenes@example.org");
        Context context = login.getApplicationContext();
        assertTrue(SessionManager.getInstance(context).isSetUp());

        // Only scene-rain is expected to be stored; scene-forest must still be absent from the
        // scene table after its download attempt for this user.
        download(context, "scene-rain");
        download(context, "scene-forest");
        assertNotNull(TideDatabase.getInstance(context).sceneDao().getById("scene-rain"));
        assertNull(TideDatabase.getInstance(context).sceneDao().getById("scene-forest"));

        for (String type : new String[]{"relax", "focus"}) {
            // The loader gets null for its last two arguments, and its items are built directly
            // for each scene type.
            List<Scene> scenes = new TypeListLoader(context, type, null, null).buildItems();
            assertEquals(SceneState.DOWNLOADED, status(context, scenes, "scene-rain"));
            assertEquals(SceneState.MEMBER, status(context, scenes, "scene-forest"));
        }
    }

    public static void download(Context context, String id) {
        SceneDownloaderService.LAUNCHER.start(context, id, true, false);
        // The started service is read from the application's shadow, so the context passed in must
        // be the Application; any other context fails this cast with ClassCastException.
        Intent intent = shadowOf((android.app.Application) context).getNextStartedService();
        Robolectric.buildService(SceneDownloaderService.class, intent).create().get().onHandleIntent(intent);
    }

    private static SceneState status(Context context, List<Scene> scenes, String id) {
        for (Scene scene : scenes) {
            if (scene.getId().equals(id)) {
                return SceneViewsKt.resolveSceneStatus(scene, SessionManager.getInstance(context).getUser(), null);
            }
        }
        // Gives null when the id is not in the list, which fails the assertEquals in the caller.
        return null;
    }
}
