// Stand-in for ijkplayer (not served on Maven Central): the option categories and log level the app names.
package tv.danmaku.ijk.media.player;

/**
 * Only constants here; the library's IjkMediaPlayer is the player itself, made with new.
 */
public final class IjkMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private IjkMediaPlayer() {
    }
}
