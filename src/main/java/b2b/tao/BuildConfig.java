package b2b.tao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
