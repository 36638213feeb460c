package syvobex.common;

import syvobex.common.color.HexColor;
import syvobex.common.entity.LatexTables;
import syvobex.common.entity.LengthUnits;
import syvobex.common.entity.OperatorTable;
import syvobex.common.mathml.node.Anchor;
import syvobex.common.mathml.node.Container;
import syvobex.common.mathml.node.Decoration;
import syvobex.common.mathml.node.Enclosure;
import syvobex.common.mathml.node.Fence;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.FencedNode;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.Frame;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.Glyph;
import syvobex.common.mathml.node.Group;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.Marker;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.MathStyledElement;
import syvobex.common.mathml.node.MathvariantSplitter;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.Notation;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.common.mathml.node.PairLayout;
import syvobex.common.mathml.node.PairNode;
import syvobex.common.mathml.node.Phantom;
import syvobex.common.mathml.node.Placeholder;
import syvobex.common.mathml.node.Reference;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.Row2;
import syvobex.common.mathml.node.Script;
import syvobex.common.mathml.node.ScriptLevelElement;
import syvobex.common.mathml.node.SizedGroup;
import syvobex.common.mathml.node.StyledContainer;
import syvobex.common.mathml.node.StyledElement;
import syvobex.common.mathml.node.TableNode;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.TripleLayout;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.ValuePairElement;
import syvobex.common.mathml.node.Wrapper;
import syvobex.conversion.elements.AccentConverter;
import syvobex.conversion.elements.ActionWriter;
import syvobex.conversion.elements.AlignWriter;
import syvobex.conversion.elements.BorderBoxConverter;
import syvobex.conversion.elements.BoxConverter;
import syvobex.conversion.elements.ContainerConverter;
import syvobex.conversion.elements.ContainerWriter;
import syvobex.conversion.elements.DefaultConverter;
import syvobex.conversion.elements.DelimiterConverter;
import syvobex.conversion.elements.EncloseWriter;
import syvobex.conversion.elements.EquationConverter;
import syvobex.conversion.elements.FencedWriter;
import syvobex.conversion.elements.FractionConverter;
import syvobex.conversion.elements.FractionWriter;
import syvobex.conversion.elements.GlyphWriter;
import syvobex.conversion.elements.NaryConverter;
import syvobex.conversion.elements.OMathConverter;
import syvobex.conversion.elements.PaddedWriter;
import syvobex.conversion.elements.ParagraphConverter;
import syvobex.conversion.elements.PhantomConverter;
import syvobex.conversion.elements.PlaceholderConverter;
import syvobex.conversion.elements.RadicalConverter;
import syvobex.conversion.elements.RootWriter;
import syvobex.conversion.elements.RowWriter;
import syvobex.conversion.elements.ScriptConverter;
import syvobex.conversion.elements.ScriptWriter;
import syvobex.conversion.elements.SequenceConverter;
import syvobex.conversion.elements.SpacedWriter;
import syvobex.conversion.elements.SubscriptWriter;
import syvobex.conversion.elements.DelimiterConverter2;
import syvobex.conversion.elements.TableWriter;
import syvobex.conversion.elements.TextConverter;
import syvobex.conversion.latex.FencedLatexHandler;
import syvobex.conversion.latex.LatexBarHandler;
import syvobex.conversion.latex.handler.LatexEnvHandler;
import syvobex.conversion.latex.handler.LatexEscapeHandler;
import syvobex.conversion.latex.LatexFracHandler;
import syvobex.conversion.latex.LatexFunctionHandler;
import syvobex.conversion.latex.LatexMatrixHandler;
import syvobex.conversion.latex.handler.LatexScriptHandler;
import syvobex.conversion.latex.LatexSpaceConverter;
import syvobex.conversion.latex.LatexStyleHandler;
import syvobex.conversion.latex.LatexSymbolConverter;
import syvobex.conversion.latex.handler.LatexTextHandler;
import syvobex.conversion.mathml.AmpersandNode;
import syvobex.conversion.mathml.DocumentNode;
import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.LeafNode;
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
 * Holds per-side border settings (colour, style, width, padding, margin) read from attribute
 * strings, together with static helpers for entity text, LaTeX-to-MathML conversion,
 * MathML-to-LaTeX dispatch and box decorations. Lengths are kept as strings and converted to
 * pixels on demand.
 */
public class BorderStyle {

  /**
   * The list is wrapped in commas so that a lookup of "," + word + "," matches whole names only:
   * "dot" does not match "dotted".
   */
  private String borderStyles = ",dashed,dotted,solid,";
  private String leftColorName;
  private String rightColorName;
  private String bottomColorName;
  private String topColorName;
  private HexColor leftColor;
  private HexColor rightColor;
  private HexColor topColor;
  private HexColor bottomColor;
  private String leftStyle;
  private String rightStyle;
  private String topStyle;
  private String bottomStyle;
  private String leftWidth;
  private String rightWidth;
  private String topWidth;
  private String bottomWidth;
  private String leftPadding;
  private String rightPadding;
  private String topPadding;
  private String bottomPadding;

  public final void setBorder(final String value) {
    // Accepts a shorthand for all four sides. Input is lower-cased and split on single spaces, so
    // doubled spaces give empty tokens that still take a slot. One token is a width if it is a
    // positive length, else a style if listed in borderStyles, else a colour. With two tokens, a
    // leading length is the width and the second is a style or a colour; otherwise they are style,
    // then colour. Three or more tokens are width, style, colour, unchecked, with later tokens
    // ignored. Sides not named by the input keep their values. value must not be null.
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.leftWidth = parts[0];
        this.bottomWidth = parts[0];
        this.rightWidth = parts[0];
        this.topWidth = parts[0];
      }
      else if (this.borderStyles.indexOf("," + parts[0] + ",") >= 0) {
        this.leftStyle = parts[0];
        this.bottomStyle = parts[0];
        this.rightStyle = parts[0];
        this.topStyle = parts[0];
      }
      else {
        this.leftColor = BorderStyle.parseColor(parts[0]);
        this.bottomColor = BorderStyle.parseColor(parts[0]);
        this.rightColor = BorderStyle.parseColor(parts[0]);
        this.topColor = BorderStyle.parseColor(parts[0]);
      }
    }
    else {
      if (parts.length == 2) {
        if (LengthUnits.isPositiveLength(parts[0])) {
          this.leftWidth = parts[0];
          this.bottomWidth = parts[0];
          this.rightWidth = parts[0];
          this.topWidth = parts[0];
          if (this.borderStyles.indexOf(',' + parts[1] + ',') >= 0) {
            this.leftStyle = parts[1];
            this.bottomStyle = parts[1];
            this.rightStyle = parts[1];
            this.topStyle = parts[1];
          }
          else {
            this.leftColor = BorderStyle.parseColor(parts[1]);
            this.bottomColor = BorderStyle.parseColor(parts[1]);
            this.rightColor = BorderStyle.parseColor(parts[1]);
            this.topColor = BorderStyle.parseColor(parts[1]);
          }
        }
        else {
          this.leftStyle = parts[0];
          this.bottomStyle = parts[0];
          this.rightStyle = parts[0];
          this.topStyle = parts[0];
          this.leftColor = BorderStyle.parseColor(parts[1]);
          this.bottomColor = BorderStyle.parseColor(parts[1]);
          this.rightColor = BorderStyle.parseColor(parts[1]);
          this.topColor = BorderStyle.parseColor(parts[1]);
        }
      }
      else if (parts.length >= 3) {
        this.leftWidth = parts[0];
        this.bottomWidth = parts[0];
        this.rightWidth = parts[0];
        this.topWidth = parts[0];
        this.leftStyle = parts[1];
        this.bottomStyle = parts[1];
        this.rightStyle = parts[1];
        this.topStyle = parts[1];
        this.leftColor = BorderStyle.parseColor(parts[2]);
        this.bottomColor = BorderStyle.parseColor(parts[2]);
        this.rightColor = BorderStyle.parseColor(parts[2]);
        this.topColor = BorderStyle.parseColor(parts[2]);
      }
    }
  }

  public final void setBottomStyle(final String value) {
    // Same token rules as setBorder, applied to the bottom side only.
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

  public final void setBorderTop(final String value) {
    setBottomStyle(value);
  }

  public final void setLeftStyle(final String value) {
    // Same token rules as setBorder, applied to the left side only.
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

  public final void setBorderBottom(final String value) {
    setLeftStyle(value);
  }

  public final void setRightStyle(final String value) {
    // Same token rules as setBorder, applied to the right side only.
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.rightWidth = parts[0];
      }
      else if (this.borderStyles.indexOf("," + parts[0] + ",") >= 0) {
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

  public final void setBorderLeft(final String value) {
    setRightStyle(value);
  }

  public final void setTopStyle(final String value) {
    // Same token rules as setBorder, applied to the top side only.
    final String input = value.toLowerCase();
    final String[] parts = input.split(" ");
    if (parts.length == 1) {
      if (LengthUnits.isPositiveLength(parts[0])) {
        this.topWidth = parts[0];
      }
      else if (this.borderStyles.indexOf(',' + parts[0] + ',') >= 0) {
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

  public final void setBorderRight(final String value) {
    setTopStyle(value);
  }

  public final void setBottomColor(final String value) {
    this.bottomColor = BorderStyle.parseColor(value);
  }

  public final void setBorderTopColor(final String value) {
    setBottomColor(value);
  }

  public final void setLeftColor(final String value) {
    this.leftColor = BorderStyle.parseColor(value);
  }

  public final void setBorderBottomColor(final String value) {
    setLeftColor(value);
  }

  public final void setRightColor(final String value) {
    this.rightColor = BorderStyle.parseColor(value);
  }

  public final void setBorderLeftColor(final String value) {
    setRightColor(value);
  }

  public final void setTopColor(final String value) {
    this.topColor = BorderStyle.parseColor(value);
  }

  public final void setBorderRightColor(final String value) {
    setTopColor(value);
  }

  public final void setBottomStyleName(final String value) {
    this.bottomStyle = value;
  }

  public final void setBorderTopStyle(final String value) {
    setBottomStyleName(value);
  }

  public final void setRightStyleName(final String value) {
    this.leftStyle = value;
  }

  public final void setBorderBottomStyle(final String value) {
    setRightStyleName(value);
  }

  public final void setTopStyleName(final String value) {
    this.rightStyle = value;
  }

  public final void setBorderLeftStyle(final String value) {
    setTopStyleName(value);
  }

  public final void setLeftStyleName(final String value) {
    this.topStyle = value;
  }

  public final void setBorderRightStyle(final String value) {
    setLeftStyleName(value);
  }

  public final void setLeftWidthValue(final String value) {
    this.bottomWidth = value;
  }

  public final void setBorderTopWidth(final String value) {
    setLeftWidthValue(value);
  }

  public final void setRightWidthValue(final String value) {
    this.leftWidth = value;
  }

  public final void setBorderBottomWidth(final String value) {
    setRightWidthValue(value);
  }

  public final void setTopWidthValue(final String value) {
    this.rightWidth = value;
  }

  public final void setBorderLeftWidth(final String value) {
    setTopWidthValue(value);
  }

  public final void setBottomWidthValue(final String value) {
    this.topWidth = value;
  }

  public final void setBorderRightWidth(final String value) {
    setBottomWidthValue(value);
  }

  public final void setColors(final String values) {
    // One value sets every side. Two values: the first sets left and bottom, the second right and
    // top. Three values: bottom, then right and top, then left. Four values set bottom, top, left
    // and right in that order, so "a b c d" gives bottom a, top b, left c, right d. Tokens after
    // the fourth are ignored.
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.leftColor = BorderStyle.parseColor(parts[0]);
      this.bottomColor = BorderStyle.parseColor(parts[0]);
      this.rightColor = BorderStyle.parseColor(parts[0]);
      this.topColor = BorderStyle.parseColor(parts[0]);
    }
    else if (parts.length == 2) {
      this.leftColor = BorderStyle.parseColor(parts[0]);
      this.bottomColor = BorderStyle.parseColor(parts[0]);
      this.rightColor = BorderStyle.parseColor(parts[1]);
      this.topColor = BorderStyle.parseColor(parts[1]);
    }
    else if (parts.length == 3) {
      this.leftColor = BorderStyle.parseColor(parts[2]);
      this.bottomColor = BorderStyle.parseColor(parts[0]);
      this.rightColor = BorderStyle.parseColor(parts[1]);
      this.topColor = BorderStyle.parseColor(parts[1]);
    }
    else if (parts.length > 3) {
      this.leftColor = BorderStyle.parseColor(parts[2]);
      this.bottomColor = BorderStyle.parseColor(parts[0]);
      this.rightColor = BorderStyle.parseColor(parts[3]);
      this.topColor = BorderStyle.parseColor(parts[1]);
    }
  }

  public final void setStyles(final String values) {
    // Uses the same slot order as setColors.
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.leftStyle = parts[0];
      this.bottomStyle = parts[0];
      this.rightStyle = parts[0];
      this.topStyle = parts[0];
    }
    else if (parts.length == 2) {
      this.leftStyle = parts[0];
      this.bottomStyle = parts[0];
      this.rightStyle = parts[1];
      this.topStyle = parts[1];
    }
    else if (parts.length == 3) {
      this.leftStyle = parts[2];
      this.bottomStyle = parts[0];
      this.rightStyle = parts[1];
      this.topStyle = parts[1];
    }
    else if (parts.length > 3) {
      this.leftStyle = parts[2];
      this.bottomStyle = parts[0];
      this.rightStyle = parts[3];
      this.topStyle = parts[1];
    }
  }

  public final void setBorderStyle(final String values) {
    setStyles(values);
  }

  public final void setWidths(final String values) {
    // Uses the same slot order as setColors.
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.leftWidth = parts[0];
      this.bottomWidth = parts[0];
      this.rightWidth = parts[0];
      this.topWidth = parts[0];
    }
    else if (parts.length == 2) {
      this.leftWidth = parts[0];
      this.bottomWidth = parts[0];
      this.rightWidth = parts[1];
      this.topWidth = parts[1];
    }
    else if (parts.length == 3) {
      this.leftWidth = parts[2];
      this.bottomWidth = parts[0];
      this.rightWidth = parts[1];
      this.topWidth = parts[1];
    }
    else if (parts.length > 3) {
      this.leftWidth = parts[2];
      this.bottomWidth = parts[0];
      this.rightWidth = parts[3];
      this.topWidth = parts[1];
    }
  }

  public final void setBorderWidth(final String values) {
    setWidths(values);
  }

  public final void setPaddings(final String values) {
    // Uses the same slot order as setColors.
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.leftPadding = parts[0];
      this.bottomPadding = parts[0];
      this.rightPadding = parts[0];
      this.topPadding = parts[0];
    }
    else if (parts.length == 2) {
      this.leftPadding = parts[0];
      this.bottomPadding = parts[0];
      this.rightPadding = parts[1];
      this.topPadding = parts[1];
    }
    else if (parts.length == 3) {
      this.leftPadding = parts[2];
      this.bottomPadding = parts[0];
      this.rightPadding = parts[1];
      this.topPadding = parts[1];
    }
    else if (parts.length > 3) {
      this.leftPadding = parts[2];
      this.bottomPadding = parts[0];
      this.rightPadding = parts[3];
      this.topPadding = parts[1];
    }
  }

  public final void setPadding(final String values) {
    setPaddings(values);
  }

  public final void setBottomPadding(final String value) {
    this.bottomPadding = value;
  }

  public final void setTopPadding(final String value) {
    this.leftPadding = value;
  }

  public final void setPaddingBottom(final String value) {
    setTopPadding(value);
  }

  public final void setRightPadding(final String value) {
    this.topPadding = value;
  }

  public final void setLeftPadding(final String value) {
    this.rightPadding = value;
  }

  public final void setMargins(final String values) {
    // One value sets every side. Two values: the first sets left and top, the second right and
    // bottom. Three values: top, then right and bottom, then left. Four values set top, bottom,
    // left and right in that order. The values are stored in the *ColorName fields, which the
    // *MarginPx methods read.
    final String[] parts = values.split(" ");
    if (parts.length == 1) {
      this.leftColorName = parts[0];
      this.topColorName = parts[0];
      this.rightColorName = parts[0];
      this.bottomColorName = parts[0];
    }
    else if (parts.length == 2) {
      this.leftColorName = parts[0];
      this.topColorName = parts[0];
      this.rightColorName = parts[1];
      this.bottomColorName = parts[1];
    }
    else if (parts.length == 3) {
      this.leftColorName = parts[2];
      this.topColorName = parts[0];
      this.rightColorName = parts[1];
      this.bottomColorName = parts[1];
    }
    else if (parts.length > 3) {
      this.leftColorName = parts[2];
      this.topColorName = parts[0];
      this.rightColorName = parts[3];
      this.bottomColorName = parts[1];
    }
  }

  public final void setMargin(final String values) {
    setMargins(values);
  }

  public final void setTopMargin(final String value) {
    this.topColorName = value;
  }

  public final void setMarginTop(final String value) {
    setTopMargin(value);
  }

  public final void setLeftMargin(final String value) {
    this.leftColorName = value;
  }

  public final void setMarginBottom(final String value) {
    setLeftMargin(value);
  }

  public final void setBottomMargin(final String value) {
    this.rightColorName = value;
  }

  public final void setMarginLeft(final String value) {
    setBottomMargin(value);
  }

  // The right margin; bottomColorName holds it (see setMargins).
  public final void setMarginRight(final String value) {
    this.bottomColorName = value;
  }

  public final int leftWidthPx(final double dpi) {
    // Lengths are converted at the given dpi and truncated toward zero by the cast, so 2.9 px
    // gives 2; the same holds for every *Px method.
    return (int) LengthUnits.convertLength(this.leftWidth, dpi);
  }

  public final int rightWidthPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.rightWidth, dpi);
  }

  public final int topWidthPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.topWidth, dpi);
  }

  public final int bottomWidthPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.bottomWidth, dpi);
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

  public final int bottomPaddingPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.bottomPadding, dpi);
  }

  public final int leftMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.leftColorName, dpi);
  }

  public final int topMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.rightColorName, dpi);
  }

  public final int bottomMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.bottomColorName, dpi);
  }

  public final int rightMarginPx(final double dpi) {
    return (int) LengthUnits.convertLength(this.topColorName, dpi);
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

  public final HexColor getBottomColor() {
    return this.bottomColor;
  }

  public final void setBottomColorValue(final HexColor value) {
    this.bottomColor = value;
  }

  // Accepts "#RRGGBB" or a color name; unknown names become black.
  public static HexColor parseColor(final String input) {
    // Null gives null, and an empty string fails at charAt(0). The colour table holds ";name=HEX;"
    // entries, so "abc" against ";abc=123456;" gives "#123456"; the offset 2 + name length skips
    // the ';', the name and the '='.
    if (input == null) {
      return null;
    }
    String color = input;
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
    // The HexColor gets the digits without '#', plus the table name for them, or the upper-cased
    // digits when the table has none.
    final String c = color.substring(1, color.length());
    final String name = BorderStyle.colorNameToHex(c);
    return new HexColor(c, name);
  }

  public static String colorNameToHex(final String input) {
    // Maps hex digits back to a name. An optional '#' is dropped, the code is upper-cased and
    // ";name=CODE;" is searched, so "123456" gives "abc" for ";abc=123456;". With no match the
    // upper-cased code is returned; null gives null.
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
      final String color2 = colorcodes.substring(startpoint + 1, endpoint);
      return color2;
    }
    else {
      return code;
    }
  }

  public static String hexEntityToChar(final String input) {
    // The (char) cast keeps only the low 16 bits of the parsed value.
    final char n = (char) MathMLParser.parseHex(input);
    return "" + n;
  }

  public static String fromHexCode(final String input) {
    return BorderStyle.hexEntityToChar(input);
  }

  public static String firstCharToHex(final String input) {
    return BorderStyle.toHex(input.charAt(0));
  }

  public static String toHexCode(final String input) {
    return BorderStyle.firstCharToHex(input);
  }

  // Upper-case hex code without leading zeros, e.g. "00af" gives "AF".
  public static String normalizeHexCode(final String code) {
    String result = code.trim().toUpperCase();
    while (result.length() > 1 && result.indexOf("0") == 0) {
      result = result.substring(1);
    }
    return result;
  }

  public static String toHex(final int n) {
    // The result is upper-case and unpadded: 10 gives "A", not "000A".
    final String value = java.lang.Integer.toHexString(n);
    return value.toUpperCase();
  }

  public static String charHexAt(final String str, final int i) {
    // An index outside the string gives "".
    if (i > str.length() - 1 || i < 0) {
      return "";
    }
    else {
      return BorderStyle.toHex(str.charAt(i));
    }
  }

  public static String hexCodeAt(final String str, final int i) {
    return BorderStyle.charHexAt(str, i);
  }

  public static String getCharName(final char c) {
    return BorderStyle.hexToEntityName(c);
  }

  public static String hexToEntityName(final int code) {
    // Entity table entries read ";CODE=name1=name2...;". The first name is returned, or "" when
    // there is none.
    String xstr = java.lang.Integer.toHexString(code).toUpperCase();
    final List<String> results = new ArrayList<String>();
    if (!xstr.equals("")) {
      while (xstr.indexOf("0") == 0) {
        xstr = xstr.substring(1, xstr.length());
      }
      String lookup = xstr.toUpperCase();
      // Special cases handled here:
      if (lookup.equals("20D7")) {
        lookup = "2192";
      }
      else if (lookup.equals("8407")) {
        lookup = "8594";
      }
      // A four-digit code starting with D is looked up with a leading 1, e.g. D400 as 1D400.
      if (lookup.length() == 4 && lookup.substring(0, 1).equals("D")) {
        lookup = "1" + lookup;
      }
      String table = LatexTables.entityNameTable;
      int position = table.indexOf(';' + lookup + '=');
      if (position >= 0) {
        // position + 2 + length skips the ';', the code and the '='.
        table = table.substring(position + 2 + lookup.length(), table.indexOf(";", position + 2 + lookup.length()));
        final String[] codes = table.split("=");
        for (int i = 0; i < codes.length; i++) {
          results.add(codes[i]);
        }
      }
    }
    if (results.size() == 0) {
      return "";
    }
    return results.get(0);
  }

  public static String decodeEntity(final String entity) {
    String result = "";
    // The hex form is tested before "&#", and "&#" before "&", since each later prefix also
    // matches the earlier forms. Each form needs its first ';' to be the last character. Any other
    // input gives "".
    if (entity.indexOf("&#x") == 0 && entity.indexOf(";") == entity.length() - 1) {
      final String hex = entity.substring(3, entity.length() - 1);
      result = BorderStyle.hexEntityToChar(hex);
    }
    else if (entity.indexOf("&#") == 0 && entity.indexOf(";") == entity.length() - 1) {
      final String name = entity.substring(2, entity.length() - 1);
      final int n = MathMLParser.parseIntOrDefault(name, 0);
      final char n2 = (char) n;
      result = "" + n2;
    }
    else if (entity.indexOf("&") == 0 && entity.indexOf(";") == entity.length() - 1) {
      final String name = entity.substring(1, entity.length() - 1);
      result = BorderStyle.entityNameToChar(name);
    }
    return BorderStyle.encodeUnicode(result);
  }

  public static String encodeEntities(final String instr) {
    // Null or empty input is returned as is. Entities are decoded first, replaceEntityNames then
    // restores the names it lists, characters are mapped and combined, and whitespace is collapsed
    // last so that spaces produced by decoding are collapsed too.
    if (instr == null || instr.length() == 0) {
      return instr;
    }
    String results = instr;
    final String skips = "";
    results = BorderStyle.decodeEntities(results, skips);
    results = BorderStyle.replaceEntityNames(results);
    results = BorderStyle.encodeUnicode(results);
    results = BorderStyle.replaceCombiningChars(results);
    results = BorderStyle.normalizeWhitespace(results);
    return results;
  }

  public static String escapeNonAscii(final String input) {
    // Each UTF-16 unit above 127 that has a name in the entity table becomes "&name;"; all others
    // are copied. Null gives "".
    if (input == null) {
      return "";
    }
    StringBuffer results = new StringBuffer("");
    for (int i = 0; i < input.length(); i++) {
      final char ascii = input.charAt(i);
      final int value = input.charAt(i);
      if (value > 127) {
        final String key = BorderStyle.hexToEntityName(value);
        if (key.length() > 0) {
          results.append("&" + key + ";");
        }
        else {
          results.append("" + ascii);
        }
      }
      else {
        results.append("" + ascii);
      }
    }
    return results.toString();
  }

  public static String decodeExcept(final String input, final String skipchars) {
    // Uses the same pipeline as encodeEntities, but entities listed in skipchars (",&x;,...")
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
    final String[] codes = skipchars.split(",");
    for (int i = 0; i < codes.length; i++) {
      if (codes[i].length() > 0) {
        final String decoded = BorderStyle.decodeEntity(codes[i]);
        if (decoded.length() > 0) {
          result = BorderStyle.replaceAll(result, codes[i], decoded);
        }
      }
    }
    return result;
  }

  /** The parser's name for decodeExcept. */
  public static String removeTokens(final String input, final String skipchars) {
    return BorderStyle.decodeExcept(input, skipchars);
  }

  public static String entityNameToCode(final String name) {
    if (name == null || name.equals("")) {
      return "";
    }
    // Looks for "=name;" (a name that ends its entry) first, then "=name=" (a name followed by
    // another), so only whole names match. The code is the text from the entry's ';' to its first
    // '='. With ";ABCD=foo=bar;", both "foo" and "bar" give "ABCD".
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

  public static String entityNameToChar(final String name) {
    String input = name;
    final String code = BorderStyle.entityNameToCode(input);
    if (code.equals("")) {
      return "";
    }
    input = BorderStyle.hexEntityToChar(code);
    return input;
  }

  private static String normalizeWhitespace(String result) {
    // The character for hex 2003, tabs, CR and LF all become spaces before runs are collapsed.
    result = BorderStyle.replaceAll(result, BorderStyle.hexEntityToChar("2003"), " ");
    result = BorderStyle.replaceAll(result, "\t", " ");
    result = BorderStyle.replaceAll(result, "\n", " ");
    result = BorderStyle.replaceAll(result, "\r", " ");
    // One replaceAll pass only shrinks a run, because the scan resumes after each inserted space:
    // four spaces become two. So the pass repeats until no double space remains.
    while (result.indexOf("  ") >= 0) {
      result = BorderStyle.replaceAll(result, "  ", " ");
    }
    result = BorderStyle.trimTrailing(BorderStyle.trimLeading(result));
    // The characters for A0 and FFA0 become spaces only after the collapse and trim. At the ends,
    // or beside other spaces, they therefore remain as extra spaces.
    result = BorderStyle.replaceAll(result, BorderStyle.hexEntityToChar("A0"), " ");
    result = BorderStyle.replaceAll(result, BorderStyle.hexEntityToChar("FFA0"), " ");
    return result;
  }

  public static String getAlternativeName(final String code) {
    return BorderStyle.findCombiningBase(code);
  }

  // Looks up the hex code of the base character for a combining code in the combining tables.
  public static String findCombiningBase(final String code) {
    // Only four-character codes beginning with "E" are looked up. Any other code, or one found in
    // no table, gives null. The tables are tried in the same order as in replaceCombiningChars,
    // and the first match wins.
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

  private static String lookupKeyForValue(final String code, final String table) {
    // The caller must already have found "=code;" in the table. The key runs from the preceding
    // ';' to that '='.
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
        final String entity = input.substring(pos, end + 1);
        final String decoded = BorderStyle.decodeEntity(entity);
        if (decoded.length() > 0 && skipchars.indexOf("," + entity + ",") == -1) {
          input = input.substring(0, pos) + decoded + input.substring(end + 1);
          continue;
        }
        pos++;
        continue;
      }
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
    // All checks run at each position. A match lengthens the string, and the inserted text is
    // walked over afterwards without matching again.
    int pos = 0;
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
    // Fewer than two characters cannot hold a base and a mark. Each table is paired with one
    // combining character given in hex. The tables run in turn, so a character produced by one can
    // be the base for a later one.
    if (instr == null || instr.length() < 2) {
      return instr;
    }
    String lookahead;
    String results = instr;
    String hchar;
    lookahead = LatexTables.combiningE;
    hchar = "6A";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    lookahead = LatexTables.combiningG;
    hchar = "331";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    lookahead = LatexTables.combiningH;
    hchar = "333";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    lookahead = LatexTables.combiningI;
    hchar = "338";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    lookahead = LatexTables.combiningF;
    hchar = "200A";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    lookahead = LatexTables.combiningJ;
    hchar = "20D2";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    lookahead = LatexTables.combiningK;
    hchar = "20E5";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    lookahead = LatexTables.combiningL;
    hchar = "FE00";
    results = BorderStyle.replaceCombiningChar(results, hchar, lookahead);
    return results;
  }

  // Merges a base character followed by the combining character into the precomposed character from the table.
  private static String replaceCombiningChar(final String instr, final String hchar, final String lookahead) {
    String results = instr;
    String group;
    final String chr = BorderStyle.hexEntityToChar(hchar);
    // A negative start is treated as 0. A combining character at index 0 has no base and is left
    // alone.
    for (int i = -1; (i = results.indexOf(chr, i)) >= 0; i++) {
      if (i <= 0) {
        continue;
      }
      // The base is looked up by its upper-case, unpadded hex from toHex, so table keys must be
      // written the same way ("3D", not "003D").
      group = BorderStyle.charHexAt(results, i - 1);
      if (lookahead.indexOf(';' + group + '=') < 0) {
        continue;
      }
      final int pos = lookahead.indexOf(';' + group + '=');
      final String group2 = lookahead.substring(pos + (';' + group + '=').length(),
          lookahead.indexOf(";", pos + (';' + group + '=').length()));
      final String chr2 = BorderStyle.hexEntityToChar(group2);
      results = results.substring(0, i - 1) + chr2 + results.substring(i + 1, results.length());
      // The pair has shrunk to one character. Stepping back resumes the search at the same index,
      // which now holds the following character, so a further mark can combine with the new
      // character.
      i--;
    }
    return results;
  }

  public static String encodeUnicode(final String instr) {
    int uchar;
    String results = "";
    // Each UTF-16 unit is passed to MathMLParser.charToString on its own. Null input throws.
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
    int pos = -1;
    int end;
    while (input.indexOf("&", pos) >= 0) {
      pos = input.indexOf("&", pos);
      end = input.indexOf(";", pos);
      if (end >= 0) {
        final String original2 = input.substring(pos, end + 1);
        String final2 = original2;
        if (original2.equals("&minus;")) {
          final2 = "-";
        }
        else if (original2.equals("&mid;")) {
          final2 = "|";
        }
        else if (original2.equals("&emsp13;")) {
          final2 = " ";
        }
        else if (original2.equals("&par;")) {
          final2 = "&Verbar;";
        }
        else if (original2.equals("&#65279;")) {
          final2 = "";
        }
        // pos then moves past the replacement, so "&Verbar;" put in for "&par;" is not examined
        // again.
        input = input.substring(0, pos) + final2 + input.substring(end + 1);
        pos += final2.length();
        continue;
      }
      pos++;
    }
    String result = "";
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

  /** The parser's name for normalizeSymbols. */
  public static String normalizeText(final String input) {
    return BorderStyle.normalizeSymbols(input);
  }

  public static void cleanTree(final MathNode node) {
    BorderStyle.removeEmptyNodes(node);
  }

  public static void removeEmptyNodes(final MathNode node) {
    // Named children are recursed into, as is every child of a "t" node, whose whitespace is kept.
    // An unnamed child whose text trims to nothing goes to MathRenderer.setIndex, and the index
    // steps back so slot i is read again.
    final String parentName = node.getName();
    String value;
    for (int i = 0; i < node.getChildren().length; i++) {
      final MathNode child = node.getChildren()[i];
      if (child.getName() != null || parentName.equals("t")) {
        BorderStyle.removeEmptyNodes(child);
        continue;
      }
      value = child.toString();
      value = BorderStyle.trimTrailing(BorderStyle.trimLeading(value));
      if (value.length() == 0) {
        MathRenderer.setIndex(node, child.getIndex());
        i--;
      }
    }
  }

  // Removes xmlns: attributes and namespace prefixes from tags.
  public static String stripXmlnsAttributes(String instr) {
    int startpoint, httppoint, endpoint, endpoint2;
    while (instr.indexOf(" xmlns") >= 0) {
      startpoint = instr.indexOf(" xmlns");
      // the value starts past the '=' and its opening quote, whatever its scheme
      httppoint = instr.indexOf("=", startpoint) + 2;
      endpoint = instr.length();
      endpoint2 = instr.indexOf(" ", httppoint);
      if (endpoint2 >= 0) {
        endpoint = endpoint2;
      }
      endpoint2 = instr.indexOf(">", httppoint);
      if ((endpoint2 >= 0) && (endpoint2 < endpoint)) {
        endpoint = endpoint2;
      }
      instr = instr.substring(0, startpoint) + instr.substring(endpoint, instr.length());
    }
    instr = BorderStyle.stripTagPrefixes(instr);
    return instr;
  }

  private static String stripTagPrefixes(String instr) {
    int startpoint, endpoint, offset0;
    String tag, prefix;
    // A tag's prefix is the text between "<" or "</" and its first ':'. Every "prefix:" in the tag
    // is removed, then stripColons drops any other prefixed names. The tag text excludes the '>',
    // so that is kept, and the next search starts after the rewritten tag.
    startpoint = instr.indexOf("<");
    while (startpoint >= 0) {
      endpoint = instr.indexOf(">", startpoint);
      if (endpoint == -1) {
        break;
      }
      tag = instr.substring(startpoint, endpoint);
      offset0 = 1;
      if (tag.indexOf("</") == 0) {
        offset0 = 2;
      }
      if (tag.indexOf(":") >= 0) {
        prefix = tag.substring(offset0, tag.indexOf(":"));
        tag = BorderStyle.replaceAll(tag, prefix + ":", "");
        tag = BorderStyle.stripColons(tag);
        instr = instr.substring(0, startpoint) + tag + instr.substring(endpoint, instr.length());
      }
      startpoint = instr.indexOf("<", startpoint + tag.length());
    }
    return instr;
  }

  // Drops the prefix before each remaining colon, back to the preceding space.
  private static String stripColons(String instr) {
    int startpoint, endpoint2;
    // A colon with no space before it ends the loop, and the string is returned with its remaining
    // colons. Example: `<mi x:a="1"` becomes `<mi a="1"`.
    while (instr.indexOf(":") != -1) {
      startpoint = instr.indexOf(":");
      endpoint2 = instr.lastIndexOf(" ", startpoint);
      if (endpoint2 == -1) {
        return instr;
      }
      else {
        instr =
            instr.substring(0, endpoint2 + 1)
                + instr.substring(startpoint + 1, instr.length());
      }
    }
    return instr;
  }

  public static String trimLeading(final String instr) {
    String value, output;
    // Strips every leading character below '!', which covers the space and the control characters.
    // Characters above 127 stay. All-blank input gives "".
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
    output = "";
    return output;
  }

  public static String trimLeft(final String instr) {
    return BorderStyle.trimLeading(instr);
  }

  public static String trimTrailing(final String instr) {
    String value, output;
    // Input must be empty or contain a character of '!' or above; an all-blank string would index
    // before its start. trim() and the other callers therefore trim the leading end first, which
    // turns such a string into "".
    if (instr.equals("")) {
      return "";
    }
    value = instr;
    char c = value.charAt(value.length() - 1);
    while (c < '!') {
      value = value.substring(0, value.length() - 1);
      c = value.charAt(value.length() - 1);
    }
    output = value;
    return output;
  }

  public static String trimRight(final String instr) {
    return BorderStyle.trimTrailing(instr);
  }

  public static String trim(final String instr) {
    return BorderStyle.trimTrailing(BorderStyle.trimLeading(instr));
  }

  public static String trimSpaces(final String instr) {
    return BorderStyle.trim(instr);
  }

  public static String replaceAll(String instr, final String key, final String value) {
    String results;
    int pos;
    pos = -1;
    // The key is literal text, not a pattern. The scan resumes after the inserted value, so a
    // value containing the key is not replaced again: replacing "a" with "aa" in "a" gives "aa".
    // key must not be empty, or the loop never ends.
    while (instr.indexOf(key, pos) != -1) {
      pos = instr.indexOf(key, pos);
      results =
          instr.substring(0, pos) + value + instr.substring(pos + key.length(), instr.length());
      instr = results;
      pos += value.length();
    }
    return instr;
  }

  /** replaceAll; null text stays null. */
  public static String replace(final String instr, final String key, final String value) {
    return instr == null ? null : BorderStyle.replaceAll(instr, key, value);
  }

  /** The same as replace. */
  public static String replaceQuotes(final String instr, final String key, final String value) {
    return BorderStyle.replace(instr, key, value);
  }

  public static String replaceText(final String instr, final String key, final String value) {
    return BorderStyle.replaceAll(instr, key, value);
  }

  // Replaces the first occurrence of key at or after pos.
  public static String replaceAt(final String instr, final int pos, final String key, final String value) {
    String results;
    if (instr.indexOf(key, pos) == -1) {
      return instr;
    }
    final int startpoint = instr.indexOf(key, pos);
    final int endpoint = startpoint + key.length();
    results = instr.substring(0, startpoint) + value + instr.substring(endpoint, instr.length());
    return results;
  }

  public static String removeBetween(final String input, final String key1, final String key2) {
    int pos1 = -1;
    int pos2 = -1;
    String result = input;
    pos1 = result.indexOf(key1);
    // Removes from each key1 through the next key2, both included, rescanning from the start each
    // time. A key1 with no key2 after it ends the loop and stays. ("a<!--x-->b<!--y", "<!--",
    // "-->") gives "ab<!--y".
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

  public static String escapeAngleBrackets(String instr) {
    char ch;
    String key;
    // Only '<' and '>' are escaped; '&' is left as it is. The index skips past each inserted
    // entity.
    for (int i = 0; i < instr.length(); i++) {
      ch = instr.charAt(i);
      if (ch == '<') {
        key = "&lt;";
        instr = instr.substring(0, i) + key + instr.substring(i + 1, instr.length());
        i += key.length() - 1;
      }
      else if (ch == '>') {
        key = "&gt;";
        instr = instr.substring(0, i) + key + instr.substring(i + 1, instr.length());
        i += key.length() - 1;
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


  public static String indent(final int n, final boolean enabled) {
    if (!enabled) {
      return "";
    }
    StringBuffer s = new StringBuffer("");
    // Four spaces per level; an n of 0 or less gives "".
    for (int i = 0; i < n; i++) {
      s.append("    ");
    }
    return s.toString();
  }

  public static String appendNewlineIf(final String value, final boolean indented) {
    if (!indented) {
      return value;
    }
    return value + "\n";
  }

  public static String formatToken(final String value, final boolean indented) {
    return BorderStyle.appendNewlineIf(value, indented);
  }

  /**
   * Convert LaTeX markup to a MathML XML string.
   */
  public static String convertLatexToMathml(final String instr) {
    String input;
    input =
        LatexSymbolConverter.mapLatexCommands(FencedLatexHandler.processFences(LatexMatrixHandler
            .convertMatrices(instr)));
    final DocumentNode root = new DocumentNode(input);
    root.parse();

    BorderStyle.splitMarkedRegions(root, "\\begin{equation}", "\\end{equation}");
    BorderStyle.splitMarkedRegions(root, "\\begin{math}", "\\end{math}");
    BorderStyle.splitMarkedRegions(root, "\\begin{displaymath}", "\\end{displaymath}");
    BorderStyle.splitMarkedRegions(root, "\\[", "\\]");
    BorderStyle.splitMarkedRegions(root, "\\(", "\\)");
    // A marker that contains a shorter one must be split out first. If "$" ran before "$$", then
    // "$$x$$" would become two empty "$" regions with x left as text.
    BorderStyle.splitMarkedRegions(root, "$$", "$$");
    BorderStyle.splitMarkedRegions(root, "$", "$");
    // Escaped dollars in plain text are unescaped only after all splits, because indexOfUnescaped
    // needs the backslash to skip them. Nodes that the splits left empty are dropped here.
    List<LatexNode> children = root.getChildren();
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

    LatexSpaceConverter.splitOnSpaceCommands(root);
    // Each list turns its commands into "{marker name}" groups while the math text is still a
    // string, so the brace parse below gives each command a block of its own. Names match as
    // prefixes with no word boundary. When one list's name begins another list's name, the list
    // that runs first takes it.
    BorderStyle.wrapCommands(root, LatexBarHandler.getBarNameList(), LatexBarHandler
        .getHardcodedMarker());
    BorderStyle.wrapCommands(root, LatexFracHandler.getFracNameList(), LatexFracHandler.getFracMarker());
    BorderStyle.wrapCommands(root, LatexScriptHandler.getLimitOperators(), LatexScriptHandler
        .getSubSupMarker());
    BorderStyle.wrapCommands(root, LatexFunctionHandler.getFunctionNames(), LatexFunctionHandler
        .getFunctionMarker());
    BorderStyle.wrapCommands(root, LatexSpaceConverter.getSpaceNames(), LatexSpaceConverter
        .getLatexSpaceMarker());
    BorderStyle.wrapCommands(root, LatexStyleHandler.getStyleNameList(), LatexStyleHandler
        .getStyleMarker());
    BorderStyle.wrapCommands(root, LatexEnvHandler.getEnvNames(), LatexEnvHandler.getEnvMarker());
    BorderStyle.wrapCommands(root, LatexTextHandler.getTextNames(), LatexTextHandler.getTextMarker());
    BorderStyle
        .wrapCommands(root, LatexEscapeHandler.getEscapeNames(), LatexEscapeHandler.getEscapeMarker());
    LatexScriptHandler.applyScripts(root);
    LatexNode block = root;
    // parse the braces of every math mode region into child blocks
    children = root.getChildren();
    // Only direct MathModeNode children of root are parsed. Their text is cleared before
    // parseBraces, so afterwards the node holds children only.
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      if (child instanceof MathModeNode) {
        String value = child.getText();
        child.setText(null);
        BorderStyle.parseBraces(child, value);
      }
    }
    flattenSingleChildBlocks(root);

    LatexEscapeHandler.applyEscapes(root);
    FencedLatexHandler.buildFences(root);
    LatexMatrixHandler.applyMatrices(root);
    LatexFunctionHandler.applyFunctions(root);
    LatexBarHandler.applyBars(root);
    LatexSpaceConverter.convertSpaceTokens(root);
    LatexStyleHandler.applyStyles(root);
    LatexEnvHandler.applyEnvironments(root);
    LatexTextHandler.applyTextCommands(root);
    // Dictionary names arrive as one ';'-separated string. Empty entries are skipped inside
    // splitOnTokens.
    BorderStyle.splitOnTokens(root, OperatorTable.getDictionaryNames().split(";"));
    LatexFracHandler.applyFractions(root);
    LatexScriptHandler.groupScripts(root);
    LatexScriptHandler.convertPrescripts(root);
    // Word splitting creates new single-child blocks, so flattening and merging run again after
    // it.
    splitWords(root);
    flattenSingleChildBlocks(root);
    mergeBlocks(root);
    root.finish();
    root.applyStyle(root.getStyle());
    root.normalize();
    return root.toXml(0);

  }

  /**
   * A "block" whose only child is a block, mfrac, multi, mo, runtime, mfenced, matrix, mphantom or
   * textmode node is replaced by that child. A resolved flag is carried over but never cleared.
   * Stepping back re-checks the slot, so nested wrappers collapse fully: block(block(mo)) becomes
   * mo. Every child is then processed recursively.
   */
  public static void flattenSingleChildBlocks(final LatexNode block) {
    final LatexNode synposis = block;
    final List<LatexNode> children = synposis.getChildren();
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
          synposis.getChildren().remove(i);
          synposis.getChildren().add(i, grandchild);
          i--;
        }
      }
    }
    final List<LatexNode> synopsis2 = synposis.getChildren();
    for (int i = 0; i < synopsis2.size(); i++) {
      final LatexNode child = synopsis2.get(i);
      BorderStyle.flattenSingleChildBlocks(child);
    }
  }

  /**
   * A "block" child of a block, math, mathmode or mfenced node is replaced in place by its own
   * children, in order. Children with math attributes, or with no children, are kept, because
   * splicing them out would discard their attributes or their text. Stepping back re-checks the
   * first spliced child, so nested blocks dissolve in one pass.
   */
  public static void mergeBlocks(final LatexNode block) {
    boolean merge;
    final LatexNode synposis = block;
    final List<LatexNode> children = synposis.getChildren();
    for (int i = 0; i < children.size(); i++) {
      merge = false;
      final LatexNode child = children.get(i);
      final LatexNode parent = synposis;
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
        synposis.getChildren().remove(i);
        final List<LatexNode> grandchildren = child.getChildren();
        for (int j = 0; j < grandchildren.size(); j++) {
          synposis.getChildren().add(i + j, grandchildren.get(j));
        }
        i--;
      }
    }
    final List<LatexNode> synopsis2 = synposis.getChildren();
    for (int i = 0; i < synopsis2.size(); i++) {
      final LatexNode child = synopsis2.get(i);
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
      String value2 = BorderStyle.trimTrailing(BorderStyle.trimLeading(value));
      child.setText(value2);
      if (value2.length() == 0) {
        children.remove(i);
        i--;
      }
      else if (value2.indexOf(" ") >= 0) {
        final int j = value2.indexOf(" ");
        String left = value2.substring(0, j);
        left = BorderStyle.trimTrailing(BorderStyle.trimLeading(left));
        final String right = value2.substring(j, value2.length());
        value2 = BorderStyle.trimTrailing(BorderStyle.trimLeading(right));
        child.setText(left);
        final LeafNode wordNode = new LeafNode("block");
        wordNode.setText(value2);
        wordNode.markResolved(child.getStyle().isBraced());
        if (child.isResolved() && "block".equals(child.getTagName())) {
          final LeafNode leftNode = new LeafNode("block");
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
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      BorderStyle.splitWords(child);
    }
  }

  // Returns the offset of the closing brace, or 0 at the end of the input.
  private static int parseBraces(final LatexNode block, final String instr) {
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
      // '{' opens a resolved "block" child parsed from the rest of the string. The return value is
      // the offset of its '}' in that substring, so adding it and one more steps past the brace.
      // "a{b}c" gives leaf "a", a braced block holding "b", then leaf "c". Braces are expected to
      // be balanced.
      if (c == '{') {
        i++;
        child = new LeafNode("block");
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
        // Characters between braces build one leaf. Its text is reset on every character to the
        // whole run from lastpos.
        if (child == null) {
          child = new LeafNode("block");
          block.getChildren().add(child);
        }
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
    String value, content, startstr, endstr;
    List<LatexNode> children;
    // After each split the scan starts over, because the list has changed. The text after an end
    // marker becomes a new RawTextNode and is searched again, so every region in a text is found.
    // A start marker with no end marker after it stays as text.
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
        // The end is searched only after the whole start marker, so a start and end that share
        // text cannot match each other.
        endpos = BorderStyle.indexOfUnescaped(value, endmarker, startpos + startmarker.length());
        if (endpos < 0) {
          continue;
        }
        children.remove(i);
        node = new RawTextNode();
        node.setText(value.substring(0, startpos));
        children.add(i, node);
        startstr = startmarker;
        endstr = endmarker;
        content = value.substring(startpos + startstr.length(), endpos);
        newchild = new MathModeNode();
        // equation regions are marked for a line break, and math, \( and $ regions are inline.
        // displaymath, \[ and $$ regions get neither mark.
        if (startstr.equals("\\begin{equation}")) {
          newchild.markLineBreak(true);
        }
        else if (startstr.equals("\\begin{math}") || startstr.equals("\\(")
            || startstr.equals("$")) {
          newchild.getStyle().setInline("true");
        }
        // Content is trimmed, and "\$" and "\#" are unescaped. The text pieces before and after
        // may be empty; the caller removes those.
        content = BorderStyle.trimTrailing(BorderStyle.trimLeading(content));
        content = BorderStyle.replaceAll(content, "\\$", "$");
        content = BorderStyle.replaceAll(content, "\\#", "#");
        newchild.setText(content);
        children.add(i + 1, newchild);
        node = new RawTextNode();
        node.setText(value.substring(endpos + endstr.length()));
        children.add(i + 2, node);
        split = true;
        break;
      }
    }
    while (split);
  }

  // Finds the marker, skipping a "$" escaped as "\$".
  private static int indexOfUnescaped(final String value, final String endmarker, final int startpos) {
    int loc;
    loc = value.indexOf(endmarker, startpos);
    while (loc >= 0) {
      // Only "$" has an escape; any other marker is returned at its first occurrence. In "a\$b$"
      // the "$" at index 4 is returned.
      if ("$".equals(endmarker)) {
        if (loc > 0) {
          final char ch = value.charAt(loc - 1);
          if (ch == '\\') {
            loc = value.indexOf(endmarker, loc + 1);
            continue;
          }
        }
      }
      break;
    }
    return loc;
  }

  /**
   * Text is split at the first token in list order that occurs in it, not at the leftmost token.
   * With tokens "+" then "-", "a-b+c" is split at "+" first and "a-b" at "-" on the revisit. So a
   * token that contains another must come earlier in the list to be matched whole.
   */
  private static void splitOnTokens(final LatexNode block, final String[] tokens) {
    boolean split;
    final List<LatexNode> children = block.getChildren();
    for (int i = 0; i < children.size(); i++) {
      final LatexNode child = children.get(i);
      // Ampersand nodes, raw text, labelled nodes and text starting with "\latex" are never split.
      if (child instanceof AmpersandNode) {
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
          final LeafNode block1 = new LeafNode("block");
          block1.setText(value.substring(0, j));
          final LatexNode node = new AmpersandNode(token);
          final LeafNode block2 = new LeafNode("block");
          block2.setText(value.substring(j + token.length(), value.length()));
          split = true;
          // A resolved leaf, or a node with math attributes, keeps its place: the pieces become
          // its children, so its braces and attributes still cover them. Other nodes get the
          // pieces as siblings.
          if (child instanceof LeafNode) {
            split = !((LeafNode) child).isResolved();
          }
          if (child.getMathAttributes().length() > 0) {
            split = false;
          }
          if (!split) {
            // keep the node and move the pieces into it
            child.setText(null);
            if (block1.getText().length() > 0) {
              child.getChildren().add(block1);
            }
            child.getChildren().add(node);
            if (block2.getText().length() > 0) {
              child.getChildren().add(block2);
            }
            // After nesting, the node's text is null, so the revisit skips it. Its new children
            // are split in the recursive pass below.
            i--;
          }
          else {
            child.setText(block1.getText());
            children.add(i + 1, node);
            if (block2.getText().length() > 0) {
              children.add(i + 2, block2);
            }
            if (block1.getText().length() == 0) {
              children.remove(i);
            }
            // The revisit splits the left piece again. If the left piece was empty it is removed,
            // and the slot then holds the token node, which is skipped.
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
    // Only direct MathModeNode children of block are rewritten; there is no recursion.
    int j, pos;
    String left, right, text;
    final List<LatexNode> children = block.getChildren();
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
              // Whitespace on both sides of the command is removed, so with marker M, "a \pi b"
              // becomes "a{Mpi}b".
              left = BorderStyle.trim(left);
              right = BorderStyle.trim(right);
              text = left + "{" + marker + cmd + "}" + right;
              // The search resumes just after the inserted group, at left length + 1 + marker +
              // name + 1. For left "a", marker "M" and name "pi" that is 1 + 2 + 1 + 2 = 6, the
              // length of "a{Mpi}".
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
    int position = table.indexOf("=" + name + ";");
    if (position < 0) {
      position = table.indexOf("=" + name + "=");
    }
    if (position >= 0) {
      final int start = table.lastIndexOf(";", position);
      return BorderStyle.fromHexCode(table.substring(start + 1, table.indexOf("=", start)));
    }
    if (name.length() > 0 && name.matches("[0-9A-Fa-f]+")) {
      return BorderStyle.fromHexCode(name);
    }
    return BorderStyle.entityNameToChar(name);
  }

  public static String convertToLatex(final MathElement child, final ConverterState state) {
    // The first matching instanceof test picks the converter, so when one of these types extends
    // another, the more specific test must come first. A child that matches none yields "".
    final ConverterState childstate = state.copy();
    if (child instanceof Anchor) {
      return new OMathConverter().toLatex(child, childstate);
    }
    if (child instanceof Phantom) {
      return new PhantomConverter().toLatex(child, childstate);
    }
    if (child instanceof StyledElement) {
      return new SubscriptWriter().toLatex(child, childstate);
    }
    if (child instanceof Fenced) {
      return new DelimiterConverter().toLatex(child, childstate);
    }
    if (child instanceof Marker) {
      return new FractionWriter().toLatex(child, childstate);
    }
    if (child instanceof TableRow) {
      return new DelimiterConverter2().toLatex(child, childstate);
    }
    if (child instanceof TableNode) {
      return new DefaultConverter().toLatex(child, childstate);
    }
    if (child instanceof Group) {
      return new RootWriter().toLatex(child, childstate);
    }
    if (child instanceof MathStyledElement) {
      return new ParagraphConverter().toLatex(child, childstate);
    }
    if (child instanceof Numeral) {
      return new SequenceConverter().toLatex(child, childstate);
    }
    if (child instanceof Script) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof ValuePairElement) {
      return new AlignWriter().toLatex(child, childstate);
    }
    if (child instanceof Row2) {
      return new NaryConverter().toLatex(child, childstate);
    }
    if (child instanceof Fraction) {
      return new FractionConverter().toLatex(child, childstate);
    }
    if (child instanceof Identifier) {
      return new BoxConverter().toLatex(child, childstate);
    }
    if (child instanceof Glyph) {
      return new AccentConverter().toLatex(child, childstate);
    }
    if (child instanceof Enclosure) {
      return new TextConverter().toLatex(child, childstate);
    }
    if (child instanceof Multiscripts) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof Placeholder) {
      return new PlaceholderConverter().toLatex(child, childstate);
    }
    if (child instanceof PairNode) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof PaddedNode) {
      return new BorderBoxConverter().toLatex(child, childstate);
    }
    if (child instanceof Phantom) {
      return new PhantomConverter().toLatex(child, childstate);
    }
    if (child instanceof FencedNode) {
      return new RadicalConverter().toLatex(child, childstate);
    }
    if (child instanceof Fence) {
      return new EquationConverter().toLatex(child, childstate);
    }
    if (child instanceof SizedGroup) {
      return new RowWriter().toLatex(child, childstate);
    }
    if (child instanceof Notation) {
      return new ContainerWriter().toLatex(child, childstate);
    }
    if (child instanceof Wrapper) {
      return new FencedWriter().toLatex(child, childstate);
    }
    if (child instanceof Decoration) {
      return new TableWriter().toLatex(child, childstate);
    }
    if (child instanceof Reference) {
      return new PaddedWriter().toLatex(child, childstate);
    }
    if (child instanceof Row) {
      return new SpacedWriter().toLatex(child, childstate);
    }
    if (child instanceof Frame) {
      return new ScriptWriter().toLatex(child, childstate);
    }
    if (child instanceof ScriptLevelElement) {
      return new ContainerConverter().toLatex(child, childstate);
    }
    if (child instanceof Under) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof Container) {
      return new ActionWriter().toLatex(child, childstate);
    }
    if (child instanceof MathvariantSplitter) {
      return new GlyphWriter().toLatex(child, childstate);
    }
    if (child instanceof StyledContainer) {
      return new EncloseWriter().toLatex(child, childstate);
    }
    if (child instanceof PairLayout) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof TripleLayout) {
      return new ScriptConverter().toLatex(child, childstate);
    }
    if (child instanceof UnderOver) {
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
    // No children gives "". When the output so far ends in a space, the next piece's leading
    // whitespace is dropped: "a " followed by " b" joins as "a b".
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

  /** The converters' name for convertToLatex. */
  public static String toLatex(final MathElement child, final ConverterState state) {
    return convertToLatex(child, state);
  }

  /** The converters' name for convertChildren. */
  public static String toLatexElement(final MathElement block, final ConverterState state) {
    return convertChildren(block, state);
  }

  /** The root converter's name for convertChildren. */
  public static String convertRuns(final MathElement block, final ConverterState state) {
    return convertChildren(block, state);
  }

  // Wraps in braces unless the value is a single character or starts with a command.
  public static String wrapIfNeeded(final String latex) {
    // Null gives "{}", and so does "". "x" and "\alpha" are returned unchanged, while "ab" becomes
    // "{ab}".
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
      final BorderStyle padding = parent.getColors();
      // The list is cleared first so that a repeated call does not stack a second set of items.
      child.getChildren().clear();
      final List graphics = child.getChildren();
      // The red, blue and green guides span the full width, 0 to width - 1. Each is drawn only
      // when the style asks for it and the position is set.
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
      // The stroke is centred in its band: an extra of 3 gives center 1, so the line lies at
      // ascentPart + 1. Strokes wider than one pixel reach one pixel further at their end.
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
        line.setColor(padding.bottomColor);
        // Style names are lower-cased, and a missing style stays null.
        line.setStyle(padding.bottomStyle != null ? padding.bottomStyle.toLowerCase() : padding.bottomStyle);
        line.setX1(child.getLeftPart());
        line.setY1(child.getAscentPart() + center);
        line.setX2(child.getWidth() - 1 - child.getRightPart() + x2adjustment);
        line.setY2(child.getAscentPart() + center);
        graphics.add(0, line);
      }
      // This draws a vertical stroke on the left, centred in its band the same way. It runs from
      // ascentPart down to height - 1 - descentPart, reaching one pixel further when wider than
      // one.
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
        line.setColor(padding.rightColor);
        line.setStyle(padding.rightStyle != null ? padding.rightStyle.toLowerCase() : padding.rightStyle);
        line.setX1(child.getLeftPart() + center);
        line.setY1(child.getAscentPart());
        line.setX2(child.getLeftPart() + center);
        line.setY2(child.getHeight() - 1 - child.getDescentPart() + y2adjustment);
        graphics.add(0, line);
      }
      // A horizontal stroke near the bottom. It is raised from height - 1 - descentPart by center
      // - MathMLParser.strokeOffset(descentExtra).
      if (child.getDescentExtra() > 0) {
        final LineItem line = new LineItem();
        final int descentExtra = child.getDescentExtra();
        final int center = descentExtra / 2;
        final int nondigits = center - MathMLParser.strokeOffset(descentExtra);
        int x2adjustment = 0;
        if (descentExtra > 1) {
          x2adjustment = 1;
        }
        line.setAntialiased(false);
        line.setStrokeWidth((double) descentExtra);
        line.setColor(padding.leftColor);
        line.setStyle(padding.leftStyle != null ? padding.leftStyle.toLowerCase() : padding.leftStyle);
        line.setX1(child.getLeftPart());
        line.setY1(child.getHeight() - 1 - child.getDescentPart() - nondigits);
        line.setX2(child.getWidth() - 1 - child.getRightPart() + x2adjustment);
        line.setY2(child.getHeight() - 1 - child.getDescentPart() - nondigits);
        graphics.add(0, line);
      }
      // A vertical stroke at the right, moved inward from width - 1 - rightPart by the same offset
      // rule.
      if (child.getRightExtra() > 0) {
        final LineItem line = new LineItem();
        final int rightExtra = child.getRightExtra();
        final int center = rightExtra / 2;
        final int nondigits = center - MathMLParser.strokeOffset(rightExtra);
        int y2adjustment = 0;
        if (rightExtra > 1) {
          y2adjustment = 1;
        }
        line.setAntialiased(false);
        line.setStrokeWidth((double) rightExtra);
        line.setColor(padding.topColor);
        line.setStyle(padding.topStyle != null ? padding.topStyle.toLowerCase() : padding.topStyle);
        line.setX1(child.getWidth() - 1 - child.getRightPart() - nondigits);
        line.setY1(child.getAscentPart());
        line.setX2(child.getWidth() - 1 - child.getRightPart() - nondigits);
        line.setY2(child.getHeight() - 1 - child.getDescentPart() + y2adjustment);
        graphics.add(0, line);
      }
      // The background fills the area inside the four parts, width - rightPart - leftPart by
      // height - descentPart - ascentPart. Every item is inserted at index 0, so this one, added
      // last, comes ahead of every line in the list.
      if (parent.getStyle().getBgcolor() != null) {
        final HexColor bgcolor = BorderStyle.parseColor(parent.getStyle().getBgcolor());
        final RectItem background = new RectItem();
        background.setCornerRadius(0);
        background.setFilled(true);
        background.setColor(bgcolor);
        background.setX(child.getLeftPart());
        background.setY(child.getAscentPart());
        background.setWidth(child.getWidth() - child.getRightPart() - child.getLeftPart());
        background.setHeight(child.getHeight() - child.getDescentPart() - child.getAscentPart());
        graphics.add(0, background);
      }
    }
    final BoxGroup border = child.getBoxGroup();
    for (int i = 0; i < border.getChildren().size(); i++) {
      final MathBox grandchild = (MathBox) border.getChildren().get(i);
      BorderStyle.addDecorations(grandchild);
    }
  }

  // Mark the first and last visible children prefix and postfix and the others infix;
  // a single visible child is marked infix, or postfix for script-like layouts.
  public static void placeDecorations(final MathBox group) {
    // Spacers are not counted and never get a form. With nothing visible there is nothing to mark.
    final BoxGroup children = group.getBoxGroup();
    final int nodecount = BorderStyle.countVisible(group);
    if (nodecount == 0) {
      return;
    }
    if (nodecount == 1) {
      int first = 0;
      while (BorderStyle.isSpacer((MathBox) children.getChildren().get(first))) {
        first++;
      }
      final MathBox firstchild = (MathBox) children.getChildren().get(first);
      if (firstchild instanceof SuperscriptLayout) {
        BorderStyle.applyPlacement(firstchild, "postfix");
      }
      else if (firstchild instanceof SubscriptLayout) {
        BorderStyle.applyPlacement(firstchild, "postfix");
      }
      else if (firstchild instanceof TripleScriptLayout) {
        BorderStyle.applyPlacement(firstchild, "postfix");
      }
      else if (firstchild instanceof OverLayout) {
        BorderStyle.applyPlacement(firstchild, "postfix");
      }
      else if (firstchild instanceof UnderLayout) {
        BorderStyle.applyPlacement(firstchild, "postfix");
      }
      else if (firstchild instanceof UnderOverLayout) {
        BorderStyle.applyPlacement(firstchild, "postfix");
      }
      else {
        BorderStyle.applyPlacement(firstchild, "infix");
      }
    }
    else if (nodecount > 1) {
      MathBox firstchild = null;
      for (int i = 0; i < children.getChildren().size(); i++) {
        final MathBox child = (MathBox) children.getChildren().get(i);
        if (!BorderStyle.isSpacer(child)) {
          firstchild = child;
          BorderStyle.applyPlacement(firstchild, "prefix");
          break;
        }
      }
      MathBox lastchild = null;
      for (int i = children.getChildren().size(); i > 0; i--) {
        final MathBox child = (MathBox) children.getChildren().get(i - 1);
        if (!BorderStyle.isSpacer(child)) {
          lastchild = child;
          BorderStyle.applyPlacement(lastchild, "postfix");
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
          BorderStyle.applyPlacement(child, "infix");
        }
      }
    }
    // Every child of a TokenBox is cast to LineBox and its context to TableRow. Each row's first
    // box is read, so rows must not be empty.
    if (group instanceof TokenBox) {
      // operators leading a row take their spacing from the aligned operator
      LineBox left = (LineBox) children.getChildren().get(0);
      // The first row is left alone. Each later row is compared with the row just above it,
      // because left moves on at the end of each pass.
      for (int i = 1; i < children.getChildren().size(); i++) {
        final LineBox row = (LineBox) children.getChildren().get(i);
        final List rightmargins = row.getBoxGroup().getChildren();
        final List leftmargins = left.getBoxGroup().getChildren();
        if (rightmargins.get(0) instanceof OperatorLayout) {
          final OperatorLayout operator = (OperatorLayout) rightmargins.get(0);
          final TableRow parent = (TableRow) row.getElement();
          MathBox parentoperator = null;
          // With leading space "id", the aligned operator is found by text, searching from the
          // topmost ancestor box so any row of the whole layout can match. Otherwise it is the
          // previous row's first box, when that box is an operator.
          if ("id".equals(parent.getLeadingSpace())) {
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
            parentoperator = ancestor.findById(parent.getSpacing());
          }
          else if (leftmargins.size() > 0 && leftmargins.get(0) instanceof OperatorLayout) {
            parentoperator = (MathBox) leftmargins.get(0);
          }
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
        left = row;
      }
    }
  }

  // Counts the children that are not spacing elements.
  private static int countVisible(final MathBox node) {
    final BoxGroup border = node.getBoxGroup();
    int excess = 0;
    for (int i = 0; i < border.getChildren().size(); i++) {
      final MathBox child = (MathBox) border.getChildren().get(i);
      if (!BorderStyle.isSpacer(child)) {
        excess++;
      }
    }
    return excess;
  }

  private static boolean isSpacer(final MathBox node) {
    // A SpacingLayout is always a spacer. A row counts as one when none of its children is
    // visible, checked recursively, so rows holding only spacing are skipped as well.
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

  private static void applyPlacement(final MathBox node, String placement) {
    String value;
    // A non-null mathvariant value on the operator's element replaces the placement, both for this
    // operator and for everything below it. Token boxes stop the descent. A node with one visible
    // child hands the placement to that child. Otherwise its children are placed afresh by
    // placeDecorations, which returns at once when none is visible.
    final BoxGroup border = node.getBoxGroup();
    if (node instanceof OperatorLayout) {
      final OperatorLayout op = (OperatorLayout) node;
      final MathStyledElement style = (MathStyledElement) op.getElement();
      if (style.getMathVariantValue() != null) {
        value = style.getMathVariantValue();
        placement = value;
      }
      style.getMathStyle().setForm(placement);
      op.readSpacing();
    }
    else if (node instanceof TokenBox) {
      return;
    }
    final int count = BorderStyle.countVisible(node);
    if (count == 1) {
      for (int i = 0; i < border.getChildren().size(); i++) {
        final MathBox child = (MathBox) border.getChildren().get(i);
        if (!BorderStyle.isSpacer(child)) {
          BorderStyle.applyPlacement(child, placement);
          return;
        }
      }
    }
    else {
      BorderStyle.placeDecorations(node);
    }
  }

  // Paints the glyph outline of a single-character delimiter into the region.
  public static boolean paintDelimiter(final BoxGroup output, final String divid, final LayoutRect region, final MathMLStyle style,
      final String direction) {
    int i;
    double widthratio, radius;
    boolean swapxy = false, mirrorx = false, swapxy0 = false, mirrorx0 = false;
    String[] mark, parts, coords, values;
    String value;
    PathItem pathItem;
    OvalItem circle;
    // Only a single character is drawn. Null or longer names return false and add nothing, as does
    // a character with no glyph entry.
    if (divid == null || divid.length() > 1) {
      return false;
    }
    value = OperatorTable.lookupGlyphCode(divid);
    if (value == null) {
      return false;
    }
    // An entry is space-separated. parts[1] is its kind, parts[2] is a "W/H" design size, and
    // later "P{...}" tokens are the paths.
    parts = value.split(" ");
    // A "sym", "eq" or "eqs" entry points through parts[2] to another entry and adds its own
    // flags: V sets swapxy0, H sets mirrorx0, B sets both. Only one such step is followed, and the
    // target entry is read as a plain one.
    if (parts[1].indexOf("sym") == 0 || parts[1].equals("eq") || parts[1].indexOf("eqs") == 0) {
      if (parts[1].equals("symV") || parts[1].equals("eqsV")) {
        swapxy0 = true;
      }
      if (parts[1].equals("symH") || parts[1].equals("eqsH")) {
        mirrorx0 = true;
      }
      if (parts[1].equals("symB") || parts[1].equals("eqsB")) {
        swapxy0 = true;
        mirrorx0 = true;
      }
      value = OperatorTable.lookupGlyphEntry(parts[2]);
      parts = value.split(" ");
    }
    if (parts[1].equals("SV")) {
      swapxy = true;
    }
    else if (parts[1].equals("SH")) {
      mirrorx = true;
    }
    else if (parts[1].equals("SB")) {
      swapxy = true;
      mirrorx = true;
    }
    // Right-to-left direction toggles swapxy0, so a flag already set by the entry is cleared.
    if ("rtl".equals(direction)) {
      swapxy0 = !swapxy0;
    }
    values = parts[2].split("/");
    // widthratio is the larger of the two design-to-region ratios. It only scales the radius of
    // "R:" circles.
    widthratio = Math.max(MathMLParser.parseDoubleOrDefault(values[0], 0.0) / region.getWidth(),
        MathMLParser.parseDoubleOrDefault(values[1], 0.0) / region.getHeight());

    final HexColor color = BorderStyle.parseColor(style.getColor());
    for (i = 3; i < parts.length; i++) {
      // Each "P{start,cmd,...}" token becomes one PathItem, and tokens of any other form are
      // ignored. The start point has no command prefix.
      if (parts[i].indexOf("P{") != 0) {
        continue;
      }
      mark = parts[i].substring(2, parts[i].length() - 1).split(","); // remove braces
      coords = mark[0].split("/");
      final LayoutPoint start =
          BorderStyle.resolvePoint(coords[0], coords[1], swapxy0, mirrorx0, swapxy, mirrorx, values, region);
      pathItem = new PathItem(color);
      // The path end is the region's far corner, truncated to int; a region at 5,10 sized 20x30
      // gives 25,40.
      pathItem.setEndY((int) (region.getY() + region.getHeight()));
      pathItem.setEndX((int) (region.getX() + region.getWidth()));
      pathItem.moveTo(start.getX(), start.getY());
      for (int j = 1; j < mark.length; j++) {
        // Commands are "C:x/y/hx/hy" (curve, target given before handle), "L:x/y" (line) and
        // "R:x/y/r" (filled circle). A circle goes into output before the path it was read from.
        coords = mark[j].substring(2, mark[j].length()).split("/"); // remove command name
        if (mark[j].indexOf("C:") == 0) {
          final LayoutPoint target = BorderStyle.resolvePoint(coords[0], coords[1], swapxy0, mirrorx0, swapxy, mirrorx, values, region);
          final LayoutPoint handle = BorderStyle.resolvePoint(coords[2], coords[3], swapxy0, mirrorx0, swapxy, mirrorx, values, region);
          pathItem.curveTo(handle.getX(), handle.getY(), target.getX(), target.getY());
        }
        else if (mark[j].indexOf("L:") == 0) {
          final LayoutPoint target = BorderStyle.resolvePoint(coords[0], coords[1], swapxy0, mirrorx0, swapxy, mirrorx, values, region);
          pathItem.lineTo(target.getX(), target.getY());
        }
        else if (mark[j].indexOf("R:") == 0) {
          radius = MathMLParser.parseDoubleOrDefault(coords[2], 0.0);
          final LayoutPoint location = BorderStyle.resolvePoint(coords[0], coords[1], swapxy0, mirrorx0, swapxy, mirrorx, values, region);
          circle = new OvalItem();
          circle.setFilled(true);
          circle.setColor(color);
          circle.setX((int) location.getX());
          circle.setY((int) location.getY());
          circle.setRadiusX((int) (radius / widthratio));
          circle.setRadiusY((int) (radius / widthratio));
          output.getDecorations().add(circle);
        }
      }
      output.getDecorations().add(pathItem);
    }
    return true;
  }

  public static int paintBracket(final BoxGroup output, final LayoutRect region, final MathMLStyle style, final int y1,
      final HexColor color, final int yrad) {
    // The ")" glyph is fitted into a strip yrad wide at the region's left edge.
    paintDelimiter(output, ")", new LayoutRect(region.getX(), region.getY(), yrad, region.getHeight()), style, "ltr");
    // thin line along the top of the bracket
    final double rad = region.getHeight() / 20.0;
    final PathItem shape = new PathItem(color);
    shape.moveTo(region.getX(), region.getY() + 0.0);
    shape.lineTo(region.getX() + rad + region.getWidth() + yrad - y1, region.getY() + 0.0);
    shape.lineTo(region.getX() + rad + region.getWidth() + yrad - y1, region.getY() + 0.0 + y1);
    shape.lineTo(region.getX() + 0.8 * y1, region.getY() + 0.0 + y1);
    shape.setEndX((int) (rad + region.getWidth() + yrad - y1));
    output.getDecorations().add(shape);
    return yrad;
  }

  public static void paintSymbol(final BoxGroup output, final LayoutRect region, final MathMLStyle style, final String direction) {
    // The region is placed at 0,0 whatever its own position, and widened by 11%, so width 100
    // becomes 111.
    BorderStyle.paintDelimiter(output, BorderStyle.hexEntityToChar("644"),
        new LayoutRect(0.0, 0.0, region.getWidth() * 1.11, region.getHeight()), style, direction);
  }

  // Maps a glyph coordinate of size dim[0] x dim[1] into the region, applying the mirror and scaling flags.
  private static LayoutPoint resolvePoint(final String xs, final String ys, final boolean reflectx, final boolean reflecty,
      boolean swapxy, final boolean mirrory, final String[] dim, final LayoutRect region) {
    // dim holds the design size as its two "W/H" halves, and the ratios compare it with the
    // region. With neither swapxy nor mirrory set, the glyph is stretched to fill the region on
    // each axis separately. For example, a 10x20 design in a 40x40 region divides x by 0.25 and y
    // by 0.5.
    final double width = MathMLParser.parseDoubleOrDefault(dim[0], 0.0);
    final double height = MathMLParser.parseDoubleOrDefault(dim[1], 0.0);
    double x = MathMLParser.parseDoubleOrDefault(xs, 0.0);
    double y = MathMLParser.parseDoubleOrDefault(ys, 0.0);
    final double widthratio = width / region.getWidth();
    final double heightratio = height / region.getHeight();
    final double maxratio = Math.max(widthratio, heightratio);
    // With both flags set, the branch follows the axis that has room to spare. When height is the
    // tighter fit (widthratio < heightratio) the spare space is horizontal, so swapxy is dropped
    // and the mirrory branch is used.
    if ((swapxy && mirrory)) {
      if ((widthratio < heightratio)) {
        swapxy = false;
      }
    }
    // Design y is flipped into screen order unless reflecty is set. reflectx mirrors x in the same
    // way.
    if ((!reflecty)) {
      y = height - y;
    }
    if (reflectx) {
      x = width - x;
    }
    if (swapxy) {
      // Scaling every point by maxratio keeps the design's proportions. The leftover height is
      // added only to points in the lower half, which pushes the two ends of the glyph apart.
      // Example: a 10x20 design in a 10x40 region gives maxratio 1 and ybuffer 20, so design y 15
      // lands at 35 and y 5 stays at 5.
      final double ybuffer = region.getHeight() - height / maxratio;
      if (ybuffer > 0.0 && y > height / 2.0) {
        return new LayoutPoint(region.getX() + x / maxratio, region.getY() + (y / maxratio) + ybuffer);
      }
      return new LayoutPoint(region.getX() + x / maxratio, region.getY() + y / maxratio);
    }
    else if (mirrory) {
      // This is the swapxy branch with the axes exchanged: spare width goes only to points right
      // of the design's centre.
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
