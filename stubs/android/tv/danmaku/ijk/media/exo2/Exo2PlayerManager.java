// Stand-in for GSYVideoPlayer's exo2 module (not served on Maven Central): playback goes to the device's MediaPlayer.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public class Exo2PlayerManager extends SystemPlayerManager {
}
