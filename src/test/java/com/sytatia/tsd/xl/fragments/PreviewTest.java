/*
 * Robolectric tests of the media preview that a page opens with TTPhotoPreview. The page call
 * answers its cb and starts a second ContainerActivity. That activity holds a ViewPager with one
 * PhotoViewFragment per list entry and opens at index "current". Pictures load from files served
 * by SERVER and fall back to a placeholder on failure. Video entries show a cover and a start
 * button and play through the GSY player on Robolectric's ShadowMediaPlayer. Tapping the close
 * control or a picture finishes the preview activity.
 */
package com.sytatia.tsd.xl.fragments;

import static com.sytatia.tsd.xl.AppRule.SERVER;
import static com.sytatia.tsd.xl.AppRule.waitFor;
import static com.sytatia.tsd.xl.fragments.Pages.call;
import static com.sytatia.tsd.xl.fragments.Pages.lastJs;
import static com.sytatia.tsd.xl.fragments.Pages.page;
import static com.sytatia.tsd.xl.fragments.Pages.webIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.adapter.SimpleFragmentAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * The PNG is written into the server's files directory with every pixel set to one colour. The
     * returned URL points at it under /files/.
     */
    private static String servePng(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, 0x1E88E5);
        }
        ImageIO.write(image, "png", new File(SERVER.filesDir(), name));
        return SERVER.baseUrl() + "/files/" + name;
    }

    private static PhotoViewFragment item(ContainerActivity preview, int i) {
        ViewPager pager = preview.findViewById(R.id.photoVp);
        // This assumes the pager's adapter is a SimpleFragmentAdapter and asks it for the fragment
        // at position i.
        return (PhotoViewFragment) ((SimpleFragmentAdapter) pager.getAdapter()).getItem(i);
    }

    /**
     * The preview is opened from an album page. The call must answer the cb with no argument
     * before the next started ContainerActivity is taken as the preview screen.
     */
    private ContainerActivity preview(String json) {
        ContainerActivity page = app.start(ContainerActivity.class, webIntent("https://example.test/album", "", true));
        call(page(page), "TTPhotoPreview", json);
        assertEquals("onPreview()", lastJs(page(page)));
        return app.startNext(ContainerActivity.class);
    }

    @Test
    public void previewOpensAtTheGivenItemWithPicturesAndVideo() throws Exception {
        String first = servePng("p1.png", 40, 40);
        String second = servePng("p2.png", 64, 48);
        // A small file is written so that the video URL exists on the server.
        Files.write(new File(SERVER.filesDir(), "v.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ContainerActivity preview = preview("{\"current\":1,\"cb\":\"onPreview\",\"list\":[{\"uri\":\"" + first
                + "\",\"fileType\":\"IMAGE\"},{\"uri\":\"" + second + "\",\"fileType\":\"IMAGE\"},{\"uri\":\""
                + SERVER.baseUrl() + "/files/v.mp4\",\"fileType\":\"VIDEO\"}]}");
        ViewPager pager = preview.findViewById(R.id.photoVp);
        assertEquals(3, pager.getAdapter().getCount());
        // "current" is 1, so the pager opens on the second picture and not the first.
        assertEquals(1, pager.getCurrentItem());

        PhotoViewFragment picture = item(preview, 1);
        waitFor("the picture", () -> picture.photoView.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) picture.photoView.getDrawable()).getBitmap();
        // The second picture is 64 by 48, and 64 × 3 = 48 × 4 = 192. The check holds for the
        // loaded bitmap and for any scaled copy that keeps the 4:3 shape.
        assertEquals(bitmap.getWidth() * 3, bitmap.getHeight() * 4);
        assertEquals(View.GONE, picture.photoLoadingV.getVisibility());
        assertEquals(View.GONE, picture.video.getVisibility());

        // Switching pages without smooth scrolling, followed by an idle, gives the video page its
        // views at once.
        pager.setCurrentItem(2, false);
        AppRule.idle();
        PhotoViewFragment video = item(preview, 2);
        assertEquals(View.VISIBLE, video.video.getVisibility());
        assertEquals(View.GONE, video.photoView.getVisibility());
        assertEquals(View.VISIBLE, video.photoCloseFl.getVisibility());
        View start = video.video.findViewById(com.shuyu.gsyvideoplayer.R.id.start);
        View loading = video.video.findViewById(R.id.pageLoading);
        // The loading view in the player hides once the cover has been made, and only then are the
        // start button and thumbnail checked.
        waitFor("the cover", () -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(((android.widget.ImageView) video.video.findViewById(R.id.thumbImage)).getDrawable() != null);

        String videoUrl = SERVER.baseUrl() + "/files/v.mp4";
        // ShadowMediaPlayer fails a data source that has no registered media info. Registering a
        // 5,000 ms duration with no preparation delay lets playback reach the playing state in one
        // idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        start.performClick();
        AppRule.idle();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, video.video.getCurrentState());
        // Paging away from the video pauses the player.
        pager.setCurrentItem(1, false);
        AppRule.idle();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, video.video.getCurrentState());
        // The pager returns to the video so its close control can be tapped.
        pager.setCurrentItem(2, false);
        AppRule.idle();

        video.photoCloseFl.performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void pictureThatFailsShowsThePlaceholderAndATapCloses() {
        // missing.png is never written, so the load fails.
        ContainerActivity preview = preview("{\"current\":0,\"cb\":\"onPreview\",\"list\":[{\"uri\":\""
                + SERVER.baseUrl() + "/files/missing.png\",\"fileType\":\"IMAGE\"}]}");
        PhotoViewFragment picture = item(preview, 0);
        // The loading view hides once loading ends, which here is by failure. The drawable is then
        // expected to come from the placeholder resource.
        waitFor("the placeholder", () -> picture.photoLoadingV.getVisibility() == View.GONE);
        assertEquals(R.mipmap.image_placeholder, shadowOf(picture.photoView.getDrawable()).getCreatedFromResId());
        // A tap on the picture itself closes the preview.
        picture.photoView.performClick();
        assertTrue(preview.isFinishing());
    }
}
