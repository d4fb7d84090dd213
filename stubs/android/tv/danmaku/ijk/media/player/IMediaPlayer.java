// Stand-in for ijkplayer (not served on Maven Central): the media player view the app reads source and position from.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    String getDataSource();

    long getCurrentPosition();
}
