/*
 * Covers voice comments on post 101: the audio list inside AudioCommentView, sequential playback
 * and recording from the press-to-talk button. The playback tests give chosen URLs a 1000 ms
 * duration in ShadowMediaPlayer, start at list position 1 and advance the main looper clock, so
 * what plays next depends on which URLs have media info. The recording test writes bytes into the
 * file the recorder created, holds the button past one second and then polls the server's count of
 * type 1 comments.
 */
package com.solnevik.senior.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevik.senior.R;
import com.solnevik.senior.bean.AudioCommentBean;
import com.solnevik.senior.base.App;
import com.solnevik.senior.ui.detail.DetailActivityV23;
import com.solnevik.senior.utils.CommonUtils;
import com.solnevik.senior.widgt.audio.AudioCommentView;
import com.solnevik.senior.widgt.audio.VoiceCommentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Voice comments — listed and played one after another, recorded, uploaded and posted. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommentTest extends DetailTestBase {

    /**
     * Counts the comments on postId whose type is 1, the type this file treats as a voice comment.
     */
    private static long voiceComments(String postId) {
        return comments(postId).stream().filter(c -> c.getType() == 1).count();
    }

    @Test
    public void voiceCommentsPlayInOrderAndThePlaceIsReported() {
        DetailActivityV23 a = openDetail("101", 0).get();
        AudioCommentView view = a.findViewById(R.id.acv_audio_view);
        VoiceCommentAdapter list = (VoiceCommentAdapter) ((RecyclerView) view.findViewById(R.id.rv_audio_voice)).getAdapter();
        waitFor("the voice comments", () -> list.getData().size() == 3);
        // Only positions 1 and 2 get media info, each 1000 ms long with no preparation delay;
        // position 0 is left without any.
        for (AudioCommentBean.AudiosBean audio : list.getData().subList(1, 3)) {
            String url = audio.getMediaContent().get(0).getUrl();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }

        // Calls the adapter's child-click listener directly for position 1, as a tap on that row
        // would, without laying out the list.
        list.getOnItemChildClickListener().onItemChildClick(list, view, 1);
        // At 500 ms the first clip, which is 1000 ms long, is still playing. Another 1000 ms
        // brings the clock to 1500 ms, past its end, so row 2 has taken over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(list.getData().get(1).isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(list.getData().get(2).isPlaying);

        String second = list.getData().get(2).getId();
        // Stopping with true is expected to report the playing comment's id, which the audio
        // comment request then returns as selected.
        view.stopPlay(true);
        waitFor("the place reported", () -> second.equals(api().getAudioComment("101", "", 0,
                CommonUtils.INSTANCE.getDeviceId(), "u1", false, false).getData().getSelected()));
    }

    @Test
    public void aVoiceCommentThatCannotPlayIsSkippedAndPlaybackEnds() {
        DetailActivityV23 a = openDetail("101", 0).get();
        AudioCommentView view = a.findViewById(R.id.acv_audio_view);
        VoiceCommentAdapter list = (VoiceCommentAdapter) ((RecyclerView) view.findViewById(R.id.rv_audio_voice)).getAdapter();
        waitFor("the voice comments", () -> list.getData().size() == 3);
        // Only row 1's URL gets media info, so the shadow player cannot play row 2.
        String first = list.getData().get(1).getMediaContent().get(0).getUrl();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(1000, 0));

        list.getOnItemChildClickListener().onItemChildClick(list, view, 1);
        // 1500 ms covers row 1's 1000 ms clip plus the failed attempt at row 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse("the comment that cannot play still shows as playing", list.getData().get(2).isPlaying);
    }

    @Test
    public void aRecordingIsUploadedAndPostedAsAVoiceComment() throws Exception {
        // Both permissions are granted up front so that pressing the talk button goes straight to
        // recording.
        shadowOf((Application) App.getContext()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailActivityV23 a = openDetail("101", 0).get();
        waitFor("the post", () -> a.findViewById(R.id.image_more).getVisibility() == View.VISIBLE);
        long before = voiceComments("101");

        View talk = a.findViewById(R.id.tv_press_talk);
        // The down and up events share the downTime t. The up event's time is 1100 ms later,
        // matching the real sleep below.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File[] files = dir.listFiles();
        // Exactly one file is expected in the documents folder, the one created when the button
        // was pressed.
        assertEquals(1, files.length);
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            out.write(new byte[2048]); // what the microphone would have given
        }
        // A real 1100 ms sleep backs the event times, so both the wall clock and the events show
        // the button held for more than one second.
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 0, 0, 0));

        waitFor("the voice comment on the server", () -> voiceComments("101") == before + 1);
    }
}
