/*
 * Reads a job name and file paths from the command line, points the library at its bundled fonts,
 * then runs one converter or the renderer. It prints either the converter's result or the path it
 * wrote. The Word input is passed on as a path, while every other job first reads its input file
 * whole as UTF-8 text.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import syvobex.ApplicationConfiguration;
import syvobex.common.BorderStyle;
import syvobex.components.MathMLFormula;
import syvobex.conversion.ConvertFromMathMLToLatex;
import syvobex.conversion.ConvertFromMathMLToWord;
import syvobex.conversion.ConvertFromWordToMathML;

/**
 * Tries each job of the library on a file:
 * <pre>
 *   render    in.mml out.png [latex|mathml|word|adobe|openoffice]
 *   tolatex   in.mml
 *   fromlatex in.tex
 *   toword    in.mml out.docx
 *   fromword  in.docx
 * </pre>
 */
public class Example {

  public static void main(final String[] args) throws Exception {
    // Only two arguments are checked here; render and toword also read a third, and render reads
    // an optional fourth.
    if (args.length < 2) {
      System.err.println("usage: render|tolatex|fromlatex|toword|fromword <input> [output] [settings]");
      System.exit(2);
    }
    // the bundled fonts, wherever the classes are (folder or jar)
    ApplicationConfiguration.setWebApp(true);
    ApplicationConfiguration.setFolderUrlForFonts(
        MathMLFormula.class.getResource("/syvobex/fonts").toExternalForm());

    final String job = args[0];
    // This job is handled before the text read below, because it hands the path itself to the
    // converter.
    if (job.equals("fromword")) {
      System.out.println(ConvertFromWordToMathML.getMathMLFromDocFile(args[1]));
      return;
    }
    final String input = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
    if (job.equals("render")) {
      final MathMLFormula formula = new MathMLFormula();
      // For example, render in.mml out.png word gives args[3] = word and so Word settings; with no
      // fourth argument or an unknown name, the last branch applies MathML settings.
      final String settings = args.length > 3 ? args[3] : "mathml";
      if (settings.equals("latex")) {
        formula.setLatexSettings();
      }
      else if (settings.equals("word")) {
        formula.setWordSettings();
      }
      else if (settings.equals("adobe")) {
        formula.setAdobeSettings();
      }
      else if (settings.equals("openoffice")) {
        formula.setOpenOfficeSettings();
      }
      else {
        formula.setMathMLSettings();
      }
      ImageIO.write(formula.drawImage(input), "png", new File(args[2]));
      System.out.println("wrote " + args[2]);
    }
    else if (job.equals("tolatex")) {
      System.out.println(ConvertFromMathMLToLatex.convertToLatex(input));
    }
    else if (job.equals("fromlatex")) {
      System.out.println(BorderStyle.convertLatexToMathml(input));
    }
    else if (job.equals("toword")) {
      ConvertFromMathMLToWord.writeWordDocFromMathML(args[2], input);
      System.out.println("wrote " + args[2]);
    }
    else {
      // Uses the same exit status 2 as the usage error.
      System.err.println("unknown job: " + job);
      System.exit(2);
    }
  }
}
