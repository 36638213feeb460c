/*
 * Loads the fonts and glyph images a formula needs and assigns fonts to its text. The first
 * prepareNode call reads fonts.properties and each family's descriptor.properties, from URLs in
 * web-app mode or from local files otherwise, and registers the default font. Each call then walks
 * the element tree, splitting every text node into TextItems by resolved font entry and loading
 * every glyph image. Fonts are registered with the local GraphicsEnvironment once each via
 * loadedFonts, and images are cached in two parallel lists that getGlyphImage reads, so a glyph is
 * found only after prepareNode has visited it.
 */
package syvobex.render;

import syvobex.ApplicationConfiguration;
import syvobex.common.BorderStyle;
import syvobex.common.MathMLStyle;
import syvobex.common.mathml.node.LabeledTableRow;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Glyph;
import syvobex.common.mathml.node.TextNode;
import syvobex.font.registry.FontEntry;
import syvobex.font.registry.FontFamily;
import syvobex.font.registry.FontRegistry;
import syvobex.layout.draw.TextItem;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

public final class FontManager {

  private static boolean initialised = false;

  private static List loadedFonts = new ArrayList();
  /**
   * Parallel lists: the name at index i belongs to the image at index i. A name whose load failed
   * is stored with a null image, so it is not retried and getGlyphImage returns null for it.
   */
  private static List glyphNames = new ArrayList();
  private static List glyphImages = new ArrayList();

  public static void prepareNode(MathElement node) {

    // initialised turns true only after initFonts returns, so a configuration failure propagates
    // as a RuntimeException and the next call tries again; the default font is registered after
    // the flag is set.
    synchronized (FontManager.class) {
      if (!initialised) {
        System.out
            .println("SystemManager.initialisation isWebApp:"
                + ApplicationConfiguration.isWebApp()
                + " folderUrlForFonts:"
                + ApplicationConfiguration.getFolderUrlForFonts());

        FontManager.initFonts(ApplicationConfiguration.isWebApp(),
            ApplicationConfiguration.getFolderUrlForFonts());
        initialised = true;
        registerFont(FontRegistry.resolveDefault());
      }
    }

    // Runs outside the lock; registerFont and loadGlyphImage take the class lock themselves for
    // the shared lists.
    resolveFonts(node);
  }

  /**
   * Walks the tree depth first. A LabeledTableRow's label cell is visited before its ordinary
   * children.
   */
  private static void resolveFonts(MathElement node) {
    if (node instanceof TextNode) {
      TextNode text = (TextNode) node;
      String txt = text.getText();
      String mathvariant = text.getStyle().getMathvariant();
      String fontFamily = FontRegistry.familyOf(mathvariant);
      if (fontFamily == null || fontFamily.length() == 0) {
        fontFamily = FontRegistry.getDefaultFamily();
      }

      // segStart marks where the current segment began, with -1 meaning the text start, and
      // firstEntry is that segment's entry; characters resolving to null join the segment they
      // fall in. For "xab" where x resolves to null, a to E1 and b to E2, reaching b emits "xa"
      // with E1, then the tail call emits "b" with E2.
      int segStart = -1;
      FontEntry loadedFont = null;
      FontEntry firstEntry = null;

      for (int i = 0; i < txt.length(); i++) {
        char c = txt.charAt(i);
        loadedFont = FontRegistry.resolve(fontFamily, mathvariant, c + "");
        if (loadedFont != null) {
          if (firstEntry == null) {
            firstEntry = loadedFont;
          }

          FontManager.registerFont(loadedFont);
          // Every character is resolved against the requested family and style, so a fallback
          // for one character does not carry over to the next.
          if (loadedFont.equals(firstEntry)) {
            continue;
          }

          addTextSegment(txt, segStart, i, firstEntry, text);
          firstEntry = loadedFont;
          segStart = i;
        }
      }
      // Always true, since segStart is -1 or a valid index, so the last segment is always flushed.
      // Empty text, or text in which no character resolved, adds nothing because addTextSegment
      // returns on a null entry or zero length.
      if (segStart < txt.length()) {
        addTextSegment(txt, segStart, txt.length(), firstEntry, text);
      }
    } else if (node instanceof Glyph) {
      FontManager.loadGlyphImage((Glyph) node);
    } else {
      if (node instanceof LabeledTableRow) {
        LabeledTableRow sc = (LabeledTableRow) node;
        resolveFonts(sc.getLabelCell());
      }
      List<MathElement> children = node.getChildren();

      if (children != null) {
        for (int i = 0; i < children.size(); i++) {
          MathElement child = children.get(i);
          resolveFonts(child);
        }
      }
    }
  }

  /**
   * Linear search by exact name; returns null for a name never loaded or one whose image failed to
   * load.
   */
  public static synchronized BufferedImage getGlyphImage(String glyphName) {
    for (int i = 0; i < glyphNames.size(); i++) {
      String name = (String) glyphNames.get(i);
      BufferedImage glyphImg = (BufferedImage) glyphImages.get(i);
      if (glyphName.equals(name)) {
        return glyphImg;
      }
    }
    return null;
  }

  private static void initFonts(boolean isWebApp, String folderUrl) {
    // Keys read: searchSymbolInAllFonts ("true" enables fallback), availableFontFamilies (a comma
    // list, also used as the fallback list), defaultFontFamily, and font.<family>.urlFolder per
    // family. A missing availableFontFamilies makes the split throw NullPointerException.
    Properties props = loadProperties(isWebApp, folderUrl, "fonts.properties");

    FontRegistry.setFallbackEnabled("true".equals(props
        .getProperty("searchSymbolInAllFonts")));
    FontRegistry.setFallbackList(props
        .getProperty("availableFontFamilies"));

    FontRegistry.setDefaultFamily(props.getProperty("defaultFontFamily"));

    String[] families = props.getProperty("availableFontFamilies").split(",");
    for (int i = 0; i < families.length; i++) {
      String fontFamily = families[i];
      FontFamily family = new FontFamily();
      family.setName(fontFamily);
      family.setUrlFolder(props.getProperty("font." + fontFamily + ".urlFolder"));
      // preload and useClientFont are read but not applied
      "true".equals(props.getProperty("font." + fontFamily
          + ".preload"));
      "true".equals(props.getProperty("font."
          + fontFamily + ".useClientFont"));
      // The family is registered before its descriptor is read, and gets its entries only when
      // loadFontFamily finishes.
      FontRegistry.registerFamily(family);
      loadFontFamily(isWebApp, folderUrl, family.getUrlFolder(), family);
    }
  }

  private static void loadFontFamily(boolean isWebApp, String folderUrl,
      String folderName, FontFamily family) {
    Properties props = loadProperties(isWebApp, folderUrl + "/" + folderName,
        "descriptor.properties");

    List entries = new ArrayList();

    // Without load_order, entries follow the Properties key iteration order, which is not tied to
    // the file order; with it, they follow the listed order, skipping empty names. Each key's
    // style is the text before its first '_', so "bold_2" gives style "bold".
    String loadOrder = props.getProperty("load_order");
    if (loadOrder == null) {
      Iterator fonts = props.keySet().iterator();

      while (fonts.hasNext()) {
        String nextStyle = (String) fonts.next();

        String nextFile = props.getProperty(nextStyle);
        if (nextStyle.indexOf("_") >= 0) {
          nextStyle = nextStyle.substring(0, nextStyle.indexOf("_"));
        }

        FontEntry entry = createFontEntry(nextFile, folderUrl, folderName,
            family, nextStyle);

        entries.add(entry);
      }

    } else {
      String[] styles = loadOrder.split(",");
      for (int i = 0; i < styles.length; i++) {
        if (styles[i].length() == 0) {
          continue;
        }

        String nextStyle = styles[i];
        // A listed name with no property gives a null value, and createFontEntry then throws
        // NullPointerException.
        String nextFile = props.getProperty(nextStyle);
        if (nextStyle.indexOf("_") >= 0) {
          nextStyle = nextStyle.substring(0, nextStyle.indexOf("_"));
        }

        FontEntry entry = createFontEntry(nextFile, folderUrl, folderName,
            family, nextStyle);

        entries.add(entry);
      }
    }

    family.setEntries(entries);
  }

  /**
   * Parses "id|sampleChar|fontName;ranges". A value lacking '|' or ';' throws
   * StringIndexOutOfBoundsException. The id becomes folderUrl/folderName/id.
   */
  private static FontEntry createFontEntry(String s, String folderUrl,
      String folderName, FontFamily family, String nextStyle) {
    FontEntry entry = new FontEntry();
    entry.setFamilyName(family.getName());
    entry.setStyleName(nextStyle);

    // For the value "f.ttf|X|Name;R" the id is folderUrl/folderName/f.ttf, the sample char comes
    // from "X" through BorderStyle.hexEntityToChar, the font name is "Name", and the ranges are
    // ";R", keeping the leading ';'.
    entry.setId(folderUrl + "/" + folderName + "/"
        + s.substring(0, s.indexOf("|")));
    s = s.substring(s.indexOf("|") + 1);
    entry.setSampleChar(BorderStyle.hexEntityToChar(s.substring(0, s.indexOf("|"))));
    s = s.substring(s.indexOf("|") + 1);
    entry.setFontName(s.substring(0, s.indexOf(";")));
    entry.setRanges(s.substring(s.indexOf(";")));

    return entry;
  }

  private static Properties loadProperties(boolean isWebApp, String folderUrl,
      String fileName) {
    System.out.println("Load properties:" + folderUrl + "/" + fileName);
    // Both branches wrap a load failure in RuntimeException, so a missing or unreadable file stops
    // initialisation.
    if (isWebApp) {
      return loadRemoteProperties(folderUrl, fileName);
    }

    return loadLocalProperties(folderUrl, fileName);
  }

  private static Properties loadRemoteProperties(String folderUrl,
      String fileName) {
    Properties props = new Properties();
    URL u = null;
    try {
      u = new URL(folderUrl + "/" + fileName);
      try (InputStream is = u.openStream()) {
        props.load(is);
      }
    } catch (IOException e) {
      // A malformed URL is also an IOException, so it is wrapped the same way.
      throw new RuntimeException(e);
    }
    return props;
  }

  private static Properties loadLocalProperties(String folderUrl,
      String fileName) {
    Properties props = new Properties();
    File propertiesFile = new File(folderUrl + "/" + fileName);

    FileInputStream is = null;
    try {
      is = new FileInputStream(propertiesFile);
      props.load(is);

    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ex1) {
        }
      }
    }
    return props;
  }

  /**
   * segEnd is exclusive. A null entry means no character resolved, and then no item is added.
   */
  private static void addTextSegment(String txt, int segStart, int segEnd,
      FontEntry entry, TextNode textNode) {
    if (segStart == -1) {
      segStart = 0;
    }

    if (entry == null || txt.length() == 0) {
      return;
    }

    TextItem item = createTextItem(txt.substring(segStart, segEnd), entry, textNode
        .getStyle());

    textNode.getTextItems().add(item);
  }

  public static TextItem createTextItem(String txt, FontEntry entry,
      MathMLStyle style) {
    TextItem item = new TextItem();
    item.setText(txt);
    item.setFontEntry(entry);
    item.setFontSize((int) style.getMathsize());
    item.setColor(BorderStyle.parseColor(style.getColor()));

    return item;
  }

  /**
   * Null is ignored, and an entry equal to one already in loadedFonts is skipped. The entry joins
   * loadedFonts only after loading succeeds, so a failed load throws and is tried again on the
   * next call. The class lock keeps two threads from loading the same entry twice.
   */
  private static synchronized void registerFont(FontEntry fontEntry) {
    if (fontEntry == null) {
      return;
    }
    for (int i = 0; i < loadedFonts.size(); i++) {
      FontEntry loaded = (FontEntry) loadedFonts.get(i);
      if (loaded.equals(fontEntry)) {
        return;
      }
    }

    if (ApplicationConfiguration.isWebApp()) {
      loadFontFromUrl(fontEntry);
    } else {
      loadFontFile(fontEntry);
    }
    System.out.println("Font loaded:" + fontEntry.getId());

    loadedFonts.add(fontEntry);
  }

  /**
   * In local mode the id built by createFontEntry is a file path; the file is read as TrueType and
   * registered with the local GraphicsEnvironment so later Font lookups by name can find it.
   */
  private static void loadFontFile(FontEntry entry) {
    File fontFile = new File(entry.getId());

    Font font = null;
    FileInputStream is = null;
    try {
      is = new FileInputStream(fontFile);
      font = Font.createFont(Font.TRUETYPE_FONT, is);

      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      ge.registerFont(font);
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ex1) {
        }
      }
    }
  }

  private static void loadFontFromUrl(FontEntry entry) {
    Font font = null;
    try {
      URL fontUrl = new URL(entry.getId());
      try (InputStream is = fontUrl.openStream()) {
        font = Font.createFont(Font.TRUETYPE_FONT, is);
      }

      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      ge.registerFont(font);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each src is attempted once: on success or failure the name is recorded before returning, while
   * a null src is skipped without being recorded.
   */
  private static synchronized void loadGlyphImage(Glyph glyph) {
    String glyphName = glyph.getSrc();
    if (glyphName == null) {
      return;
    }

    for (int i = 0; i < glyphNames.size(); i++) {
      String name = (String) glyphNames.get(i);
      if (glyphName.equals(name)) {
        // already loaded
        return;
      }
    }

    BufferedImage img = null;
    try {
      if (ApplicationConfiguration.isWebApp()) {
        // In web-app mode the name is checked as text for '..' segments before the URL is built;
        // in local mode the resolved file must lie under the glyph folder.
        if (hasParentSegment(glyphName)) {
          throw new IOException("Glyph outside of glyph folder: " + glyphName);
        }
        URL u = new URL(ApplicationConfiguration.getFolderUrlForGlyphs() + "/"
            + glyphName);
        img = ImageIO.read(u);
      } else {
        File imgFile = new File(ApplicationConfiguration
            .getFolderUrlForGlyphs()
            + "/" + glyphName);
        File glyphFolder = new File(ApplicationConfiguration
            .getFolderUrlForGlyphs()
            + "/");
        if (!isInsideFolder(glyphFolder, imgFile)) {
          throw new IOException("Glyph outside of glyph folder: " + glyphName);
        }
        img = ImageIO.read(imgFile);
      }
      System.out.println("Loaded image:"
          + ApplicationConfiguration.getFolderUrlForGlyphs() + "/" + glyphName);
    } catch (IOException e) {
      // An IOException is only logged, and the name is still stored below with a null image;
      // ImageIO.read can also return null without throwing.
      System.err.println("Error loading image:"
          + ApplicationConfiguration.getFolderUrlForGlyphs() + "/" + glyphName);
    }
    glyphNames.add(glyphName);
    glyphImages.add(img);
  }

  private static boolean hasParentSegment(String name) {
    // Backslashes count as separators and percent-encoded dots are decoded per segment, so
    // "a/%2e%2E/b" and "a\..\b" both return true, while a segment of "..." does not.
    String[] segments = name.replace('\\', '/').split("/");
    for (int i = 0; i < segments.length; i++) {
      String segment = segments[i].replace("%2e", ".").replace("%2E", ".");
      if (segment.equals("..")) {
        return true;
      }
    }
    return false;
  }

  private static boolean isInsideFolder(File folder, File file)
      throws IOException {
    // Both paths are canonicalised, which resolves '..' segments, and then the file's ancestors
    // are compared with the folder: /g/sub/x.png under /g matches at /g. The walk starts at the
    // file's parent, so the folder does not count as inside itself.
    File base = folder.getCanonicalFile();
    for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f
        .getParentFile()) {
      if (f.equals(base)) {
        return true;
      }
    }
    return false;
  }

}
