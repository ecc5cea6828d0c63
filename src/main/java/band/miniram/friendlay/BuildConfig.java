package band.miniram.friendlay;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
