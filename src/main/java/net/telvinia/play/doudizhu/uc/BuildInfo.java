/*
 * Fixed settings for this release build: debug is off, the flavor is empty, and the version code
 * and name are set here.
 */
package net.telvinia.play.doudizhu.uc;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.telvinia.play.doudizhu.uc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.4.1";
}
