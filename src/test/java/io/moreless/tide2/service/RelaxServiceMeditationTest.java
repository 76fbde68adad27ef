package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.MeditationService;
import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.common.album.Resource;
import io.moreless.tide2.common.album.Section;
import io.moreless.tide2.config.SceneFileManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.RecentAlbumDao;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: a free section, downloaded by the meditation downloader, plays through RelaxService to its end; its
 * progress (100) and its record are saved. The members-only ("subscribe") section does not download for a
 * non-member.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxServiceMeditationTest {

    @Test
    public void freeSectionPlaysToItsEndAndIsSaved() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.signUp(login, "meditation@example.org");
        Context context = login.getApplicationContext();
        MeditationService api = ApiClient.get(context).create(MeditationService.class);

        Album locked = api.getAlbum("album-sleep").execute().body();
        assertFalse(download(context, locked, locked.getSections().get(0)));

        Album album = api.getAlbum("album-breathe").execute().body();
        Section section = album.getSections().get(0);
        Resource resource = section.filterResourcesByLocale(new String[] {"en"}).get(0);
        assertTrue(download(context, album, section));

        RelaxService service = Robolectric.buildService(RelaxService.class).create().get();
        RecentAlbumDao dao = TideDatabase.get(context).recentAlbumDao();
        int records = dao.count();
        service.startMeditation(album, section, resource, true);

        AlbumProgress progress = null;
        for (int i = 0; i < 100 && (progress == null || dao.count() == records); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            progress = dao.getAlbum(album.getId());
        }
        assertNotNull("no progress saved", progress);
        assertEquals(100, progress.getProgress().get(section.getId()).getPercent());
        assertEquals("no record saved", records + 1, dao.count());
    }

    private static boolean download(Context context, Album album, Section section) {
        Resource resource = section.filterResourcesByLocale(new String[] {"en"}).get(0);
        MeditationDownloaderService.LAUNCHER.start(context, album.getId(), resource);
        Intent intent = shadowOf((android.app.Application) context).getNextStartedService();
        Robolectric.buildService(MeditationDownloaderService.class, intent).create().get().onHandleIntent(intent);
        return SceneFileManager.Companion.getInstance(context).getAlbumMediaFile(album.getId(), resource).exists();
    }
}
