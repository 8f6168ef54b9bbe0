package almevio.shaking.game;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "almevio.shaking.game";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "0.9.0-tester";
    public static final Boolean TESTER_MODE = true;
}
