/*
 * Holds one box's border, padding and margin settings and gathers static helpers shared by several
 * stages. Setters take CSS-like shorthand, keep widths, styles, paddings and margins as raw
 * strings and colors as HexColor objects, and the *Px methods turn lengths into truncated pixels
 * through LengthUnits. The static code looks colors and entities up in ';'-delimited LatexTables
 * strings, decodes and normalizes entity text, and offers string helpers that the rest reuses.
 * convertLatexToMathml drives LaTeX through marker splitting, brace parsing and handler passes
 * into MathML XML, while convertToLatex dispatches node types to converters. Layout helpers draw
 * borders and backgrounds, assign operator forms and trace delimiter glyph paths.
 */
package syvobex.common;

import syvobex.common.color.HexColor;
import syvobex.common.entity.LatexTables;
import syvobex.common.entity.LengthUnits;
import syvobex.common.entity.OperatorTable;
import syvobex.common.mathml.node.MathRoot;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.StackLine;
import syvobex.common.mathml.node.LongDiv;
import syvobex.common.mathml.node.StringLiteral;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.Root;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.Stack;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.common.mathml.node.Enclose;
import syvobex.common.mathml.node.Text;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.Sqrt;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.MathvariantSplitter;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.Carry;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.Over;
import syvobex.common.mathml.node.Phantom;
import syvobex.common.mathml.node.Placeholder;
import syvobex.common.mathml.node.Space;
import syvobex.common.mathml.node.StackRow;
import syvobex.common.mathml.node.ErrorElement;
import syvobex.common.mathml.node.Superscript;
import syvobex.common.mathml.node.Style;
import syvobex.common.mathml.node.Carries;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Table;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.Line;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.Subscript;
import syvobex.common.mathml.node.Action;
import syvobex.common.mathml.node.StackGroup;
import syvobex.conversion.elements.EncloseConverter;
import syvobex.conversion.elements.TableCellWriter;
import syvobex.conversion.elements.ActionConverter;
import syvobex.conversion.elements.PaddedConverter;
import syvobex.conversion.elements.IdentifierConverter;
import syvobex.conversion.elements.StyleConverter;
import syvobex.conversion.elements.CarryWriter;
import syvobex.conversion.elements.DefaultConverter;
import syvobex.conversion.elements.DelimiterConverter;
import syvobex.conversion.elements.TableRowWriter;
import syvobex.conversion.elements.StringLiteralConverter;
import syvobex.conversion.elements.StackGroupWriter;
import syvobex.conversion.elements.FractionConverter;
import syvobex.conversion.elements.SquareRootWriter;
import syvobex.conversion.elements.TokenWriter;
import syvobex.conversion.elements.ErrorConverter;
import syvobex.conversion.elements.OMathConverter;
import syvobex.conversion.elements.SpaceWriter;
import syvobex.conversion.elements.OperatorConverter;
import syvobex.conversion.elements.PhantomConverter;
import syvobex.conversion.elements.PlaceholderConverter;
import syvobex.conversion.elements.RadicalConverter;
import syvobex.conversion.elements.TextWriter;
import syvobex.conversion.elements.CarriesWriter;
import syvobex.conversion.elements.ScriptConverter;
import syvobex.conversion.elements.StackWriter;
import syvobex.conversion.elements.NumberConverter;
import syvobex.conversion.elements.StackRowWriter;
import syvobex.conversion.elements.TableConverter;
import syvobex.conversion.elements.RowLineConverter;
import syvobex.conversion.elements.StackLineWriter;
import syvobex.conversion.elements.LongDivisionConverter;
import syvobex.conversion.latex.FencedLatexHandler;
import syvobex.conversion.latex.LatexBarHandler;
import syvobex.conversion.latex.handler.LatexEnvHandler;
import syvobex.conversion.latex.handler.LatexEscapeHandler;
import syvobex.conversion.latex.LatexFracHandler;
import syvobex.conversion.latex.LatexFunctionHandler;
import syvobex.conversion.latex.LatexMatrixHandler;
import syvobex.conversion.latex.handler.LatexScriptHandler;
import syvobex.conversion.latex.LatexSpaceHandler;
import syvobex.conversion.latex.LatexStyleHandler;
import syvobex.conversion.latex.LatexSymbolConverter;
import syvobex.conversion.latex.handler.LatexTextHandler;
import syvobex.conversion.mathml.OperatorNode;
import syvobex.conversion.mathml.DocumentNode;
import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.mathml.MathModeNode;
import syvobex.conversion.mathml.RawTextNode;
import syvobex.conversion.state.ConverterState;
import syvobex.layout.NodeFactory;
import syvobex.layout2.BoxGroup;
import syvobex.layout2.UnderLayout;
import syvobex.layout2.UnderOverLayout;
import syvobex.layout2.MathBox;
import syvobex.layout2.OperatorLayout;
import syvobex.layout2.TokenBox;
import syvobex.layout2.LineBox;
import syvobex.layout2.SubscriptLayout;
import syvobex.layout2.SuperscriptLayout;
import syvobex.layout2.SpacingLayout;
import syvobex.layout2.OverLayout;
import syvobex.layout2.LabeledTableLayout;
import syvobex.layout2.TripleScriptLayout;
import syvobex.layout.draw.LayoutPoint;
import syvobex.layout.draw.LayoutRect;
import syvobex.layout.draw.LineItem;
import syvobex.layout.draw.OvalItem;
import syvobex.layout.draw.PathItem;
import syvobex.layout.draw.RectItem;
import syvobex.render.MathNode;
import syvobex.render.MathRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance is filled through the setters and read by addDecorations, which gets it from an
 * element's getColors() to color and style each border stroke. Every side field starts null and
 * keeps its value until a setter for that side runs again, so shorthand calls made one after
 * another combine: setBorder("solid") followed by setBorderTopColor with some color leaves all
 * four styles solid and changes only the top color.
 */
public class BorderStyle {

  /**
   * Style names are wrapped in commas so that a token matches only a whole entry: a lookup builds
   * "," + token + ",", which finds ",dotted," for "dotted" but nothing for "dot". Only setBorder
   * and its per-side forms consult this list; setStyles and the per-side style setters store any
   * text.
   */
  private String borderStyles = ",dashed,dotted,solid,";
  /**
   * Margins, widths and paddings stay as the length strings they were given. LengthUnits converts
   * them only when a *Px method is called with a dpi, so one instance can be measured at several
   * resolutions.
   */
  private String bottomMargin;
  private String leftMargin;
  private String rightMargin;
  private String topMargin;
  /**
   * Side colors hold parsed HexColor objects, or null when never set or when set from a null
   * string.
   */
  private HexColor bottomColor;
  private HexColor leftColor;
  private HexColor rightColor;
  private HexColor topColor;
  /**
   * Side styles are lowercased when they come through setBorder and its per-side forms and kept
   * exactly as given by setStyles and the per-side style setters; addDecorations lowercases them
   * again before drawing.
   */
  private String bottomStyle;
  private String leftStyle;
  private String rightStyle;
  private String topStyle;
  private String bottomWidth;
  private String leftWidth;
  private String rightWidth;
  private String topWidth;
  private String bottomPadding;
  private String leftPadding;
  private String rightPadding;
  private String topPadding;

  /**
   * Reads a border shorthand of up to three space-separated tokens into all four sides. The input
   * is lowercased and split on single spaces, so two adjacent spaces yield an empty token and
   * raise the count. A lone token is classed in turn as a positive length, a listed style or,
   * failing both, a color. With two tokens a leading length is followed by a style or a color;
   * otherwise the pair is read as style then color. Fields that no token names keep their earlier
   * values.
   */
  public final void setBorder(final String value) {
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      // isPositiveLength is tried first, so a token it accepts becomes a width before the style
      // list or the color table is consulted.
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.bottomWidth = parts[0];
        this.topWidth = parts[0];
        this.leftWidth = parts[0];
        this.rightWidth = parts[0];
      }
      else if (this.borderStyles.indexOf("," + parts[0] + ",") >= 0) {
        this.bottomStyle = parts[0];
        this.topStyle = parts[0];
        this.leftStyle = parts[0];
        this.rightStyle = parts[0];
      }
      else {
        // parseColor runs once per side and returns a new HexColor each time, so the four sides
        // never share one color object.
        this.bottomColor = BorderStyle.parseColor(parts[0]);
        this.topColor = BorderStyle.parseColor(parts[0]);
        this.leftColor = BorderStyle.parseColor(parts[0]);
        this.rightColor = BorderStyle.parseColor(parts[0]);
      }
    }
    else {
      if (parts.length == 2) {
        if (LengthUnits.isPositiveLength(parts[0])) {
          this.bottomWidth = parts[0];
          this.topWidth = parts[0];
          this.leftWidth = parts[0];
          this.rightWidth = parts[0];
          if (this.borderStyles.indexOf(',' + parts[1] + ',') >= 0) {
            this.bottomStyle = parts[1];
            this.topStyle = parts[1];
            this.leftStyle = parts[1];
            this.rightStyle = parts[1];
          }
          else {
            this.bottomColor = BorderStyle.parseColor(parts[1]);
            this.topColor = BorderStyle.parseColor(parts[1]);
            this.leftColor = BorderStyle.parseColor(parts[1]);
            this.rightColor = BorderStyle.parseColor(parts[1]);
          }
        }
        else {
          // When the first of two tokens is not a length, position alone decides: it becomes the
          // style without a check against borderStyles, and the second token is parsed as the
          // color, so "dashed blue" sets style dashed and the color read for blue.
          this.bottomStyle = parts[0];
          this.topStyle = parts[0];
          this.leftStyle = parts[0];
          this.rightStyle = parts[0];
          this.bottomColor = BorderStyle.parseColor(parts[1]);
          this.topColor = BorderStyle.parseColor(parts[1]);
          this.leftColor = BorderStyle.parseColor(parts[1]);
          this.rightColor = BorderStyle.parseColor(parts[1]);
        }
      }
      else if (parts.length >= 3) {
        // Three or more tokens are assigned by position without any check: width, style, then
        // color, and tokens after the third are ignored. "1px solid red extra" sets width "1px",
        // style "solid" and the color parsed from "red".
        this.bottomWidth = parts[0];
        this.topWidth = parts[0];
        this.leftWidth = parts[0];
        this.rightWidth = parts[0];
        this.bottomStyle = parts[1];
        this.topStyle = parts[1];
        this.leftStyle = parts[1];
        this.rightStyle = parts[1];
        this.bottomColor = BorderStyle.parseColor(parts[2]);
        this.topColor = BorderStyle.parseColor(parts[2]);
        this.leftColor = BorderStyle.parseColor(parts[2]);
        this.rightColor = BorderStyle.parseColor(parts[2]);
      }
    }
  }

  /**
   * Same token rules as setBorder, applied to the top side only; the other sides are untouched. A
   * single token that isPositiveLength accepts changes only topWidth and leaves topStyle and
   * topColor as they were.
   */
  public final void setBorderTop(final String value) {
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.topWidth = parts[0];
      }
      else if (this.borderStyles.indexOf("," + parts[0] + ",") >= 0) {
        this.topStyle = parts[0];
      }
      else {
        this.topColor = BorderStyle.parseColor(parts[0]);
      }
    }
    else {
      if (parts.length == 2) {
        if (LengthUnits.isPositiveLength(parts[0])) {
          this.topWidth = parts[0];
          if (this.borderStyles.indexOf(',' + parts[1] + ',') >= 0) {
            this.topStyle = parts[1];
          }
          else {
            this.topColor = BorderStyle.parseColor(parts[1]);
          }
        }
        else {
          this.topStyle = parts[0];
          this.topColor = BorderStyle.parseColor(parts[1]);
        }
      }
      else if (parts.length >= 3) {
        this.topWidth = parts[0];
        this.topStyle = parts[1];
        this.topColor = BorderStyle.parseColor(parts[2]);
      }
    }
  }

  /**
   * Bottom-side copy of the parsing in setBorderTop; only the bottom fields change.
   */
  public final void setBorderBottom(final String value) {
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.bottomWidth = parts[0];
      }
      else if (this.borderStyles.indexOf("," + parts[0] + ",") >= 0) {
        this.bottomStyle = parts[0];
      }
      else {
        this.bottomColor = BorderStyle.parseColor(parts[0]);
      }
    }
    else {
      if (parts.length == 2) {
        if (LengthUnits.isPositiveLength(parts[0])) {
          this.bottomWidth = parts[0];
          if (this.borderStyles.indexOf(',' + parts[1] + ',') >= 0) {
            this.bottomStyle = parts[1];
          }
          else {
            this.bottomColor = BorderStyle.parseColor(parts[1]);
          }
        }
        else {
          this.bottomStyle = parts[0];
          this.bottomColor = BorderStyle.parseColor(parts[1]);
        }
      }
      else if (parts.length >= 3) {
        this.bottomWidth = parts[0];
        this.bottomStyle = parts[1];
        this.bottomColor = BorderStyle.parseColor(parts[2]);
      }
    }
  }

  /**
   * Left-side copy of the parsing in setBorderTop; only the left fields change.
   */
  public final void setBorderLeft(final String value) {
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.leftWidth = parts[0];
      }
      else if (this.borderStyles.indexOf("," + parts[0] + ",") >= 0) {
        this.leftStyle = parts[0];
      }
      else {
        this.leftColor = BorderStyle.parseColor(parts[0]);
      }
    }
    else {
      if (parts.length == 2) {
        if (LengthUnits.isPositiveLength(parts[0])) {
          this.leftWidth = parts[0];
          if (this.borderStyles.indexOf(',' + parts[1] + ',') >= 0) {
            this.leftStyle = parts[1];
          }
          else {
            this.leftColor = BorderStyle.parseColor(parts[1]);
          }
        }
        else {
          this.leftStyle = parts[0];
          this.leftColor = BorderStyle.parseColor(parts[1]);
        }
      }
      else if (parts.length >= 3) {
        this.leftWidth = parts[0];
        this.leftStyle = parts[1];
        this.leftColor = BorderStyle.parseColor(parts[2]);
      }
    }
  }

  /**
   * Right-side copy of the parsing in setBorderTop; only the right fields change.
   */
  public final void setBorderRight(final String value) {
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.rightWidth = parts[0];
      }
      else if (this.borderStyles.indexOf(',' + parts[0] + ',') >= 0) {
        this.rightStyle = parts[0];
      }
      else {
        this.rightColor = BorderStyle.parseColor(parts[0]);
      }
    }
    else {
      if (parts.length == 2) {
        if (LengthUnits.isPositiveLength(parts[0])) {
          this.rightWidth = parts[0];
          if (this.borderStyles.indexOf(',' + parts[1] + ',') >= 0) {
            this.rightStyle = parts[1];
          }
          else {
            this.rightColor = BorderStyle.parseColor(parts[1]);
          }
        }
        else {
          this.rightStyle = parts[0];
          this.rightColor = BorderStyle.parseColor(parts[1]);
        }
      }
      else if (parts.length >= 3) {
        this.rightWidth = parts[0];
        this.rightStyle = parts[1];
        this.rightColor = BorderStyle.parseColor(parts[2]);
      }
    }
  }

  /**
   * Per-side color setters go through parseColor, so names, "#" codes and null are handled as that
   * method handles them, and the other three sides keep their colors.
   */
  public final void setBorderTopColor(final String value) {
    this.topColor = BorderStyle.parseColor(value);
  }

  public final void setBorderBottomColor(final String value) {
    this.bottomColor = BorderStyle.parseColor(value);
  }

  public final void setBorderLeftColor(final String value) {
    this.leftColor = BorderStyle.parseColor(value);
  }

  public final void setBorderRightColor(final String value) {
    this.rightColor = BorderStyle.parseColor(value);
  }

  /**
   * Per-side style setters store the text unchanged, with no check against borderStyles and no
   * lowercasing; addDecorations lowercases it when drawing.
   */
  public final void setBorderTopStyle(final String value) {
    this.topStyle = value;
  }

  public final void setBorderBottomStyle(final String value) {
    this.bottomStyle = value;
  }

  public final void setBorderLeftStyle(final String value) {
    this.leftStyle = value;
  }

  public final void setBorderRightStyle(final String value) {
    this.rightStyle = value;
  }

  /**
   * Per-side width setters keep the raw length string; it is parsed only later by the matching
   * *WidthPx method.
   */
  public final void setBorderTopWidth(final String value) {
    this.topWidth = value;
  }

  public final void setBorderBottomWidth(final String value) {
    this.bottomWidth = value;
  }

  public final void setBorderLeftWidth(final String value) {
    this.leftWidth = value;
  }

  public final void setBorderRightWidth(final String value) {
    this.rightWidth = value;
  }

  public final void setColors(final String values) {
    // One value sets every side. Two values: the first sets bottom and top, the second left and
    // right. Three values: top, then left and right, then bottom. Four values set top, right,
    // bottom and left in that order, so "a b c d" gives top a, right b, bottom c, left d. Tokens
    // after the fourth are ignored.
    final String[] parts = values.split(" ");
    // Color names need no lowercasing here because parseColor lowercases a name before its table
    // lookup. Unlike setBorder, this method does not classify tokens: every token is taken as a
    // color.
    if (parts.length == 1) {
      this.bottomColor = BorderStyle.parseColor(parts[0]);
      this.topColor = BorderStyle.parseColor(parts[0]);
      this.leftColor = BorderStyle.parseColor(parts[0]);
      this.rightColor = BorderStyle.parseColor(parts[0]);
    }
    else if (parts.length == 2) {
      this.bottomColor = BorderStyle.parseColor(parts[0]);
      this.topColor = BorderStyle.parseColor(parts[0]);
      this.leftColor = BorderStyle.parseColor(parts[1]);
      this.rightColor = BorderStyle.parseColor(parts[1]);
    }
    else if (parts.length == 3) {
      this.bottomColor = BorderStyle.parseColor(parts[2]);
      this.topColor = BorderStyle.parseColor(parts[0]);
      this.leftColor = BorderStyle.parseColor(parts[1]);
      this.rightColor = BorderStyle.parseColor(parts[1]);
    }
    else if (parts.length > 3) {
      this.bottomColor = BorderStyle.parseColor(parts[2]);
      this.topColor = BorderStyle.parseColor(parts[0]);
      this.leftColor = BorderStyle.parseColor(parts[3]);
      this.rightColor = BorderStyle.parseColor(parts[1]);
    }
  }

  /**
   * Same one-to-four positional order as setColors, applied to styles. Values are stored as given,
   * so their case is kept and names outside borderStyles are accepted.
   */
  public final void setStyles(final String values) {
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.bottomStyle = parts[0];
      this.topStyle = parts[0];
      this.leftStyle = parts[0];
      this.rightStyle = parts[0];
    }
    else if (parts.length == 2) {
      this.bottomStyle = parts[0];
      this.topStyle = parts[0];
      this.leftStyle = parts[1];
      this.rightStyle = parts[1];
    }
    else if (parts.length == 3) {
      this.bottomStyle = parts[2];
      this.topStyle = parts[0];
      this.leftStyle = parts[1];
      this.rightStyle = parts[1];
    }
    else if (parts.length > 3) {
      this.bottomStyle = parts[2];
      this.topStyle = parts[0];
      this.leftStyle = parts[3];
      this.rightStyle = parts[1];
    }
  }

  /**
   * Same one-to-four positional order as setColors, applied to widths. The strings are kept
   * unparsed until a *WidthPx call, so they are not checked here.
   */
  public final void setWidths(final String values) {
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.bottomWidth = parts[0];
      this.topWidth = parts[0];
      this.leftWidth = parts[0];
      this.rightWidth = parts[0];
    }
    else if (parts.length == 2) {
      this.bottomWidth = parts[0];
      this.topWidth = parts[0];
      this.leftWidth = parts[1];
      this.rightWidth = parts[1];
    }
    else if (parts.length == 3) {
      this.bottomWidth = parts[2];
      this.topWidth = parts[0];
      this.leftWidth = parts[1];
      this.rightWidth = parts[1];
    }
    else if (parts.length > 3) {
      this.bottomWidth = parts[2];
      this.topWidth = parts[0];
      this.leftWidth = parts[3];
      this.rightWidth = parts[1];
    }
  }

  /**
   * Same positional order as setColors, applied to paddings: "1 2 3" gives top 1, left and right
   * 2, bottom 3. Values stay unparsed strings.
   */
  public final void setPaddings(final String values) {
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.bottomPadding = parts[0];
      this.topPadding = parts[0];
      this.leftPadding = parts[0];
      this.rightPadding = parts[0];
    }
    else if (parts.length == 2) {
      this.bottomPadding = parts[0];
      this.topPadding = parts[0];
      this.leftPadding = parts[1];
      this.rightPadding = parts[1];
    }
    else if (parts.length == 3) {
      this.bottomPadding = parts[2];
      this.topPadding = parts[0];
      this.leftPadding = parts[1];
      this.rightPadding = parts[1];
    }
    else if (parts.length > 3) {
      this.bottomPadding = parts[2];
      this.topPadding = parts[0];
      this.leftPadding = parts[3];
      this.rightPadding = parts[1];
    }
  }

  /**
   * Single-side padding setters overwrite one side's raw string and leave the other sides alone.
   */
  public final void setPaddingTop(final String value) {
    this.topPadding = value;
  }

  public final void setPaddingBottom(final String value) {
    this.bottomPadding = value;
  }

  public final void setRightPadding(final String value) {
    this.rightPadding = value;
  }

  public final void setLeftPadding(final String value) {
    this.leftPadding = value;
  }

  public final void setMargins(final String values) {
    // One value sets every side. Two values: the first sets bottom and top, the second left and
    // right. Three values: top, then left and right, then bottom. Four values set top, right,
    // bottom and left in that order.
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.bottomMargin = parts[0];
      this.topMargin = parts[0];
      this.leftMargin = parts[0];
      this.rightMargin = parts[0];
    }
    else if (parts.length == 2) {
      this.bottomMargin = parts[0];
      this.topMargin = parts[0];
      this.leftMargin = parts[1];
      this.rightMargin = parts[1];
    }
    else if (parts.length == 3) {
      this.bottomMargin = parts[2];
      this.topMargin = parts[0];
      this.leftMargin = parts[1];
      this.rightMargin = parts[1];
    }
    else if (parts.length > 3) {
      this.bottomMargin = parts[2];
      this.topMargin = parts[0];
      this.leftMargin = parts[3];
      this.rightMargin = parts[1];
    }
  }

  /**
   * Single-side margin setters overwrite one side's raw string each.
   */
  public final void setMarginTop(final String value) {
    this.topMargin = value;
  }

  public final void setMarginBottom(final String value) {
    this.bottomMargin = value;
  }

  public final void setMarginLeft(final String value) {
    this.leftMargin = value;
  }

  public final void setMarginRight(final String value) {
    this.rightMargin = value;
  }

  /**
   * Each *Px reader converts its stored string with LengthUnits.convertLength at the given dpi and
   * casts the double to int, which truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. The
   * value is recomputed on every call rather than cached.
   */
  public final int bottomWidthPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.bottomWidth, dpi);
  }

  public final int leftWidthPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.leftWidth, dpi);
  }

  public final int rightWidthPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.rightWidth, dpi);
  }

  public final int topWidthPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.topWidth, dpi);
  }

  /**
   * Padding readers follow the same convert-and-truncate rule as the width readers.
   */
  public final int bottomPaddingPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.bottomPadding, dpi);
  }

  public final int leftPaddingPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.leftPadding, dpi);
  }

  public final int rightPaddingPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.rightPadding, dpi);
  }

  public final int topPaddingPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.topPadding, dpi);
  }

  /**
   * Margin readers follow the same convert-and-truncate rule as the width readers.
   */
  public final int bottomMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.bottomMargin, dpi);
  }

  public final int leftMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.leftMargin, dpi);
  }

  public final int rightMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.rightMargin, dpi);
  }

  public final int topMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.topMargin, dpi);
  }

  public final HexColor getBottomColor() {
    return this.bottomColor;
  }

  /**
   * The *ColorValue setters store a HexColor directly and bypass parseColor, so no table lookup
   * and no black default apply.
   */
  public final void setBottomColorValue(final HexColor value) {
    this.bottomColor = value;
  }

  public final HexColor getLeftColor() {
    return this.leftColor;
  }

  public final void setLeftColorValue(final HexColor value) {
    this.leftColor = value;
  }

  public final HexColor getRightColor() {
    return this.rightColor;
  }

  public final void setRightColorValue(final HexColor value) {
    this.rightColor = value;
  }

  public final HexColor getTopColor() {
    return this.topColor;
  }

  public final void setTopColorValue(final HexColor value) {
    this.topColor = value;
  }

  // Accepts "#RRGGBB" or a color name; unknown names become black.
  public static HexColor parseColor(final String input) {
    // Null gives null rather than black, which lets the color setters clear a side.
    if (input == null) {
      return null;
    }
    String color = input;
    // A value already starting with '#' skips the lookup. A name is lowercased and searched as
    // ";name=" in LatexTables.colorNames, and its code runs from just past the '=' to the next
    // ';'. With an entry ";foo=ABCDEF;" the start index is that ';', the code begins at start + 2
    // + 3, and "#ABCDEF" results.
    if (color.charAt(0) != '#') {
      if (color != null) {
        if (color.charAt(0) == '#') {
          color = color;
        }
        else {
          final String searchname = color.toLowerCase();
          final String codes = LatexTables.colorNames;
          if (codes.indexOf(';' + searchname + '=') >= 0) {
            final int startpoint = codes.indexOf(';' + searchname + '=');
            final int endpoint = codes.indexOf(";", startpoint + 1);
            color = '#' + codes.substring(startpoint + 2 + searchname.length(), endpoint);
          }
          else {
            color = "#000000";
          }
        }
      }
      else {
        color = "#000000";
      }
    }
    // The '#' is dropped and the digits keep the case they arrived in; hexToColorName supplies the
    // display name, which falls back to the upper-cased digits when no table entry has that code.
    final String digits = color.substring(1, color.length());
    final String name = BorderStyle.hexToColorName(digits);
    return new HexColor(digits, name);
  }

  /**
   * Reverse of the name lookup in parseColor: the code is upper-cased, searched as "=CODE;", and
   * the name read back from the preceding ';' up to that '='. For an entry ";foo=ABCDEF;",
   * "#abcdef" gives "foo". The first entry with the code wins, and a code with no entry returns
   * itself upper-cased, without '#'.
   */
  public static String hexToColorName(final String input) {
    if (input == null) {
      return null;
    }
    String color = input;
    if (color.charAt(0) == '#') {
      color = color.substring(1, color.length());
    }
    final String code = color.toUpperCase();
    final String colorcodes = LatexTables.colorNames;
    if (colorcodes.indexOf('=' + code + ";") >= 0) {
      final int endpoint = colorcodes.indexOf('=' + code + ";");
      final int startpoint = colorcodes.lastIndexOf(";", endpoint);
      return colorcodes.substring(startpoint + 1, endpoint);
    }
    else {
      return code;
    }
  }

  /**
   * MathMLParser.parseHex supplies the number, and the cast to char keeps only its low 16 bits, so
   * the result is always a one-character string.
   */
  public static String hexEntityToChar(final String input) {
    final char n = (char) MathMLParser.parseHex(input);
    return "" + n;
  }

  /**
   * Hex code of the first character, upper-case and without leading zeros, as toHex produces it.
   */
  public static String firstCharToHex(final String input) {
    return BorderStyle.toHex(input.charAt(0));
  }

  // Upper-case hex code without leading zeros, e.g. "00af" gives "AF".
  public static String normalizeHexCode(final String code) {
    String result = code.trim().toUpperCase();
    // The length check stops at one character, so "0000" gives "0" rather than an empty string.
    while (result.length() > 1 && result.indexOf("0") == 0) {
      result = result.substring(1);
    }
    return result;
  }

  /**
   * Integer.toHexString gives no leading zeros and, for a negative int, the eight-digit
   * two's-complement form; letters are upper-cased to match lookups such as the one in
   * hexToEntityName.
   */
  public static String toHex(final int n) {
    final String value = java.lang.Integer.toHexString(n);
    return value.toUpperCase();
  }

  public static String charHexAt(final String str, final int i) {
    // An index outside the string returns "" instead of throwing; otherwise the character's
    // upper-case hex code is returned, so index 0 of "A" gives "41".
    if (i > str.length() - 1 || i < 0) {
      return "";
    }
    else {
      return BorderStyle.toHex(str.charAt(i));
    }
  }

  public static String hexToEntityName(final int code) {
    // Looks the code up in LatexTables.entityNameTable, whose entries read ";CODE=name=name;", and
    // returns the first name, or "" when none is listed. For an entry ";ABCD=foo=bar;", code
    // 0xABCD gives "foo" because the names start two characters plus the code's length after the
    // ';' and are split on '='.
    String hex = java.lang.Integer.toHexString(code).toUpperCase();
    final List<String> results = new ArrayList<String>();
    if (!hex.equals("")) {
      while (hex.indexOf("0") == 0) {
        hex = hex.substring(1, hex.length());
      }
      String lookup = hex.toUpperCase();
      // Special cases handled here:
      if (lookup.equals("20D7")) {
        lookup = "2192";
      }
      else if (lookup.equals("8407")) {
        lookup = "8594";
      }
      // A four-digit code starting with "D" gets a leading "1" before the lookup, so "DABC" is
      // searched as "1DABC".
      if (lookup.length() == 4 && lookup.substring(0, 1).equals("D")) {
        lookup = "1" + lookup;
      }
      String table = LatexTables.entityNameTable;
      int position = table.indexOf(';' + lookup + '=');
      if (position >= 0) {
        table = table.substring(position + 2 + lookup.length(), table.indexOf(";", position + 2 + lookup.length()));
        final String[] names = table.split("=");
        for (int i = 0; i < names.length; i++) {
          results.add(names[i]);
        }
      }
    }
    if (results.size() == 0) {
      return "";
    }
    return results.get(0);
  }

  /**
   * Decodes one complete entity and returns "" for anything else. The entity must start with its
   * marker and its first ';' must be its last character. "&#x" is tested before "&#" because a hex
   * form also starts with "&#": "&#x41;" read as decimal would hand "x41" to the integer parser.
   * Named entities go through entityNameToChar, so an unknown name gives "", which callers read as
   * not an entity. Every result passes through encodeUnicode.
   */
  public static String decodeEntity(final String entity) {
    String result = "";
    if (entity.indexOf("&#x") == 0 && entity.indexOf(";") == entity.length() - 1) {
      final String hex = entity.substring(3, entity.length() - 1);
      result = BorderStyle.hexEntityToChar(hex);
    }
    else if (entity.indexOf("&#") == 0 && entity.indexOf(";") == entity.length() - 1) {
      final String digits = entity.substring(2, entity.length() - 1);
      // The digits are parsed by MathMLParser.parseIntOrDefault with 0 as its default argument,
      // and the int is cast to char.
      final int n = MathMLParser.parseIntOrDefault(digits, 0);
      result = "" + (char) n;
    }
    else if (entity.indexOf("&") == 0 && entity.indexOf(";") == entity.length() - 1) {
      final String name = entity.substring(1, entity.length() - 1);
      result = BorderStyle.entityNameToChar(name);
    }
    return BorderStyle.encodeUnicode(result);
  }

  public static String decodeAndNormalize(final String instr) {
    if (instr == null || instr.length() == 0) {
      return instr;
    }
    // The steps run in a fixed order. Entities are decoded first so that the combining merge finds
    // real characters rather than entity text, replaceEntityNames works on the decoded output, and
    // whitespace is normalized last so that spaces produced by decoding are collapsed and trimmed
    // too.
    String results = instr;
    results = BorderStyle.decodeEntities(results, "");
    results = BorderStyle.replaceEntityNames(results);
    results = BorderStyle.encodeUnicode(results);
    results = BorderStyle.replaceCombiningChars(results);
    results = BorderStyle.normalizeWhitespace(results);
    return results;
  }

  /**
   * Each UTF-16 unit above 127 is replaced by "&name;" when hexToEntityName knows a name for it
   * and kept otherwise; ASCII, including '&' and '<', is copied unchanged. Null gives "". A
   * character outside the basic plane is examined as two separate units.
   */
  public static String escapeNonAscii(final String input) {
    if (input == null) {
      return "";
    }
    StringBuffer results = new StringBuffer("");
    for (int i = 0; i < input.length(); i++) {
      final char ch = input.charAt(i);
      final int value = input.charAt(i);
      if (value > 127) {
        final String name = BorderStyle.hexToEntityName(value);
        if (name.length() > 0) {
          results.append("&" + name + ";");
        }
        else {
          results.append("" + ch);
        }
      }
      else {
        results.append("" + ch);
      }
    }
    return results.toString();
  }

  public static String decodeExcept(final String input, final String skipchars) {
    // Uses the same pipeline as decodeAndNormalize, but entities listed in skipchars (",&x;,...")
    // survive it and are decoded only at the end. Their characters therefore miss the combining
    // merge and the whitespace collapse: two skipped "&#32;" remain two spaces. skipchars must not
    // be null.
    if (input == null || input.length() == 0) {
      return input;
    }
    String result = input;
    result = BorderStyle.decodeEntities(result, skipchars);
    result = BorderStyle.replaceEntityNames(result);
    result = BorderStyle.encodeUnicode(result);
    result = BorderStyle.replaceCombiningChars(result);
    result = BorderStyle.normalizeWhitespace(result);
    // skipchars is split on ',' and the empty pieces from its leading and trailing commas are
    // skipped; each remaining entity is decoded and every occurrence of it replaced with its
    // character.
    final String[] codes = skipchars.split(",");
    for (int i = 0; i < codes.length; i++) {
      if (codes[i].length() > 0) {
        final String decoded = BorderStyle.decodeEntity(codes[i]);
        // An entry that does not decode stays in the text as written.
        if (decoded.length() > 0) {
          result = BorderStyle.replaceAll(result, codes[i], decoded);
        }
      }
    }
    return result;
  }

  /**
   * Reverse lookup in entityNameTable. "=name;" finds a name at the end of an entry and "=name="
   * one followed by another name; either way the code is the text from the preceding ';' to the
   * entry's first '='. With ";ABCD=foo=bar;", "bar" matches the first search and "foo" the second,
   * and both give "ABCD". Matching is case-sensitive and the first entry found wins.
   */
  public static String entityNameToCode(final String name) {
    if (name == null || name.equals("")) {
      return "";
    }
    String code = "";
    String table = LatexTables.entityNameTable;
    int position = table.indexOf('=' + name + ';');
    if (position >= 0) {
      final int start = table.lastIndexOf(";", position);
      code = table.substring(start + 1, table.indexOf("=", start));
    }
    else {
      position = table.indexOf('=' + name + '=');
      if (position >= 0) {
        final int start = table.lastIndexOf(";", position);
        code = table.substring(start + 1, table.indexOf("=", start));
      }
    }
    if (code.equals("")) {
      return "";
    }
    return code;
  }

  /**
   * Unknown or empty names give ""; otherwise the hex code becomes a one-character string through
   * hexEntityToChar.
   */
  public static String entityNameToChar(final String name) {
    String input = name;
    final String code = BorderStyle.entityNameToCode(input);
    if (code.equals("")) {
      return "";
    }
    input = BorderStyle.hexEntityToChar(code);
    return input;
  }

  /**
   * The character for code 2003, tab, newline and carriage return become spaces, runs of spaces
   * are collapsed and the ends trimmed of everything below '!'. The loop is needed because
   * replaceAll does not rescan its own output: four spaces become two in one pass and one in the
   * next. The characters for codes A0 and FFA0 are turned into spaces only after trimming and
   * collapsing, so each keeps its own place as a space.
   */
  private static String normalizeWhitespace(String result) {
    result = BorderStyle.replaceAll(result, BorderStyle.hexEntityToChar("2003"), " ");
    result = BorderStyle.replaceAll(result, "\t", " ");
    result = BorderStyle.replaceAll(result, "\n", " ");
    result = BorderStyle.replaceAll(result, "\r", " ");
    while (result.indexOf("  ") >= 0) {
      result = BorderStyle.replaceAll(result, "  ", " ");
    }
    result = BorderStyle.trimTrailing(BorderStyle.trimLeading(result));
    result = BorderStyle.replaceAll(result, BorderStyle.hexEntityToChar("A0"), " ");
    result = BorderStyle.replaceAll(result, BorderStyle.hexEntityToChar("FFA0"), " ");
    return result;
  }

  // Looks up the hex code of the base character for a combining code in the combining tables.
  public static String findCombiningBase(final String code) {
    // Only four-character codes starting with "E" are looked up; anything else, null included,
    // gives null, as does a code found in none of the tables. The tables are tried in a fixed
    // order and the first holding "=code;" supplies the key through lookupKeyForValue.
    if (code != null && code.length() == 4 && code.indexOf("E") == 0) {
      if (LatexTables.combiningE.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningE);
      }
      if (LatexTables.combiningG.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningG);
      }
      if (LatexTables.combiningH.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningH);
      }
      if (LatexTables.combiningI.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningI);
      }
      if (LatexTables.combiningF.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningF);
      }
      if (LatexTables.combiningJ.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningJ);
      }
      if (LatexTables.combiningK.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningK);
      }
      if (LatexTables.combiningL.indexOf("=" + code + ";") >= 0) {
        return BorderStyle.lookupKeyForValue(code, LatexTables.combiningL);
      }
      return null;
    }
    return null;
  }

  /**
   * Returns the text between the ';' before "=code;" and that '=', so an entry ";41=E001;" yields
   * "41" for "E001". The caller checks that the search string is present before calling.
   */
  private static String lookupKeyForValue(final String code, final String table) {
    final int endpoint = table.indexOf("=" + code + ";");
    return table.substring(table.lastIndexOf(";", endpoint) + 1, endpoint);
  }

  // Replaces every decoded entity with its character, except entities listed in skipchars (",&name;,").
  public static String decodeEntities(String input, final String skipchars) {
    // A negative start is treated as 0 by indexOf. After a replacement the scan stays at the same
    // position, so decoded text that starts a new entity is decoded in turn: "&#38;#65;" becomes
    // "&#65;", which is then decoded. Text from an '&' to the next ';' that does not decode, or is
    // listed in skipchars, is stepped over.
    int pos = -1;
    while (input.indexOf("&", pos) >= 0) {
      pos = input.indexOf("&", pos);
      final int end = input.indexOf(";", pos);
      if (end >= 0) {
        // The candidate runs from this '&' to the next ';', even across other '&' characters: in
        // "&a &#65;" the first candidate is "&a &#65;", which does not decode, so pos moves on and
        // the next '&' yields "&#65;", which is then tried on its own.
        final String entity = input.substring(pos, end + 1);
        final String decoded = BorderStyle.decodeEntity(entity);
        if (decoded.length() > 0 && skipchars.indexOf("," + entity + ",") == -1) {
          input = input.substring(0, pos) + decoded + input.substring(end + 1);
          continue;
        }
        pos++;
        continue;
      }
      // An '&' with no ';' anywhere after it is stepped over in the same way.
      pos++;
    }
    return input;
  }

  /** decodeEntities without a skip list; null stays null. */
  public static String decodeEntities(final String input) {
    return input == null ? null : BorderStyle.decodeEntities(input, "");
  }

  // Restores entity names whose first character was decoded together with a shorter entity.
  private static String replaceEntityNames(final String input) {
    String result = input;
    int pos = 0;
    // At each position every rule is tried in order, but a match writes a string starting with '&'
    // there and no rule's character is '&', so at most one rule fires per position before pos
    // moves on by one. With code 215 and key "d;", that character followed by "d;" becomes
    // "&timesd;".
    while (pos < result.length()) {
      result = BorderStyle.replaceEntityAt(result, pos, 247, "ontimes;", "&divide");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "cc;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "cir;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "dot;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "lPar;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "quest;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "rapprox;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "rarr;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "rdot;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "reqless;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "reqqless;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "rless;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 62, "rsim;", "&gt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "cc;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "cir;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "dot;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "hree;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "imes;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "larr;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "quest;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "ri;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "rie;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "rif;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 60, "rPar;", "&lt");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "indot;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "inE;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "inva;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "invb;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "invc;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "niva;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "nivb;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "nivc;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 172, "ni;", "&not");
      result = BorderStyle.replaceEntityAt(result, pos, 182, "llel;", "&para");
      result = BorderStyle.replaceEntityAt(result, pos, 215, "b;", "&times");
      result = BorderStyle.replaceEntityAt(result, pos, 215, "bar;", "&times");
      result = BorderStyle.replaceEntityAt(result, pos, 215, "d;", "&times");
      result = BorderStyle.replaceEntityAt(result, pos, 162, "erdot;", "&cent");
      result = BorderStyle.replaceEntityAt(result, pos, 169, "sr;", "&copy");
      pos++;
    }
    return result;
  }

  private static String replaceEntityAt(final String result, final int pos, final int c, final String key,
      final String replace) {
    // pos must lie inside result, and the key may end exactly at the end of the string. On a match
    // only the character at pos is replaced and the key stays: replace "&gt" with key "cc;" gives
    // "&gtcc;".
    final char ch = result.charAt(pos);
    if (ch != c) {
      return result;
    }
    else if (result.length() < pos + 1 + key.length()) {
      return result;
    }
    else if (result.substring(pos + 1, pos + 1 + key.length()).equals(key)) {
      return result.substring(0, pos) + replace + key
          + result.substring(pos + 1 + key.length(), result.length());
    }
    return result;
  }

  private static String replaceCombiningChars(String instr) {
    // A merge needs a base and a mark, so strings shorter than two characters return at once. Each
    // table is paired with its own mark and applied in a fixed order, so a character composed by
    // one pass can serve as the base for a later pass.
    if (instr == null || instr.length() < 2) {
      return instr;
    }
    String table;
    String results = instr;
    String markHex;
    table = LatexTables.combiningE;
    markHex = "6A";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    table = LatexTables.combiningG;
    markHex = "331";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    table = LatexTables.combiningH;
    markHex = "333";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    table = LatexTables.combiningI;
    markHex = "338";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    table = LatexTables.combiningF;
    markHex = "200A";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    table = LatexTables.combiningJ;
    markHex = "20D2";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    table = LatexTables.combiningK;
    markHex = "20E5";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    table = LatexTables.combiningL;
    markHex = "FE00";
    results = BorderStyle.replaceCombiningChar(results, markHex, table);
    return results;
  }

  // Merges a base character followed by the combining character into the precomposed character from the table.
  private static String replaceCombiningChar(final String instr, final String markHex, final String table) {
    String results = instr;
    String baseHex;
    final String mark = BorderStyle.hexEntityToChar(markHex);
    // indexOf treats the -1 start as 0. A mark at index 0 has no base and is skipped, as is a mark
    // whose preceding character's hex code is not a key in the table. The key is matched as
    // ";HEX=" and the composed code read up to the next ';'.
    for (int i = -1; (i = results.indexOf(mark, i)) >= 0; i++) {
      if (i <= 0) {
        continue;
      }
      baseHex = BorderStyle.charHexAt(results, i - 1);
      if (table.indexOf(';' + baseHex + '=') < 0) {
        continue;
      }
      final int pos = table.indexOf(';' + baseHex + '=');
      final String composedHex = table.substring(pos + (';' + baseHex + '=').length(),
          table.indexOf(";", pos + (';' + baseHex + '=').length()));
      final String composed = BorderStyle.hexEntityToChar(composedHex);
      // Base and mark become one character, so the string shrinks by one; i-- together with the
      // loop's i++ starts the next search right after the composed character. For "x" + mark + "y"
      // with x in the table, the result is the composed character followed by "y".
      results = results.substring(0, i - 1) + composed + results.substring(i + 1, results.length());
      i--;
    }
    return results;
  }

  /**
   * Rebuilds the string one UTF-16 unit at a time through MathMLParser.charToString, so the result
   * is whatever that method returns for each code.
   */
  public static String encodeUnicode(final String instr) {
    int uchar;
    String results = "";
    for (int i = 0; i < instr.length(); i++) {
      uchar = instr.charAt(i);
      if (uchar > 65536) {
        uchar -= 65536;
      }
      results += MathMLParser.charToString(uchar);
    }
    return results;
  }

  // Replaces a few entities and characters with plain equivalents.
  public static String normalizeSymbols(String input) {
    // The same '&'-to-';' scan as decodeEntities, except that every candidate is written back:
    // unlisted text is replaced by itself, so pos moves past it, and "&#65279;" is replaced by
    // nothing, which leaves pos on the text that followed it.
    int pos = -1;
    int end;
    while (input.indexOf("&", pos) >= 0) {
      pos = input.indexOf("&", pos);
      end = input.indexOf(";", pos);
      if (end >= 0) {
        final String entity = input.substring(pos, end + 1);
        String replacement = entity;
        if (entity.equals("&minus;")) {
          replacement = "-";
        }
        else if (entity.equals("&mid;")) {
          replacement = "|";
        }
        else if (entity.equals("&emsp13;")) {
          replacement = " ";
        }
        else if (entity.equals("&par;")) {
          replacement = "&Verbar;";
        }
        else if (entity.equals("&#65279;")) {
          replacement = "";
        }
        // pos then moves past the replacement, so "&Verbar;" put in for "&par;" is not examined
        // again.
        input = input.substring(0, pos) + replacement + input.substring(end + 1);
        pos += replacement.length();
        continue;
      }
      pos++;
    }
    String result = "";
    // A second pass rewrites four character codes one unit at a time through
    // MathMLParser.charToString, so text that arrived as characters rather than entities is mapped
    // as well.
    for (int i = 0; i < input.length(); i++) {
      int value = input.charAt(i);
      if (value == 8722) {
        value = '-'; // u2212
      }
      if (value == 774) {
        value = 9181; // u0306 => u23DD
      }
      if (value == 8193) {
        value = ' '; // u2001
      }
      if (value == 771) {
        value = '~'; // u0303
      }
      result += MathMLParser.charToString(value);
    }
    return result;
  }

  public static void removeEmptyNodes(final MathNode node) {
    // Named children are recursed into, as is every child of a "t" node, whose whitespace is kept.
    // An unnamed child whose text trims to nothing goes to MathRenderer.removeChild, and the index
    // steps back so slot i is read again.
    final String parentName = node.getName();
    String value;
    for (int i = 0; i < node.getChildren().length; i++) {
      final MathNode child = node.getChildren()[i];
      if (child.getName() != null || parentName.equals("t")) {
        BorderStyle.removeEmptyNodes(child);
        continue;
      }
      // An unnamed child is judged by its toString() text; trimLeading runs first, so an all-blank
      // value is already "" when trimTrailing sees it.
      value = child.toString();
      value = BorderStyle.trimTrailing(BorderStyle.trimLeading(value));
      if (value.length() == 0) {
        MathRenderer.removeChild(node, child.getIndex());
        i--;
      }
    }
  }

  // Removes xmlns: attributes and namespace prefixes from tags.
  public static String stripXmlnsAttributes(String instr) {
    int startpoint, valuepoint, endpoint, endpoint2;
    // Each pass cuts from the space before "xmlns" up to the next space or '>' after the value
    // start, whichever comes first, and the search restarts from the beginning. In '<math
    // xmlns="u">' the value starts two past '=', no space follows, and cutting up to '>' leaves
    // "<math>".
    while (instr.indexOf(" xmlns") >= 0) {
      startpoint = instr.indexOf(" xmlns");
      // the value starts past the '=' and its opening quote, whatever its scheme
      valuepoint = instr.indexOf("=", startpoint) + 2;
      endpoint = instr.length();
      endpoint2 = instr.indexOf(" ", valuepoint);
      if (endpoint2 >= 0) {
        endpoint = endpoint2;
      }
      endpoint2 = instr.indexOf(">", valuepoint);
      if ((endpoint2 >= 0) && (endpoint2 < endpoint)) {
        endpoint = endpoint2;
      }
      instr = instr.substring(0, startpoint) + instr.substring(endpoint, instr.length());
    }
    // Namespace prefixes on tag names are removed once every xmlns attribute is gone.
    instr = BorderStyle.stripTagPrefixes(instr);
    return instr;
  }

  /**
   * Visits each '<'...'>' tag. The prefix is the text from the name start, past "</" for a closing
   * tag, to the tag's first ':'; every "prefix:" in the tag is removed and stripColons drops
   * prefixes left on attributes. "<m:mi xlink:href='a'" becomes "<mi href='a'". A tag with no ':'
   * is left alone, and a '<' with no '>' after it ends the scan.
   */
  private static String stripTagPrefixes(String instr) {
    int startpoint, endpoint, namepoint;
    String tag, prefix;
    startpoint = instr.indexOf("<");
    while (startpoint >= 0) {
      endpoint = instr.indexOf(">", startpoint);
      if (endpoint == -1) {
        break;
      }
      tag = instr.substring(startpoint, endpoint);
      namepoint = 1;
      if (tag.indexOf("</") == 0) {
        namepoint = 2;
      }
      if (tag.indexOf(":") >= 0) {
        prefix = tag.substring(namepoint, tag.indexOf(":"));
        tag = BorderStyle.replaceAll(tag, prefix + ":", "");
        tag = BorderStyle.stripColons(tag);
        instr = instr.substring(0, startpoint) + tag + instr.substring(endpoint, instr.length());
      }
      // The next search starts after the rewritten tag, whose length may have shrunk, so text
      // inside that tag is not scanned again.
      startpoint = instr.indexOf("<", startpoint + tag.length());
    }
    return instr;
  }

  // Drops the prefix before each remaining colon, back to the preceding space.
  private static String stripColons(String instr) {
    int colonpoint, spacepoint;
    while (instr.indexOf(":") != -1) {
      colonpoint = instr.indexOf(":");
      spacepoint = instr.lastIndexOf(" ", colonpoint);
      // A colon with no space before it ends the method and leaves that colon and any later ones
      // in place.
      if (spacepoint == -1) {
        return instr;
      }
      else {
        instr =
            instr.substring(0, spacepoint + 1)
                + instr.substring(colonpoint + 1, instr.length());
      }
    }
    return instr;
  }

  /**
   * Every leading character below '!' is dropped, which covers the space and all control
   * characters, tab and newline among them; a string made only of such characters gives "".
   */
  public static String trimLeading(final String instr) {
    String value;
    if (instr.equals("")) {
      return "";
    }
    value = instr;
    while (value.length() != 0) {
      final char c = value.charAt(0);
      if (c >= '!') {
        return value;
      }
      value = value.substring(1, value.length());
    }
    return "";
  }

  /**
   * Drops trailing characters below '!'. The loop stops only at a character at or above '!', so
   * the input must be empty or hold at least one such character; every call in this class trims
   * the leading side first, which turns an all-blank string into "".
   */
  public static String trimTrailing(final String instr) {
    String value;
    if (instr.equals("")) {
      return "";
    }
    value = instr;
    char c = value.charAt(value.length() - 1);
    while (c < '!') {
      value = value.substring(0, value.length() - 1);
      c = value.charAt(value.length() - 1);
    }
    return value;
  }

  public static String trim(final String instr) {
    // trimLeading must run first: it returns "" for an all-blank string, which trimTrailing
    // accepts.
    return BorderStyle.trimTrailing(BorderStyle.trimLeading(instr));
  }

  /**
   * Literal, non-regex replacement scanning left to right. After each replacement pos jumps past
   * the inserted value, so a value containing the key does not loop: replacing "a" with "aa" in
   * "a" gives "aa". The output is not rescanned, so "    " with key "  " and value " " gives "  ",
   * not " ".
   */
  public static String replaceAll(String instr, final String key, final String value) {
    int pos;
    pos = -1;
    while (instr.indexOf(key, pos) != -1) {
      pos = instr.indexOf(key, pos);
      instr =
          instr.substring(0, pos) + value + instr.substring(pos + key.length(), instr.length());
      pos += value.length();
    }
    return instr;
  }

  /** replaceAll; null text stays null. */
  public static String replace(final String instr, final String key, final String value) {
    return instr == null ? null : BorderStyle.replaceAll(instr, key, value);
  }

  // Replaces the first occurrence of key at or after pos.
  public static String replaceAt(final String instr, final int pos, final String key, final String value) {
    // A pos past the end or a missing key returns the input unchanged; a negative pos searches
    // from the start.
    if (instr.indexOf(key, pos) == -1) {
      return instr;
    }
    final int startpoint = instr.indexOf(key, pos);
    final int endpoint = startpoint + key.length();
    return instr.substring(0, startpoint) + value + instr.substring(endpoint, instr.length());
  }

  /**
   * Cuts each span from key1 through the first key2 after it, both markers included, and searches
   * again from the start of the shortened text. removeBetween("a<!--x-->b", "<!--", "-->") gives
   * "ab". A key1 with no key2 after it ends the work and leaves the rest as it is.
   */
  public static String removeBetween(final String input, final String key1, final String key2) {
    int pos1 = -1;
    int pos2 = -1;
    String result = input;
    pos1 = result.indexOf(key1);
    while (pos1 >= 0) {
      pos2 = result.indexOf(key2, pos1);
      if (pos2 == -1) {
        return result;
      }
      result = result.substring(0, pos1) + result.substring(pos2 + key2.length(), result.length());
      pos1 = result.indexOf(key1);
    }
    return result;
  }

  /**
   * Only '<' and '>' are escaped and '&' is left, so existing entities survive. i jumps to the end
   * of the inserted entity so the loop goes on with the next original character: "a<b" gives
   * "a&lt;b".
   */
  public static String escapeAngleBrackets(String instr) {
    char ch;
    String entity;
    for (int i = 0; i < instr.length(); i++) {
      ch = instr.charAt(i);
      if (ch == '<') {
        entity = "&lt;";
        instr = instr.substring(0, i) + entity + instr.substring(i + 1, instr.length());
        i += entity.length() - 1;
      }
      else if (ch == '>') {
        entity = "&gt;";
        instr = instr.substring(0, i) + entity + instr.substring(i + 1, instr.length());
        i += entity.length() - 1;
      }
    }
    return instr;
  }
  /**
   * Escapes the XML special characters '&', '<', '>' and '"' of a text or attribute value; null
   * gives "".
   */
  public static String escapeXml(final String instr) {
    if (instr == null) {
      return "";
    }
    // Unlike escapeAngleBrackets, '&' is escaped too, so text that already holds entities is
    // escaped again: "&lt;" becomes "&amp;lt;". Single quotes are left as they are.
    final StringBuffer result = new StringBuffer("");
    for (int i = 0; i < instr.length(); i++) {
      final char ch = instr.charAt(i);
      if (ch == '&') {
        result.append("&amp;");
      }
      else if (ch == '<') {
        result.append("&lt;");
      }
      else if (ch == '>') {
        result.append("&gt;");
      }
      else if (ch == '"') {
        result.append("&quot;");
      }
      else {
        result.append(ch);
      }
    }
    return result.toString();
  }


  /**
   * Four spaces per level, or "" when indenting is off; a level of zero or less also gives "".
   */
  public static String indent(final int n, final boolean enabled) {
    if (!enabled) {
      return "";
    }
    StringBuffer s = new StringBuffer("");
    for (int i = 0; i < n; i++) {
      s.append("    ");
    }
    return s.toString();
  }

  /**
   * Adds a newline only when indented is true; otherwise the value is returned unchanged.
   */
  public static String appendNewlineIf(final String value, final boolean indented) {
    if (!indented) {
      return value;
    }
    return value + "\n";
  }

  /**
   * Convert LaTeX markup to a MathML XML string.
   */
  public static String convertLatexToMathml(final String instr) {
    String input;
    // Text-level rewrites run before any parsing, innermost first: matrices are converted, then
    // fences processed, then LaTeX commands mapped.
    input =
        LatexSymbolConverter.mapLatexCommands(FencedLatexHandler.processFences(LatexMatrixHandler
            .convertMatrices(instr)));
    final DocumentNode root = new DocumentNode(input);
    root.parse();

    // Marker pairs are split out in this order. "$$" must come before "$": a "$" search would take
    // the two halves of "$$" as an empty region, turning "$$x$$" into an empty math node followed
    // by raw text "x$$".
    BorderStyle.splitMarkedRegions(root, "\\begin{equation}", "\\end{equation}");
    BorderStyle.splitMarkedRegions(root, "\\begin{math}", "\\end{math}");
    BorderStyle.splitMarkedRegions(root, "\\begin{displaymath}", "\\end{displaymath}");
    BorderStyle.splitMarkedRegions(root, "\\[", "\\]");
    BorderStyle.splitMarkedRegions(root, "\\(", "\\)");
    BorderStyle.splitMarkedRegions(root, "$$", "$$");
    BorderStyle.splitMarkedRegions(root, "$", "$");
    List<LatexNode> children = root.getChildren();
    // In raw text left outside math regions "\$" becomes "$", and children whose text is empty are
    // removed, with i-- so that the next child, now at slot i, is not skipped.
    for (int i = 0; i < children.size(); i++) {
      LatexNode child = children.get(i);
      String value = child.getText();
      if (child instanceof RawTextNode) {
        value = BorderStyle.replaceAll(value, "\\$", "$");
        child.setText(value);
      }
      if (value.length() == 0) {
        children.remove(i);
        i--;
      }
    }

    // wrapCommands then rewrites each group of command names into marker form, one handler's names
    // and marker per call; it touches only the math mode children of the root.
    LatexSpaceHandler.splitOnSpaceCommands(root);
    BorderStyle.wrapCommands(root, LatexBarHandler.getBarNameList(), LatexBarHandler
        .getHardcodedMarker());
    BorderStyle.wrapCommands(root, LatexFracHandler.getFracNameList(), LatexFracHandler.getFracMarker());
    BorderStyle.wrapCommands(root, LatexScriptHandler.getLimitOperators(), LatexScriptHandler
        .getSubSupMarker());
    BorderStyle.wrapCommands(root, LatexFunctionHandler.getFunctionNames(), LatexFunctionHandler
        .getFunctionMarker());
    BorderStyle.wrapCommands(root, LatexSpaceHandler.getSpaceNames(), LatexSpaceHandler
        .getLatexSpaceMarker());
    BorderStyle.wrapCommands(root, LatexStyleHandler.getStyleNameList(), LatexStyleHandler
        .getStyleMarker());
    BorderStyle.wrapCommands(root, LatexEnvHandler.getEnvNames(), LatexEnvHandler.getEnvMarker());
    BorderStyle.wrapCommands(root, LatexTextHandler.getTextNames(), LatexTextHandler.getTextMarker());
    BorderStyle
        .wrapCommands(root, LatexEscapeHandler.getEscapeNames(), LatexEscapeHandler.getEscapeMarker());
    LatexScriptHandler.applyScripts(root);
    // parse the braces of every math mode region into child blocks
    children = root.getChildren();
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      if (child instanceof MathModeNode) {
        String value = child.getText();
        // The text is cleared before parsing, so the node is left holding only the blocks that
        // parseBraces adds.
        child.setText(null);
        BorderStyle.parseBraces(child, value);
      }
    }
    // Collapses single-child wrapper blocks before the handler passes below walk the tree.
    flattenSingleChildBlocks(root);

    LatexEscapeHandler.applyEscapes(root);
    FencedLatexHandler.buildFences(root);
    LatexMatrixHandler.applyMatrices(root);
    LatexFunctionHandler.applyFunctions(root);
    LatexBarHandler.applyBars(root);
    LatexSpaceHandler.convertSpaceTokens(root);
    LatexStyleHandler.applyStyles(root);
    LatexEnvHandler.applyEnvironments(root);
    LatexTextHandler.applyTextCommands(root);
    // Operator dictionary names arrive as one ';'-separated string; splitOnTokens skips the empty
    // names that splitting can leave.
    BorderStyle.splitOnTokens(root, OperatorTable.getDictionaryNames().split(";"));
    LatexFracHandler.applyFractions(root);
    LatexScriptHandler.groupScripts(root);
    LatexScriptHandler.convertPrescripts(root);
    // splitWords adds new block nodes, so flattening and merging run again after it to remove the
    // wrappers that it and the earlier passes leave behind.
    splitWords(root);
    flattenSingleChildBlocks(root);
    mergeBlocks(root);
    root.finish();
    root.applyStyle(root.getStyle());
    root.normalize();
    return root.toXml(0);

  }

  /**
   * Replaces a "block" child that has exactly one child with a listed tag by that grandchild. The
   * grandchild merges in the block's style and inherits a resolved mark; this method never clears
   * the mark. i-- re-examines the new occupant, so nested wrappers collapse in one pass:
   * block(block(mfrac)) becomes the mfrac. Non-block children are never replaced. The whole tree
   * is then visited recursively.
   */
  public static void flattenSingleChildBlocks(final LatexNode block) {
    final List<LatexNode> children = block.getChildren();
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      final List<LatexNode> grandchildren = child.getChildren();
      if (grandchildren.size() == 1) {
        boolean merge = false;
        final LatexNode grandchild = grandchildren.get(0);
        if ("block".equals(child.getTagName())) {
          if ("block".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("mfrac".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("multi".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("mo".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("runtime".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("mfenced".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("matrix".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("mphantom".equals(grandchild.getTagName())) {
            merge = true;
          }
          else if ("textmode".equals(grandchild.getTagName())) {
            merge = true;
          }
        }
        if (merge) {
          // the grandchild replaces the child and takes over its style
          grandchild.getStyle().merge(child.getStyle());
          if (child.isResolved()) {
            grandchild.markResolved(true);
          }
          block.getChildren().remove(i);
          block.getChildren().add(i, grandchild);
          i--;
        }
      }
    }
    final List<LatexNode> updatedChildren = block.getChildren();
    for (int i = 0; i < updatedChildren.size(); i++) {
      final LatexNode child = updatedChildren.get(i);
      BorderStyle.flattenSingleChildBlocks(child);
    }
  }

  /**
   * Unwraps a "block" child into its parent when the parent is a block, math, mathmode or mfenced
   * node; children with math attributes or without children are left. The grandchildren take the
   * block's slot in order, and i-- re-examines the first of them, so nested blocks open fully:
   * math[block[a, block[b]], c] ends as math[a, b, c].
   */
  public static void mergeBlocks(final LatexNode block) {
    boolean merge;
    final List<LatexNode> children = block.getChildren();
    for (int i = 0; i < children.size(); i++) {
      merge = false;
      final LatexNode child = children.get(i);
      final LatexNode parent = block;
      if (child.getMathAttributes().length() > 0) {
      }
      else if (child.getChildren().size() == 0) {
      }
      else if ("block".equals(parent.getTagName()) || "math".equals(parent.getTagName())
          || "mathmode".equals(parent.getTagName()) || "mfenced".equals(parent.getTagName())) {
        if ("block".equals(child.getTagName())) {
          merge = true;
        }
      }
      if (merge) {
        block.getChildren().remove(i);
        final List<LatexNode> grandchildren = child.getChildren();
        for (int j = 0; j < grandchildren.size(); j++) {
          block.getChildren().add(i + j, grandchildren.get(j));
        }
        i--;
      }
    }
    final List<LatexNode> updatedChildren = block.getChildren();
    for (int i = 0; i < updatedChildren.size(); i++) {
      final LatexNode child = updatedChildren.get(i);
      BorderStyle.mergeBlocks(child);
    }
  }

  /**
   * The text of every node except RawTextNode is trimmed, and blank text removes the node. Text
   * containing a space keeps its first word and moves the rest into a new "block" leaf right after
   * it. The loop reaches that leaf next, so "a b c" ends as "a", "b", "c". The new leaf is
   * resolved when the original's style is braced. A resolved (braced) block keeps its place, as a
   * fraction or script operand is taken by position: both pieces become its children.
   */
  public static void splitWords(final LatexNode block) {
    final List<LatexNode> children = block.getChildren();
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      if (child instanceof RawTextNode) {
        continue;
      }
      final String value = child.getText();
      if (value == null) {
        continue;
      }
      // The trimmed text replaces the original even when no split follows; a node trimmed to
      // nothing is removed, and i-- keeps the next node, now at slot i, in view.
      String trimmed = BorderStyle.trimTrailing(BorderStyle.trimLeading(value));
      child.setText(trimmed);
      if (trimmed.length() == 0) {
        children.remove(i);
        i--;
      }
      else if (trimmed.indexOf(" ") >= 0) {
        // Only the first space splits: the rest of the text, trimmed, goes to wordNode, and any
        // further spaces in it are split when the loop or the recursion reaches that node.
        final int j = trimmed.indexOf(" ");
        String left = trimmed.substring(0, j);
        left = BorderStyle.trimTrailing(BorderStyle.trimLeading(left));
        final String right = trimmed.substring(j, trimmed.length());
        trimmed = BorderStyle.trimTrailing(BorderStyle.trimLeading(right));
        child.setText(left);
        final BlockNode wordNode = new BlockNode("block");
        wordNode.setText(trimmed);
        wordNode.markResolved(child.getStyle().isBraced());
        if (child.isResolved() && "block".equals(child.getTagName())) {
          final BlockNode leftNode = new BlockNode("block");
          leftNode.setText(left);
          child.setText(null);
          child.getChildren().add(leftNode);
          child.getChildren().add(wordNode);
        }
        else {
          children.add(i + 1, wordNode);
        }
      }
    }
    // The recursion also visits the two leaves added inside a resolved block, which is how their
    // remaining words get split.
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      BorderStyle.splitWords(child);
    }
  }

  // Returns the offset of the closing brace, or 0 at the end of the input.
  private static int parseBraces(final LatexNode block, final String instr) {
    // Scans the text and adds child blocks to block. Each '{' opens a resolved block and recurses
    // on the rest of the text; the offset returned is relative to that remainder, so i += it lands
    // on the matching '}' and i++ steps past it. Text between braces grows one unresolved block,
    // restarted through lastpos. "a{b}c" gives block "a", a resolved block holding block "b", then
    // block "c".
    LatexNode child = null;
    String value;
    char c;
    int lastpos = 0;
    int i = 0;
    if (instr == null || instr.length() <= 0) {
      return 0;
    }
    while (true) {
      c = instr.charAt(i);
      if (c == '{') {
        i++;
        child = new BlockNode("block");
        child.markResolved(true);
        block.getChildren().add(child);
        i += BorderStyle.parseBraces(child, instr.substring(i, instr.length()));
        i++;
        lastpos = i;
        child = null;
      }
      else if (c == '}') {
        return i;
      }
      else {
        if (child == null) {
          child = new BlockNode("block");
          block.getChildren().add(child);
        }
        // The block's text is reset to everything from lastpos through i on each character, so it
        // ends holding the whole run rather than only the last character.
        value = instr.substring(lastpos, i + 1);
        child.setText(value);
        i++;
      }
      if (i >= instr.length()) {
        return 0;
      }
    }
  }

  // Divide DocumentNode children into raw text and mathmode children
  // according to begin and end marker pairs.
  private static void splitMarkedRegions(final LatexNode root, final String startmarker, final String endmarker) {
    int i, startpos, endpos;
    boolean split;
    LatexNode child;
    RawTextNode node;
    MathModeNode newchild;
    String value, content;
    List<LatexNode> children;
    // Each pass splits at most one region and then rescans from the start, because the list it
    // iterates has changed; the loop ends when a pass splits nothing. A split leaves raw text
    // before and after the new math node, and the after part is searched on a later pass: "a $x$ b
    // $y$" yields raw, math x, raw, math y, raw.
    do {
      split = false;
      children = root.getChildren();
      for (i = 0; i < children.size(); i++) {
        child = children.get(i);
        if (!(child instanceof RawTextNode)) {
          continue;
        }
        value = child.getText();
        if (value == null) {
          continue;
        }
        startpos = BorderStyle.indexOfUnescaped(value, startmarker, -1);
        if (startpos < 0) {
          continue;
        }
        // The end marker is searched only after the whole start marker, so with "$" the same
        // character cannot close the region it opens.
        endpos = BorderStyle.indexOfUnescaped(value, endmarker, startpos + startmarker.length());
        if (endpos < 0) {
          continue;
        }
        // The child is replaced in place by three nodes: raw text before the region, the math node
        // and raw text after it; either raw part may be empty.
        children.remove(i);
        node = new RawTextNode();
        node.setText(value.substring(0, startpos));
        children.add(i, node);
        content = value.substring(startpos + startmarker.length(), endpos);
        newchild = new MathModeNode();
        // equation regions are marked as numbered, and math, \( and $ regions are inline.
        // displaymath, \[ and $$ regions get neither mark.
        if (startmarker.equals("\\begin{equation}")) {
          newchild.markNumbered(true);
        }
        else if (startmarker.equals("\\begin{math}") || startmarker.equals("\\(")
            || startmarker.equals("$")) {
          newchild.getStyle().setInline("true");
        }
        content = BorderStyle.trimTrailing(BorderStyle.trimLeading(content));
        content = BorderStyle.replaceAll(content, "\\$", "$");
        content = BorderStyle.replaceAll(content, "\\#", "#");
        newchild.setText(content);
        children.add(i + 1, newchild);
        node = new RawTextNode();
        node.setText(value.substring(endpos + endmarker.length()));
        children.add(i + 2, node);
        split = true;
        break;
      }
    }
    while (split);
  }

  // Finds the marker, skipping a "$" escaped as "\$".
  private static int indexOfUnescaped(final String value, final String marker, final int startpos) {
    int loc;
    // Escaping is checked only for the single "$" marker. For it, an occurrence right after '\' is
    // passed over and the search resumes one character later: in "\$5 and $x$" the '$' at index 1
    // is skipped and the one before x is returned.
    loc = value.indexOf(marker, startpos);
    while (loc >= 0) {
      if ("$".equals(marker)) {
        if (loc > 0) {
          final char ch = value.charAt(loc - 1);
          if (ch == '\\') {
            loc = value.indexOf(marker, loc + 1);
            continue;
          }
        }
      }
      break;
    }
    return loc;
  }

  /**
   * Splits node text at operator tokens. Tokens are tried in list order and the first one found
   * anywhere in the text wins, whatever its position, so a shorter token listed before a longer
   * one that contains it splits first. "a+b" with token "+" becomes block "a", an OperatorNode "+"
   * and block "b". The tree is then visited recursively.
   */
  private static void splitOnTokens(final LatexNode block, final String[] tokens) {
    boolean split;
    final List<LatexNode> children = block.getChildren();
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      // Operator nodes, raw text, labelled nodes and text starting with "\latex" are never split.
      if (child instanceof OperatorNode) {
        continue;
      }
      else if (child instanceof RawTextNode) {
        continue;
      }
      else if (child.getLabel() != null) {
        continue;
      }
      final String value = child.getText();
      if (value == null) {
        continue;
      }
      if (value.indexOf("\\latex") == 0) {
        continue;
      }
      for (int k = 0; k < tokens.length; k++) {
        final String token = tokens[k];
        if (token.length() == 0) {
          continue;
        }
        final int j = value.indexOf(token);
        if (j >= 0) {
          final BlockNode before = new BlockNode("block");
          before.setText(value.substring(0, j));
          final LatexNode tokenNode = new OperatorNode(token);
          final BlockNode after = new BlockNode("block");
          after.setText(value.substring(j + token.length(), value.length()));
          // Splitting in place is the default. A resolved BlockNode, or any node with math
          // attributes, must keep its identity, so it instead becomes the parent of the pieces.
          split = true;
          if (child instanceof BlockNode) {
            split = !child.isResolved();
          }
          if (child.getMathAttributes().length() > 0) {
            split = false;
          }
          if (!split) {
            // keep the node and move the pieces into it
            child.setText(null);
            if (before.getText().length() > 0) {
              child.getChildren().add(before);
            }
            child.getChildren().add(tokenNode);
            if (after.getText().length() > 0) {
              child.getChildren().add(after);
            }
            // The node's text is now null, so re-examining slot i skips it; its new children are
            // split by the recursion at the end.
            i--;
          }
          else {
            child.setText(before.getText());
            children.add(i + 1, tokenNode);
            if (after.getText().length() > 0) {
              children.add(i + 2, after);
            }
            // i-- makes the loop look at slot i again: the child holding the before text is
            // searched for more tokens, or, when that text was empty and the child removed, slot i
            // now holds the OperatorNode, which is skipped. The after block is reached further on.
            if (before.getText().length() == 0) {
              children.remove(i);
            }
            i--;
          }
          break;
        }
      }
    }
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      BorderStyle.splitOnTokens(child, tokens);
    }
  }

  // Rewrites each "\cmd" in math mode text as "{" + marker + cmd + "}".
  public static void wrapCommands(final LatexNode block, final String[] cmds, final String marker) {
    int j, pos;
    String left, right, text;
    final List<LatexNode> children = block.getChildren();
    // Only the direct MathModeNode children of block are rewritten; there is no recursion. Around
    // each match the text on both sides is trimmed, so "a \frac b" with marker m and cmd "frac"
    // becomes "a{mfrac}b". j then points just past the inserted '}', where the next search starts.
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      if (child instanceof MathModeNode) {
        text = child.getText();
        for (int k = 0; k < cmds.length; k++) {
          if (cmds[k].length() > 0) {
            final String cmd = cmds[k];
            j = -1;
            while ((pos = text.indexOf("\\" + cmd, j)) != -1) {
              left = text.substring(0, pos);
              right = text.substring(pos + 1 + cmd.length(), text.length());
              left = BorderStyle.trim(left);
              right = BorderStyle.trim(right);
              text = left + "{" + marker + cmd + "}" + right;
              j = left.length() + 2 + marker.length() + cmd.length();
            }
          }
        }
        child.setText(text);
      }
    }
  }

  /**
   * The character spliced into the LaTeX text for a symbol name: an operatorChars name
   * (";CODE=name=name;"), a hex code, or an entity name.
   */
  public static String toLatexSymbol(final String name) {
    final String table = LatexTables.operatorChars;
    // Lookup order: a name at the end of an operatorChars entry, then one followed by another
    // name, then a name made only of hex digits read as a code, and last an entity name. A
    // hex-looking name that the table lists is therefore resolved by the table.
    int position = table.indexOf("=" + name + ";");
    if (position < 0) {
      position = table.indexOf("=" + name + "=");
    }
    if (position >= 0) {
      final int start = table.lastIndexOf(";", position);
      return BorderStyle.hexEntityToChar(table.substring(start + 1, table.indexOf("=", start)));
    }
    if (name.length() > 0 && name.matches("[0-9A-Fa-f]+")) {
      return BorderStyle.hexEntityToChar(name);
    }
    return BorderStyle.entityNameToChar(name);
  }

  public static String convertToLatex(final MathElement child, final ConverterState state) {
    // Each converter gets state.copy() rather than state itself. Types are tested in the order
    // written and the first match picks the converter, so if one node class extends another, the
    // earlier test decides. Several script-like types share ScriptConverter. An element matching
    // none of the tests gives "".
    final ConverterState childstate = state.copy();
    if (child instanceof MathRoot) {
      return new OMathConverter().toLatex(child, childstate);
    }
    if (child instanceof Phantom) {
      return new PhantomConverter().toLatex(child, childstate);
    }
    if (child instanceof Table) {
      return new TableConverter().toLatex(child, childstate);
    }
    if (child instanceof Fenced) {
      return new DelimiterConverter().toLatex(child, childstate);
    }
    if (child instanceof Sqrt) {
      return new SquareRootWriter().toLatex(child, childstate);
    }
    if (child instanceof Line) {
      return new RowLineConverter().toLatex(child, childstate);
    }
    if (child instanceof Row) {
      return new DefaultConverter().toLatex(child, childstate);
    }
    if (child instanceof Text) {
      return new TextWriter().toLatex(child, childstate);
    }
    if (child instanceof Operator) {
      return new OperatorConverter().toLatex(child, childstate);
    }
    if (child instanceof Numeral) {
      return new NumberConverter().toLatex(child, childstate);
    }
    if (child instanceof Superscript) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof Action) {
      return new ActionConverter().toLatex(child, childstate);
    }
    if (child instanceof ErrorElement) {
      return new ErrorConverter().toLatex(child, childstate);
    }
    if (child instanceof Fraction) {
      return new FractionConverter().toLatex(child, childstate);
    }
    if (child instanceof Identifier) {
      return new IdentifierConverter().toLatex(child, childstate);
    }
    if (child instanceof Enclose) {
      return new EncloseConverter().toLatex(child, childstate);
    }
    if (child instanceof LongDiv) {
      return new LongDivisionConverter().toLatex(child, childstate);
    }
    if (child instanceof Multiscripts) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof Placeholder) {
      return new PlaceholderConverter().toLatex(child, childstate);
    }
    if (child instanceof Over) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof PaddedNode) {
      return new PaddedConverter().toLatex(child, childstate);
    }
    if (child instanceof Phantom) {
      return new PhantomConverter().toLatex(child, childstate);
    }
    if (child instanceof Root) {
      return new RadicalConverter().toLatex(child, childstate);
    }
    if (child instanceof StringLiteral) {
      return new StringLiteralConverter().toLatex(child, childstate);
    }
    if (child instanceof Carries) {
      return new CarriesWriter().toLatex(child, childstate);
    }
    if (child instanceof Carry) {
      return new CarryWriter().toLatex(child, childstate);
    }
    if (child instanceof StackGroup) {
      return new StackGroupWriter().toLatex(child, childstate);
    }
    if (child instanceof StackLine) {
      return new StackLineWriter().toLatex(child, childstate);
    }
    if (child instanceof Space) {
      return new SpaceWriter().toLatex(child, childstate);
    }
    if (child instanceof StackRow) {
      return new StackRowWriter().toLatex(child, childstate);
    }
    if (child instanceof Stack) {
      return new StackWriter().toLatex(child, childstate);
    }
    if (child instanceof Style) {
      return new StyleConverter().toLatex(child, childstate);
    }
    if (child instanceof Subscript) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof TableCell) {
      return new TableCellWriter().toLatex(child, childstate);
    }
    if (child instanceof MathvariantSplitter) {
      return new TokenWriter().toLatex(child, childstate);
    }
    if (child instanceof TableRow) {
      return new TableRowWriter().toLatex(child, childstate);
    }
    if (child instanceof Under) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof UnderOver) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof SubSuperscript) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    // none of the handlers could process the node
    return "";
  }

  public static String convertChildren(final MathElement block, final ConverterState state) {
    int i;
    MathElement child;
    List<MathElement> children;
    final StringBuffer latex = new StringBuffer("");
    String value;
    // A node without a child list gives "". When the LaTeX built so far ends in a space, the next
    // piece loses its leading whitespace, so the join adds no second space: "a " followed by " b"
    // gives "a b".
    if ((children = block.getChildren()) == null) {
      return latex.toString();
    }
    for (i = 0; i < children.size(); i++) {
      child = children.get(i);
      value = BorderStyle.convertToLatex(child, state);
      if (latex.toString().length() > 0) {
        if (latex.toString().lastIndexOf(" ") == latex.toString().length() - 1) {
          value = BorderStyle.trimLeading(value);
        }
      }
      latex.append(value);
    }
    return latex.toString();
  }

  // Wraps in braces unless the value is a single character or starts with a command.
  public static String wrapIfNeeded(final String latex) {
    // Null gives "{}". A single character or text starting with '\' is returned bare; everything
    // else, the empty string included, is braced: "x" stays "x" and "xy" becomes "{xy}".
    if (latex == null) {
      return "{}";
    }
    else if (latex.length() == 1) {
      return latex;
    }
    else if (latex.indexOf("\\") == 0) {
      return latex;
    }
    return "{" + latex + "}";
  }

  public static String wrapInBraces(final String latex) {
    // Text that already starts with '{' and ends with '}' is returned unchanged; null becomes "{}"
    // and anything else, "" included, is wrapped.
    if (latex == null) {
      return "{}";
    }
    else if (latex.indexOf("{") == 0 && latex.lastIndexOf("}") == latex.length() - 1) {
      return latex;
    }
    return "{" + latex + "}";
  }

  public static void addDecorations(final MathBox child) {
    // Rebuilds child's decoration graphics, then recurses into every box of its box group.
    // LabeledTableLayout boxes get none of their own, but their boxes are still visited.
    boolean ok = true;
    if (child instanceof LabeledTableLayout) {
      ok = false;
    }
    if (ok) {
      final MathElement parent = child.getElement();
      // Border colors and styles come from the element's getColors(), while the stroke widths come
      // from the box's extra sizes.
      final BorderStyle borders = parent.getColors();
      // The graphics list is cleared first, so running this again rebuilds the decorations instead
      // of adding a second set.
      child.getChildren().clear();
      final List graphics = child.getChildren();
      // Guide lines for the baseline, superscript line and axis are drawn only when the style asks
      // for them and the position is above NodeFactory.UNSET_VALUE. Every item is inserted at
      // index 0, so the list ends ordered background, right, bottom, left and top borders, axis
      // line, superscript line, baseline.
      if (parent.getStyle().isDrawBaseline() && child.getBaselineY() > NodeFactory.UNSET_VALUE) {
        final LineItem line = new LineItem();
        line.setAntialiased(false);
        line.setStrokeWidth(1.0);
        line.setColor(new HexColor("FF0000", "red"));
        line.setX1(0);
        line.setY1(child.getBaselineY());
        line.setX2(child.getWidth() - 1);
        line.setY2(child.getBaselineY());
        graphics.add(0, line);
      }
      if (parent.getStyle().isDrawSuperscriptline() && child.getBaselineBelow() > NodeFactory.UNSET_VALUE) {
        final LineItem line = new LineItem();
        line.setAntialiased(false);
        line.setStrokeWidth(1.0);
        line.setColor(new HexColor("0000FF", "blue"));
        line.setX1(0);
        line.setY1(child.getBaselineBelow());
        line.setX2(child.getWidth() - 1);
        line.setY2(child.getBaselineBelow());
        graphics.add(0, line);
      }
      if (parent.getStyle().isDrawAxisline() && child.getAxisY() > NodeFactory.UNSET_VALUE) {
        final LineItem line = new LineItem();
        line.setAntialiased(false);
        line.setStrokeWidth(1.0);
        line.setColor(new HexColor("00FF00", "green"));
        line.setX1(0);
        line.setY1(child.getAxisY());
        line.setX2(child.getWidth() - 1);
        line.setY2(child.getAxisY());
        graphics.add(0, line);
      }
      // Top border: ascentExtra is the stroke width and the line runs along its middle, from
      // leftPart to the right edge less rightPart, one pixel further when thicker than one. For
      // ascentExtra 3, center is 1, the line sits at ascentPart + 1 and x2 gains 1. A null style
      // is passed on as null.
      if (child.getAscentExtra() > 0) {
        final LineItem line = new LineItem();
        final int ascentExtra = child.getAscentExtra();
        final int center = ascentExtra / 2;
        int x2adjustment = 0;
        if (ascentExtra > 1) {
          x2adjustment = 1;
        }
        line.setAntialiased(false);
        line.setStrokeWidth((double) ascentExtra);
        line.setColor(borders.topColor);
        line.setStyle(borders.topStyle != null ? borders.topStyle.toLowerCase() : borders.topStyle);
        line.setX1(child.getLeftPart());
        line.setY1(child.getAscentPart() + center);
        line.setX2(child.getWidth() - 1 - child.getRightPart() + x2adjustment);
        line.setY2(child.getAscentPart() + center);
        graphics.add(0, line);
      }
      // Left border: the vertical counterpart of the top border, centred at leftPart + leftExtra /
      // 2 and running from ascentPart down to height - 1 - descentPart, one pixel longer when
      // thicker than one.
      if (child.getLeftExtra() > 0) {
        final LineItem line = new LineItem();
        final int leftExtra = child.getLeftExtra();
        final int center = leftExtra / 2;
        int y2adjustment = 0;
        if (leftExtra > 1) {
          y2adjustment = 1;
        }
        line.setAntialiased(false);
        line.setStrokeWidth((double) leftExtra);
        line.setColor(borders.leftColor);
        line.setStyle(borders.leftStyle != null ? borders.leftStyle.toLowerCase() : borders.leftStyle);
        line.setX1(child.getLeftPart() + center);
        line.setY1(child.getAscentPart());
        line.setX2(child.getLeftPart() + center);
        line.setY2(child.getHeight() - 1 - child.getDescentPart() + y2adjustment);
        graphics.add(0, line);
      }
      // A horizontal stroke near the bottom. It is raised from height - 1 - descentPart by center
      // - MathMLParser.evenFlag(descentExtra).
      if (child.getDescentExtra() > 0) {
        final LineItem line = new LineItem();
        final int descentExtra = child.getDescentExtra();
        final int center = descentExtra / 2;
        final int inset = center - MathMLParser.evenFlag(descentExtra);
        int x2adjustment = 0;
        if (descentExtra > 1) {
          x2adjustment = 1;
        }
        line.setAntialiased(false);
        line.setStrokeWidth((double) descentExtra);
        line.setColor(borders.bottomColor);
        line.setStyle(borders.bottomStyle != null ? borders.bottomStyle.toLowerCase() : borders.bottomStyle);
        line.setX1(child.getLeftPart());
        line.setY1(child.getHeight() - 1 - child.getDescentPart() - inset);
        line.setX2(child.getWidth() - 1 - child.getRightPart() + x2adjustment);
        line.setY2(child.getHeight() - 1 - child.getDescentPart() - inset);
        graphics.add(0, line);
      }
      // Right border: the vertical counterpart of the bottom border, pulled in from width - 1 -
      // rightPart by the same inset of center minus evenFlag.
      if (child.getRightExtra() > 0) {
        final LineItem line = new LineItem();
        final int rightExtra = child.getRightExtra();
        final int center = rightExtra / 2;
        final int inset = center - MathMLParser.evenFlag(rightExtra);
        int y2adjustment = 0;
        if (rightExtra > 1) {
          y2adjustment = 1;
        }
        line.setAntialiased(false);
        line.setStrokeWidth((double) rightExtra);
        line.setColor(borders.rightColor);
        line.setStyle(borders.rightStyle != null ? borders.rightStyle.toLowerCase() : borders.rightStyle);
        line.setX1(child.getWidth() - 1 - child.getRightPart() - inset);
        line.setY1(child.getAscentPart());
        line.setX2(child.getWidth() - 1 - child.getRightPart() - inset);
        line.setY2(child.getHeight() - 1 - child.getDescentPart() + y2adjustment);
        graphics.add(0, line);
      }
      // The background string is parsed on each call, and the rectangle covers the box less its
      // four parts: a width of 50 with leftPart 5 and rightPart 5 gives a fill 40 wide starting at
      // x 5.
      if (parent.getStyle().getBgcolor() != null) {
        final HexColor bgcolor = BorderStyle.parseColor(parent.getStyle().getBgcolor());
        final RectItem background = new RectItem();
        background.setCornerRadius(0);
        background.setFilled(true);
        background.setFillColor(bgcolor);
        background.setX(child.getLeftPart());
        background.setY(child.getAscentPart());
        background.setWidth(child.getWidth() - child.getRightPart() - child.getLeftPart());
        background.setHeight(child.getHeight() - child.getDescentPart() - child.getAscentPart());
        graphics.add(0, background);
      }
    }
    final BoxGroup boxes = child.getBoxGroup();
    for (int i = 0; i < boxes.getChildren().size(); i++) {
      final MathBox grandchild = (MathBox) boxes.getChildren().get(i);
      BorderStyle.addDecorations(grandchild);
    }
  }

  // Mark the first and last visible children prefix and postfix and the others infix;
  // a single visible child is marked infix, or postfix for script-like layouts.
  public static void assignOperatorForms(final MathBox group) {
    final BoxGroup children = group.getBoxGroup();
    // Spacers do not count, and a group with no other children is left alone.
    final int nodecount = BorderStyle.countVisible(group);
    if (nodecount == 0) {
      return;
    }
    if (nodecount == 1) {
      // With one visible child the scan skips leading spacers; a non-spacer must exist because the
      // count is 1.
      int first = 0;
      while (BorderStyle.isSpacer((MathBox) children.getChildren().get(first))) {
        first++;
      }
      final MathBox firstchild = (MathBox) children.getChildren().get(first);
      if (firstchild instanceof SuperscriptLayout) {
        BorderStyle.applyOperatorForm(firstchild, "postfix");
      }
      else if (firstchild instanceof SubscriptLayout) {
        BorderStyle.applyOperatorForm(firstchild, "postfix");
      }
      else if (firstchild instanceof TripleScriptLayout) {
        BorderStyle.applyOperatorForm(firstchild, "postfix");
      }
      else if (firstchild instanceof OverLayout) {
        BorderStyle.applyOperatorForm(firstchild, "postfix");
      }
      else if (firstchild instanceof UnderLayout) {
        BorderStyle.applyOperatorForm(firstchild, "postfix");
      }
      else if (firstchild instanceof UnderOverLayout) {
        BorderStyle.applyOperatorForm(firstchild, "postfix");
      }
      else {
        BorderStyle.applyOperatorForm(firstchild, "infix");
      }
    }
    else if (nodecount > 1) {
      MathBox firstchild = null;
      for (int i = 0; i < children.getChildren().size(); i++) {
        final MathBox child = (MathBox) children.getChildren().get(i);
        if (!BorderStyle.isSpacer(child)) {
          firstchild = child;
          BorderStyle.applyOperatorForm(firstchild, "prefix");
          break;
        }
      }
      MathBox lastchild = null;
      for (int i = children.getChildren().size(); i > 0; i--) {
        final MathBox child = (MathBox) children.getChildren().get(i - 1);
        if (!BorderStyle.isSpacer(child)) {
          lastchild = child;
          BorderStyle.applyOperatorForm(lastchild, "postfix");
          break;
        }
      }
      for (int i = 0; i < children.getChildren().size(); i++) {
        final MathBox child = (MathBox) children.getChildren().get(i);
        if (child == firstchild || child == lastchild) {
        }
        else if (BorderStyle.isSpacer(child)) {
        }
        else {
          BorderStyle.applyOperatorForm(child, "infix");
        }
      }
    }
    // Every child of a TokenBox is cast to LineBox and its context to Line. Each row's first
    // box is read, so rows must not be empty.
    if (group instanceof TokenBox) {
      // operators leading a row take their spacing from the aligned operator
      LineBox above = (LineBox) children.getChildren().get(0);
      // The first row is left alone. Each later row is compared with the row just above it,
      // because above moves on at the end of each pass.
      for (int i = 1; i < children.getChildren().size(); i++) {
        final LineBox row = (LineBox) children.getChildren().get(i);
        final List rowBoxes = row.getBoxGroup().getChildren();
        final List aboveBoxes = above.getBoxGroup().getChildren();
        if (rowBoxes.get(0) instanceof OperatorLayout) {
          final OperatorLayout operator = (OperatorLayout) rowBoxes.get(0);
          final Line parent = (Line) row.getElement();
          MathBox parentoperator = null;
          // With indent alignment "id", the row climbs to its topmost ancestor and asks it for the
          // box carrying the indent target id; otherwise it uses the above row's first box when
          // that is an operator.
          if ("id".equals(parent.getIndentAlign())) {
            // search from the topmost ancestor
            MathBox ancestor = row;
            MathBox parentbox = row.getParent();
            while (parentbox != null) {
              ancestor = parentbox;
              if (parentbox.getParent() == null) {
                break;
              }
              parentbox = parentbox.getParent();
            }
            parentoperator = ancestor.findById(parent.getIndentTarget());
          }
          else if (aboveBoxes.size() > 0 && aboveBoxes.get(0) instanceof OperatorLayout) {
            parentoperator = (MathBox) aboveBoxes.get(0);
          }
          // A matching operator lends its lspace and rspace. Without one, the space on the row's
          // leading side is zeroed: rspace for a right-to-left row, lspace otherwise. A null
          // parentoperator fails the instanceof test and takes this path.
          if (parentoperator instanceof OperatorLayout) {
            final OperatorLayout aligned = (OperatorLayout) parentoperator;
            operator.setLspace(aligned.getLspace());
            operator.setRspace(aligned.getRspace());
          }
          else if ("rtl".equals(row.getDirection())) {
            operator.setRspace(0);
          }
          else {
            operator.setLspace(0);
          }
        }
        above = row;
      }
    }
  }

  // Counts the children that are not spacing elements.
  private static int countVisible(final MathBox node) {
    final BoxGroup boxes = node.getBoxGroup();
    int count = 0;
    for (int i = 0; i < boxes.getChildren().size(); i++) {
      final MathBox child = (MathBox) boxes.getChildren().get(i);
      if (!BorderStyle.isSpacer(child)) {
        count++;
      }
    }
    return count;
  }

  /**
   * A spacer is a SpacingLayout, or a token or line box with no visible children, which includes
   * one with no children at all. countVisible calls back here, so a token box holding only spacer
   * token boxes counts as a spacer too.
   */
  private static boolean isSpacer(final MathBox node) {
    if (node instanceof SpacingLayout) {
      return true;
    }
    else if (node instanceof TokenBox || node instanceof LineBox) {
      if (BorderStyle.countVisible(node) == 0) {
        return true;
      }
    }
    return false;
  }

  private static void applyOperatorForm(final MathBox node, String form) {
    // A non-null form value on the operator's element replaces the form, both for this
    // operator and for everything below it. Token boxes stop the descent. A node with one visible
    // child hands the form to that child. Otherwise its children are placed afresh by
    // assignOperatorForms, which returns at once when none is visible.
    final BoxGroup boxes = node.getBoxGroup();
    if (node instanceof OperatorLayout) {
      final OperatorLayout op = (OperatorLayout) node;
      final Operator style = (Operator) op.getElement();
      if (style.getForm() != null) {
        form = style.getForm();
      }
      style.getMathStyle().selectForm(form);
      // After its form is set, an operator box still continues to the child handling below, so its
      // own visible children receive the same form.
      op.readSpacing();
    }
    else if (node instanceof TokenBox) {
      return;
    }
    final int count = BorderStyle.countVisible(node);
    if (count == 1) {
      for (int i = 0; i < boxes.getChildren().size(); i++) {
        final MathBox child = (MathBox) boxes.getChildren().get(i);
        if (!BorderStyle.isSpacer(child)) {
          BorderStyle.applyOperatorForm(child, form);
          return;
        }
      }
    }
    else {
      BorderStyle.assignOperatorForms(node);
    }
  }

  // Paints the glyph outline of a single-character delimiter into the region.
  public static boolean paintDelimiter(final BoxGroup output, final String symbol, final LayoutRect region, final MathMLStyle style,
      final String direction) {
    int i;
    double widthratio, radius;
    boolean stretchVertical = false, stretchHorizontal = false, reflectx = false, reflecty = false;
    String[] mark, parts, coords, values;
    String value;
    PathItem pathItem;
    OvalItem circle;
    // Only single-character symbols are drawn; null, longer text or a symbol with no glyph entry
    // returns false and draws nothing. An entry is space-separated: parts[1] is its kind, parts[2]
    // the design size as "W/H", and later fields starting with "P{" each describe one path.
    if (symbol == null || symbol.length() > 1) {
      return false;
    }
    value = OperatorTable.lookupGlyphCode(symbol);
    if (value == null) {
      return false;
    }
    parts = value.split(" ");
    // A "sym", "eq" or "eqs" entry points through parts[2] to another entry and adds its own
    // flags: V sets reflectx, H sets reflecty, B sets both. Only one such step is followed, and the
    // target entry is read as a plain one.
    if (parts[1].indexOf("sym") == 0 || parts[1].equals("eq") || parts[1].indexOf("eqs") == 0) {
      if (parts[1].equals("symV") || parts[1].equals("eqsV")) {
        reflectx = true;
      }
      if (parts[1].equals("symH") || parts[1].equals("eqsH")) {
        reflecty = true;
      }
      if (parts[1].equals("symB") || parts[1].equals("eqsB")) {
        reflectx = true;
        reflecty = true;
      }
      value = OperatorTable.lookupGlyphEntry(parts[2]);
      parts = value.split(" ");
    }
    // SV, SH and SB set the vertical, horizontal or both stretch flags; any other kind leaves them
    // unset, which makes resolvePoint scale each axis separately.
    if (parts[1].equals("SV")) {
      stretchVertical = true;
    }
    else if (parts[1].equals("SH")) {
      stretchHorizontal = true;
    }
    else if (parts[1].equals("SB")) {
      stretchVertical = true;
      stretchHorizontal = true;
    }
    // Right-to-left direction toggles reflectx, so a flag already set by the entry is cleared.
    if ("rtl".equals(direction)) {
      reflectx = !reflectx;
    }
    // widthratio is the larger of the two design-to-region ratios, the tighter axis, and divides
    // circle radii so dots scale uniformly. A 10/20 design in a 40x40 region gives ratios 0.25 and
    // 0.5, so a radius of 2 becomes 4.
    values = parts[2].split("/");
    widthratio = Math.max(MathMLParser.parseDoubleOrDefault(values[0], 0.0) / region.getWidth(),
        MathMLParser.parseDoubleOrDefault(values[1], 0.0) / region.getHeight());

    final HexColor color = BorderStyle.parseColor(style.getColor());
    // Inside a path field the braces are stripped and commas split it: the first item is the start
    // point "x/y", and each later one is a two-character command, "C:" with target and handle
    // pairs, "L:" with a point, or "R:" with a point and a radius. Fields not starting with "P{"
    // are skipped.
    for (i = 3; i < parts.length; i++) {
      if (parts[i].indexOf("P{") != 0) {
        continue;
      }
      mark = parts[i].substring(2, parts[i].length() - 1).split(","); // remove braces
      coords = mark[0].split("/");
      final LayoutPoint start =
          BorderStyle.resolvePoint(coords[0], coords[1], reflectx, reflecty, stretchVertical, stretchHorizontal, values, region);
      pathItem = new PathItem(color);
      pathItem.setEndY((int) (region.getY() + region.getHeight()));
      pathItem.setEndX((int) (region.getX() + region.getWidth()));
      pathItem.moveTo(start.getX(), start.getY());
      for (int j = 1; j < mark.length; j++) {
        coords = mark[j].substring(2, mark[j].length()).split("/"); // remove command name
        if (mark[j].indexOf("C:") == 0) {
          final LayoutPoint target = BorderStyle.resolvePoint(coords[0], coords[1], reflectx, reflecty, stretchVertical, stretchHorizontal, values, region);
          final LayoutPoint handle = BorderStyle.resolvePoint(coords[2], coords[3], reflectx, reflecty, stretchVertical, stretchHorizontal, values, region);
          // The first coordinate pair is the curve's end point and the second its handle, so they
          // are passed to curveTo in reverse order.
          pathItem.curveTo(handle.getX(), handle.getY(), target.getX(), target.getY());
        }
        else if (mark[j].indexOf("L:") == 0) {
          final LayoutPoint target = BorderStyle.resolvePoint(coords[0], coords[1], reflectx, reflecty, stretchVertical, stretchHorizontal, values, region);
          pathItem.lineTo(target.getX(), target.getY());
        }
        else if (mark[j].indexOf("R:") == 0) {
          // The radius is in design units and is only divided by widthratio; unlike the centre
          // point it ignores the reflection and stretch flags.
          radius = MathMLParser.parseDoubleOrDefault(coords[2], 0.0);
          final LayoutPoint location = BorderStyle.resolvePoint(coords[0], coords[1], reflectx, reflecty, stretchVertical, stretchHorizontal, values, region);
          circle = new OvalItem();
          circle.setFilled(true);
          circle.setFillColor(color);
          circle.setX((int) location.getX());
          circle.setY((int) location.getY());
          circle.setRadiusX((int) (radius / widthratio));
          circle.setRadiusY((int) (radius / widthratio));
          // Each dot is added to the decorations as soon as it is read, so it comes before the
          // path it was listed in, which is added after all of that path's commands.
          output.getDecorations().add(circle);
        }
      }
      output.getDecorations().add(pathItem);
    }
    return true;
  }

  public static int paintBracket(final BoxGroup output, final LayoutRect region, final MathMLStyle style, final int thickness,
      final HexColor color, final int bracketWidth) {
    // The ")" glyph is fitted into a strip bracketWidth wide at the region's left edge.
    paintDelimiter(output, ")", new LayoutRect(region.getX(), region.getY(), bracketWidth, region.getHeight()), style, "ltr");
    // thin line along the top of the bracket
    final double rad = region.getHeight() / 20.0;
    final PathItem shape = new PathItem(color);
    shape.moveTo(region.getX(), region.getY() + 0.0);
    shape.lineTo(region.getX() + rad + region.getWidth() + bracketWidth - thickness, region.getY() + 0.0);
    shape.lineTo(region.getX() + rad + region.getWidth() + bracketWidth - thickness, region.getY() + 0.0 + thickness);
    shape.lineTo(region.getX() + 0.8 * thickness, region.getY() + 0.0 + thickness);
    shape.setEndX((int) (rad + region.getWidth() + bracketWidth - thickness));
    output.getDecorations().add(shape);
    return bracketWidth;
  }

  public static void paintSymbol(final BoxGroup output, final LayoutRect region, final MathMLStyle style, final String direction) {
    // The delimiter region is placed at 0,0 rather than at the region's position and widened by a
    // factor of 1.11, so a width of 100 becomes 111. The glyph is the character for code 644 and
    // direction is passed through unchanged.
    BorderStyle.paintDelimiter(output, BorderStyle.hexEntityToChar("644"),
        new LayoutRect(0.0, 0.0, region.getWidth() * 1.11, region.getHeight()), style, direction);
  }

  // Maps a glyph coordinate of size dim[0] x dim[1] into the region, applying the mirror and scaling flags.
  private static LayoutPoint resolvePoint(final String xs, final String ys, final boolean reflectx, final boolean reflecty,
      boolean stretchVertical, final boolean stretchHorizontal, final String[] dim, final LayoutRect region) {
    // dim holds the design size as its two "W/H" halves, and the ratios compare it with the
    // region. With neither stretchVertical nor stretchHorizontal set, the glyph is stretched to
    // fill the region on each axis separately. For example, a 10x20 design in a 40x40 region
    // divides x by 0.25 and y by 0.5.
    final double width = MathMLParser.parseDoubleOrDefault(dim[0], 0.0);
    final double height = MathMLParser.parseDoubleOrDefault(dim[1], 0.0);
    double x = MathMLParser.parseDoubleOrDefault(xs, 0.0);
    double y = MathMLParser.parseDoubleOrDefault(ys, 0.0);
    final double widthratio = width / region.getWidth();
    final double heightratio = height / region.getHeight();
    final double maxratio = Math.max(widthratio, heightratio);
    // With both flags set, the branch follows the axis that has room to spare. When height is the
    // tighter fit (widthratio < heightratio) the spare space is horizontal, so stretchVertical is
    // dropped and the stretchHorizontal branch is used.
    if ((stretchVertical && stretchHorizontal)) {
      if ((widthratio < heightratio)) {
        stretchVertical = false;
      }
    }
    // Design y is flipped unless reflecty is set, and x is flipped when reflectx is set: with a
    // 10x20 design, y 5 becomes 15 and x 2 becomes 8.
    if ((!reflecty)) {
      y = height - y;
    }
    if (reflectx) {
      x = width - x;
    }
    // Stretched glyphs scale both axes by maxratio, keeping their shape, and the spare height goes
    // only to points past the design's vertical midpoint, which shift by ybuffer as a block. A
    // 10x20 design in a 40x120 region has maxratio 0.25 and scaled height 80, so ybuffer is 40: y
    // 15 maps to 60 + 40 = 100, and y 5 maps to 20.
    if (stretchVertical) {
      final double ybuffer = region.getHeight() - height / maxratio;
      if (ybuffer > 0.0 && y > height / 2.0) {
        return new LayoutPoint(region.getX() + x / maxratio, region.getY() + (y / maxratio) + ybuffer);
      }
      return new LayoutPoint(region.getX() + x / maxratio, region.getY() + y / maxratio);
    }
    else if (stretchHorizontal) {
      // This is the stretchVertical branch with the axes exchanged: spare width goes only to
      // points right of the design's centre.
      final double xbuffer = region.getWidth() - width / maxratio;
      if ((xbuffer > 0.0 && x > width / 2.0)) {
        return new LayoutPoint(region.getX() + (x / maxratio) + xbuffer, region.getY() + y / maxratio);
      }
      return new LayoutPoint(region.getX() + x / maxratio, region.getY() + y / maxratio);
    }
    else {
      return new LayoutPoint(region.getX() + x / widthratio, region.getY() + y / heightratio);
    }
  }

}
