/*
 * Creates the plugin's video views through FzVideoPlayerFactory and talks to them as the Dart side
 * would, over one MethodChannel per view id. show registers a handler that logs every call a view
 * sends into events, creates the view, attaches it to the activity and runs the main looper for
 * half a second. call invokes a method on a view and returns the reply. Playback runs on
 * Robolectric's media player shadow, so time moves only through idle, and the expected durations
 * and progress values follow from the media info set in setUp.
 */
package com.example.fz_video_player_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.example.fz_video_player_plugin.floating.floatUtil.FloatWindow;
import com.example.fz_video_player_plugin.view.FzFullVideoView;
import com.example.fz_video_player_plugin.view.FzLivingVideoView;
import com.example.fz_video_player_plugin.view.FzNormalVideoView;
import com.example.fz_video_player_plugin.view.FzVideoView;
import com.example.fz_video_player_plugin.view.IVideoView;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/** The video platform views as the Flutter host drives them: created by the factory, controlled over their channel. */
@RunWith(RobolectricTestRunner.class)
public class FzVideoPlayerFactoryTest {
    private static final String URL = "https://video.test/clip.mp4";
    /**
     * Left in place when no reply comes back, which keeps it distinct from a null result.
     */
    private static final Object NO_REPLY = "no reply";

    private final DartExecutor executor = new DartExecutor();
    /**
     * Calls the views make to Dart, recorded as "method" or "method:arguments".
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FzVideoPlayerFactory factory;

    @Before
    public void setUp() {
        // The device's media player: every source lasts 120 s and is ready after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 100));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory = new FzVideoPlayerFactory(executor, activity);
    }

    private PlatformView show(int id, Object... params) {
        Map<String, Object> args = new HashMap<>();
        // params alternate key and value, so ("url", URL, "speed", 2) gives {url=URL, speed=2}.
        for (int i = 0; i < params.length; i += 2) args.put((String) params[i], params[i + 1]);
        // Registered before the view exists, so events sent while it starts are logged.
        new MethodChannel(executor.getDartMessenger(), "plugins/fz_video_player_" + id).setMethodCallHandler(
                (call, result) -> events.add(call.arguments == null ? call.method : call.method + ":" + call.arguments));
        PlatformView view = factory.create(activity, id, args);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view.getView());
        // Half a second covers the 100-ms preparation, so the video is playing when show returns.
        idle(500);
        return view;
    }

    private Object call(int id, String method, Object arguments) {
        // An array, so the anonymous Result can write to it.
        Object[] reply = {NO_REPLY};
        new MethodChannel(executor.getDartMessenger(), "plugins/fz_video_player_" + id).invokeMethod(method, arguments,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply[0] = "error " + code + " " + message;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "not implemented";
                    }
                });
        // Read right after invokeMethod; a reply that did not arrive during the call leaves
        // NO_REPLY.
        return reply[0];
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String source(PlatformView view) {
        // Follows the view down to the underlying media player to see which URL it opened.
        return ((IVideoView) view).getPlayer().getGSYVideoManager().getPlayer().getMediaPlayer().getDataSource();
    }

    @Test
    public void createsTheViewOfEachPlayerTypeAndPlaysItsUrl() {
        // Maps each player type to its expected view class; 42 checks that a type not listed gets
        // FzVideoView.
        Object[][] cases = {{0, FzNormalVideoView.class}, {1, FzVideoView.class}, {2, FzVideoView.class},
                {3, FzLivingVideoView.class}, {4, FzLivingVideoView.class}, {5, FzFullVideoView.class},
                {6, FzLivingVideoView.class}, {7, FzVideoView.class}, {42, FzVideoView.class}};
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            String url = "https://video.test/" + type + ".mp4";
            // playManager is 1 only for type 1, which is expected to use the Exo2 player manager;
            // all other types expect Ijk.
            PlatformView view = show(type, "playerType", type, "url", url, "playManager", type == 1 ? 1 : 0);
            assertEquals(c[1], view.getClass());
            assertEquals(url, source(view));
            assertEquals(type == 1 ? Exo2PlayerManager.class : IjkPlayerManager.class,
                    ((IVideoView) view).getPlayer().getGSYVideoManager().getPlayer().getClass());
            // The duration comes back in whole seconds, so the 120000-ms media gives 120.
            assertEquals("type " + type, 120L, call(type, "getTotal", null));
            // Released before the next case creates another view.
            assertEquals(true, call(type, "release", null));
        }
    }

    @Test
    public void createsViewsFromAnIntegerSpeedAndAnEmptyResolutionList() {
        // A speed given as an Integer and an empty resolution list must still build the view.
        PlatformView normal = show(1, "playerType", 1, "url", URL, "speed", 2, "resolutionUrls", new ArrayList<>());
        assertEquals(FzVideoView.class, normal.getClass());
        assertEquals(URL, source(normal));
        // The integer 2 comes back as the float 2.0.
        assertEquals(2.0f, call(1, "getSpeed", null));

        PlatformView living = show(3, "playerType", 3, "url", URL, "resolutionUrls", new ArrayList<>());
        assertEquals(FzLivingVideoView.class, living.getClass());
        assertEquals(URL, source(living));
    }

    @Test
    public void playAfterTheVideoEndedStartsItAgain() {
        show(1, "playerType", 1, "url", URL);
        // 121 s of idling passes the 120-s end of the video.
        idle(121_000);
        assertTrue(events.contains("playDidEnd"));
        assertEquals("video start", call(1, "play", null));
        // It plays from the start again rather than staying at the end (120 s).
        idle(2500);
        // 2.5 s after play, progress in whole seconds reads 2.
        assertEquals(2, call(1, "getProgress", null));
    }

    @Test
    public void playPauseSeekAndProgressOverTheChannel() {
        // seekTime 10 starts playback at 10 s, so 2 s later progress reads 12.
        show(1, "playerType", 1, "url", URL, "title", "Clip", "seekTime", 10);
        assertTrue(events.contains("playing"));
        assertEquals("Clip", call(1, "getTitle", null));
        idle(2000);
        assertEquals(12, call(1, "getProgress", null));

        assertEquals("video stop", call(1, "pause", null));
        assertTrue(events.contains("pause"));
        idle(3000);
        // While paused, 3 s of idling leave progress at 12.
        assertEquals(12, call(1, "getProgress", null));

        assertEquals("video start", call(1, "play", null));
        idle(2000);
        assertEquals(14, call(1, "getProgress", null));

        assertEquals(true, call(1, "seek", 60));
        idle(100);
        // After the seek and 100 ms of idling, progress reads exactly 60.
        assertEquals(60, call(1, "getProgress", null));
    }

    @Test
    public void speedMuteAndResolutionOverTheChannel() {
        PlatformView view = show(1, "playerType", 1, "url", URL, "speedEnable", true);
        // 1.5 is accepted and reported to Dart as onSpeedChanged:1.5, while 3.0 is refused with
        // false.
        assertEquals(true, call(1, "switchSpeed", 1.5));
        assertEquals(1.5f, call(1, "getSpeed", null));
        assertTrue(events.contains("onSpeedChanged:1.5"));
        assertEquals(false, call(1, "switchSpeed", 3.0));

        assertEquals(true, call(1, "mute", null));
        assertTrue(((IVideoView) view).isMute());

        List<Map<String, Object>> urls = new ArrayList<>();
        for (String resolution : new String[]{"720P", "1080P"}) {
            Map<String, Object> url = new HashMap<>();
            url.put("url", "https://video.test/" + resolution + ".mp4");
            url.put("resolution", resolution);
            // 1080P is marked as default, so the switch opens its URL.
            url.put("isDefault", resolution.equals("1080P"));
            urls.add(url);
        }
        assertEquals(true, call(1, "switchResolutionUrls", urls));
        assertEquals("https://video.test/1080P.mp4", source(view));
    }

    /**
     * LEGACY graphics lets ShadowCanvas record the text drawn on a canvas.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void danmakusSentOverTheChannelScrollAcrossTheVideo() {
        PlatformView view = show(1, "playerType", 1, "url", URL, "danmakuEnable", true);
        assertEquals(true, call(1, "setDanmakus", Arrays.asList("first", "second")));
        assertEquals(true, call(1, "addDanmaku", "mine"));
        // 1.5 s gives the danmaku view time to put the messages on screen.
        idle(1500);
        List<String> drawn = drawnDanmakus(view.getView());
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("first", "second", "mine")));
    }

    private static List<String> drawnDanmakus(View player) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        player.findViewById(R.id.danmakuView).draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> drawn = new ArrayList<>();
        // Adds the string of each recorded drawText call.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) drawn.add(shadow.getDrawnTextEvent(i).text);
        return drawn;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void fullscreenShowsTheDanmakusSentMeanwhile() {
        PlatformView view = show(1, "playerType", 1, "url", URL, "danmakuEnable", true);
        assertEquals(true, call(1, "fullScreen", null));
        assertTrue(events.contains("enterFullScreen"));
        assertEquals(true, call(1, "setDanmakus", Arrays.asList("during fullscreen")));
        idle(1500);
        // Fullscreen plays in a separate full-window player, so that player's view is the one
        // drawn.
        assertTrue(drawnDanmakus(((IVideoView) view).getPlayer().getFullWindowPlayer()).contains("during fullscreen"));
        assertEquals(true, call(1, "exitFullScreen", null));
        assertTrue(events.contains("exitFullScreen"));
    }

    @Test
    public void floatingWindowShowsOnPauseAndHidesOnResume() {
        List<String> floatEvents = new ArrayList<>();
        // The floating-window channel, with the name spelled as the plugin spells it; only method
        // names are recorded.
        new MethodChannel(executor.getDartMessenger(), "fz_float_video_manger").setMethodCallHandler(
                (call, result) -> floatEvents.add(call.method));
        // Grants the overlay permission that the floating window needs.
        ShadowSettings.setCanDrawOverlays(true);
        show(1, "playerType", 1, "url", URL, "floatingWindowPlayEnable", true);

        // Leaving the page moves playback into the floating window and pauses the inline view.
        factory.onPause();
        idle(300);
        assertEquals(Arrays.asList("startFloatVideo"), floatEvents);
        assertTrue(FloatWindow.get().isShowing());
        assertTrue(events.contains("pause"));
        idle(2000);

        factory.onResume();
        // Resuming tells Dart the float has ended, removes the window and resumes the inline view,
        // whose last event is playing.
        assertEquals(Arrays.asList("startFloatVideo", "endFloatVideo"), floatEvents);
        assertNull(FloatWindow.get());
        assertEquals("playing", events.get(events.size() - 1));
        // The video goes on from where the floating window got to.
        idle(100);
        // About 2 s of play in the window, counted in whole seconds, gives 2.
        assertEquals(2, call(1, "getProgress", null));
    }
}
