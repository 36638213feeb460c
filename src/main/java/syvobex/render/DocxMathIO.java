/*
 * Reads and writes Office Math in .docx packages, which are zip archives. Both readers take the
 * first non-directory entry whose name ends with "document.xml" and has content, decode it, and
 * let parseMathTags cut out each oMath element as raw markup; otherwise they return an empty list.
 * The writer copies every entry of an embedded base64 template package and splices the caller's
 * markup in place of the template's oMath element.
 */
package syvobex.render;

import syvobex.common.template.DocxTemplate;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.binary.Base64;

public final class DocxMathIO {

  /**
   * The same suffix ends both "<m:oMath>" and "</m:oMath>", so one search finds opening and
   * closing tags alike.
   */
  private static String mathTagEnd = "oMath>";

  public static List readMathFromDocx(InputStream inputStream,
      String encoding) {
    try {

      ZipInputStream zis = new ZipInputStream(inputStream);
      ZipEntry zipEntry;
      while ((zipEntry = zis.getNextEntry()) != null) {
        if (zipEntry.isDirectory()) {
          continue;
        }

        if (zipEntry.getName().endsWith("document.xml")) {
          byte[] buf = new byte[512];
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          int nread;

          while ((nread = zis.read(buf)) > 0) {
            bytes.write(buf, 0, nread);
          }

          String s = new String(bytes.toByteArray(), encoding);
          // Bytes are decoded with the caller's encoding, re-encoded with it and decoded again as
          // UTF-8; with "UTF-8" as the encoding the text comes out as first read.
          s = new String(s.getBytes(encoding), "UTF-8");

          // An empty document.xml does not end the search; later entries are still examined.
          if (s.length() > 0) {
            return parseMathTags(s);
          }
        }
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    return new ArrayList();
  }

  public static List readMathFromFile(String fileName) {

    ZipFile docx = null;
    try {
      docx = new ZipFile(new File(fileName));

      Enumeration entries = docx.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        if (entry.isDirectory()) {
          continue;
        }
        if (entry.getName().endsWith("document.xml")) {
          BufferedInputStream stream = new BufferedInputStream(docx
              .getInputStream(entry));
          String s = readStream(stream);
          stream.close();
          // Scanner with delimiter "\A" returns the whole stream as one token, decoded as UTF-8.
          // An empty stream yields "".
          if (s != null && s.length() > 0) {
            return parseMathTags(s);
          }
        }

      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      // Close errors are swallowed so they cannot replace the result or an exception already in
      // flight.
      try {
        if (docx != null)
          docx.close();
      } catch (IOException e) {
      }
    }

    return new ArrayList();

  }

  public static void writeMathToDocx(OutputStream outputStream,
      String mathContent) {
    try {

      byte[] docFileTemplate = Base64.decodeBase64(DocxTemplate.base64Docx
          .getBytes());

      ByteArrayInputStream source = new ByteArrayInputStream(docFileTemplate);

      byte[] buf = new byte[1024];

      ZipOutputStream zos = new ZipOutputStream(outputStream);

      ZipInputStream zisTemplate = new ZipInputStream(source);
      ZipEntry entryTemplate;
      while ((entryTemplate = zisTemplate.getNextEntry()) != null) {
        zos.putNextEntry(new ZipEntry(entryTemplate.getName()));

        if (entryTemplate.getName().endsWith("document.xml")) {
          // replace the template's oMath element with the given content
          String docTemplate = readZipStream(zisTemplate);

          // The first "<m:oMath>" through the first "</m:oMath>" (10 characters, hence endPos +
          // 10) is replaced; if either tag is missing, indexOf gives -1, substring throws, and the
          // error is rethrown wrapped.
          int beginPos = docTemplate.indexOf("<m:oMath>");
          int endPos = docTemplate.indexOf("</m:oMath>");
          String middle = docTemplate.substring(0, beginPos) + mathContent
              + docTemplate.substring(endPos + 10, docTemplate.length());

          byte[] outbuffer = middle.getBytes("UTF-8");
          zos.write(outbuffer, 0, outbuffer.length);

        } else {
          int len;
          while ((len = zisTemplate.read(buf)) > 0) {
            zos.write(buf, 0, len);
          }
        }

        zos.closeEntry();

      }

      // Closing writes the zip directory and also closes the caller's outputStream.
      zos.close();

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static List parseMathTags(String mathString) {
    ArrayList list = new ArrayList();

    collectTags(list, mathString, mathTagEnd);
    return list;
  }

  // Repeatedly cuts out the span from an opening tag to the next tag ending
  // with endWord and adds it to the list.
  private static void collectTags(List list, String mathString,
      String endWord) {
    // For "<w:p><m:oMath><m:r/></m:oMath></w:p>", the first "oMath>" starts at index 8 inside the
    // opening tag, the "<" before it is at 5, and the next "oMath>" after 5 + 6 lies in
    // "</m:oMath>", so the span from 5 to the end of that closing tag is taken. The loop stops
    // once no complete pair remains.
    collectTags: while (true) {
      int posEnd = mathString.indexOf(endWord);
      if (posEnd == -1) {
        break collectTags;
      }
      int posBegin = mathString.lastIndexOf("<", posEnd);
      if (posBegin == -1) {
        break collectTags;
      }

      posEnd = mathString.indexOf(endWord, posBegin + endWord.length());
      if (posEnd == -1) {
        break collectTags;
      }
      String mathML = mathString.substring(posBegin, posEnd + endWord.length());
      list.add(mathML);
      // The span is cut out and the next pass searches from the start again, so spans come out in
      // document order.
      mathString = mathString.substring(0, posBegin)
          + mathString.substring(posEnd + endWord.length());

    }
  }

  private static String readStream(InputStream inputStream) {
    try {
      Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
      return s.next();
    } catch (NoSuchElementException e) {
      return "";
    }
  }

  /**
   * Reads only the current entry, stopping at its end, and decodes it as UTF-8.
   */
  private static String readZipStream(ZipInputStream zis) throws IOException {
    byte[] buf = new byte[512];
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int nread;

    while ((nread = zis.read(buf)) > 0) {
      bytes.write(buf, 0, nread);
    }

    return new String(bytes.toByteArray(), "UTF-8");
  }

}
