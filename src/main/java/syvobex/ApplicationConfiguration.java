/*
 * Keeps process-wide settings in static fields that static accessors read and replace: a web-app
 * flag that starts true, and folder URL strings for fonts and for glyphs that start empty. Every
 * caller in the class loader sees the same values.
 */
package syvobex;

public class ApplicationConfiguration {

  private static boolean webApp = true;

  private static String folderUrlForFonts = "";
  private static String folderUrlForGlyphs = "";

  public static boolean isWebApp() {

    return webApp;
  }

  public static void setWebApp(boolean webApp) {

    ApplicationConfiguration.webApp = webApp;
  }

  public static String getFolderUrlForFonts() {

    return folderUrlForFonts;
  }

  public static void setFolderUrlForFonts(String folderUrlForFonts) {

    ApplicationConfiguration.folderUrlForFonts = folderUrlForFonts;
  }

  public static String getFolderUrlForGlyphs() {

    return folderUrlForGlyphs;
  }

  public static void setFolderUrlForGlyphs(String folderUrlForGlyphs) {

    ApplicationConfiguration.folderUrlForGlyphs = folderUrlForGlyphs;
  }

}
