/*
 * Measures one text node made of text items. layoutWithContext lays each item out and stores it as
 * a decoration, and layoutContent lines them up left to right on a shared reference. splitAt cuts
 * the word at a pixel offset for line breaking, moves the items after the cut into a new WordBox
 * and rewrites this node's text. isBreakable reports whether the text has an inner space, '.', '!'
 * or '?', the only places a cut may fall.
 */
package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.TextNode;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.TextItem;
import syvobex.render.FontManager;
import syvobex.render.MathRenderer;

import java.util.List;

public final class WordBox extends MathBox {

  public WordBox(MathElement node, MathBox parent) {
    super(node, parent);
  }

  @Override
  public final void layoutWithContext() {
    TextNode token = (TextNode)getElement();
    List children = token.getTextItems();
    for (int i = 0; i < children.size(); i++)
    {
      TextItem item;
      MathRenderer.layoutText(item = (TextItem)children.get(i));
      getBoxGroup().getDecorations().add(item);
    }
  }

  /**
   * Empty: a word has no child boxes, only its text decorations.
   */
  @Override
  public final void layoutChildren() {}

  @Override
  public final void layoutContent()
  {
    BoxGroup box = getBoxGroup();
    int offset = 0;
    // Both maxima start at the unset marker; biggestAbove tracks ascent plus descent, biggestBelow
    // cap height.
    int biggestAbove = NodeFactory.UNSET_VALUE;
    int biggestBelow = NodeFactory.UNSET_VALUE;
    for (int i = 0; i < box.getDecorations().size(); i++) {
      TextItem item;
      (item = (TextItem)box.getDecorations().get(i)).setX(offset);
      offset += item.getWidth();
      if (item.getDescent() + item.getAscent() > biggestAbove) {
        biggestAbove = item.getDescent() + item.getAscent();
      }
      if (item.getCapHeight() > biggestBelow) {
        biggestBelow = item.getCapHeight();
      }
      box.setContentWidth(offset);
    }

    // Items with a smaller ascent plus descent move down by the difference; content height grows
    // to the lowest ink bottom.
    for (int i = 0; i < box.getDecorations().size(); i++) {
      TextItem item;
      (item = (TextItem)box.getDecorations().get(i)).setY(biggestAbove - (item.getDescent() + item.getAscent()));
      if (item.getTop() + item.getInkHeight() > box.getContentHeight()) {
        box.setContentHeight(item.getTop() + item.getInkHeight());
      }
    }
    // Shifting by the smallest top brings the highest item to y 0.
    int minTop = box.getContentHeight();
    for (int i = 0; i < box.getDecorations().size(); i++) {
      TextItem item;
      if ((item = (TextItem)box.getDecorations().get(i)).getTop() < minTop) {
        minTop = item.getTop();
      }
    }
    if (minTop != 0) {
      for (int i = 0; i < box.getDecorations().size(); i++) {
        TextItem item;
        (item = (TextItem)box.getDecorations().get(i)).setY(item.getTop() - minTop);
      }
    }
    // The box baseline is lowered by the same shift that was applied to the items.
    box.setBaseline(biggestAbove - minTop);
    // The tail holds the largest cap height.
    box.setTail(biggestBelow);
  }

  @Override
  public final void alignBaseline() {}

  public final boolean isBreakable()
  {
    TextNode token;
    String text = (token = (TextNode)getElement()).getText();

    return containsBreak(text);
  }

  /**
   * Leading and trailing spaces, dots, '!' and '?' are trimmed first, so only inner marks count:
   * "Hello world." trims to "Hello world" and is breakable, "end." trims to "end" and is not.
   */
  private boolean containsBreak(String text) {
    if ((text = trimEdges(trimEdges(trimEdges(trimEdges(text, " "), "."), "!"), "?")).indexOf(" ") >= 0) {
      return true;
    }
    if (text.indexOf(".") >= 0) {
      return true;
    }
    if (text.indexOf("!") >= 0) {
      return true;
    }
    if (text.indexOf("?") >= 0) {
      return true;
    }

    return false;
  }

  /**
   * Removes every copy of the one-character edge from the start, then from the end.
   */
  private static String trimEdges(String text, String edge) {
    while (text.indexOf(edge) == 0) {
      text = text.substring(1, text.length());
    }
    while (text.length() > 0 && text.lastIndexOf(edge) == text.length() - 1) {
      text = text.substring(0, text.length() - 1);
    }
    return text;
  }

  /**
   * offset is measured from the word's left edge and must fall inside one of its items. That item
   * splits at an inner break character; otherwise it stays whole and only later items move.
   * Returns null when no text remains after the cut.
   */
  public final WordBox splitAt(int offset) {
    BoxGroup box;
    List decorations = (box = getBoxGroup()).getDecorations();
    TextNode token;
    String text = (token = (TextNode)getElement()).getText();

    TextItem theItem = null;
    boolean breakable = false;
    int breakIndex = 0;
    String before = "";
    for (int i = 0; i < decorations.size(); i++)
    {
      TextItem item;
      if ((item = (TextItem)decorations.get(i)).getX() + item.getWidth() > offset)
      {
        breakIndex = i;

        theItem = item;

        breakable = containsBreak(item.getText());
        break;
      }

      before = before + item.getText();
    }

    // An item that cannot break stays whole in this word.
    String beingSplit2 = theItem.getText();
    if (breakable) {
      String itemString = theItem.getText();

      String firstPiece = findBreakIndex(theItem, offset - theItem.getX());

      String secondPiece = itemString.substring(firstPiece.length(), itemString.length());
      // A break found at index 0 or not at all returns the whole text, leaving nothing to move.
      if (secondPiece.length() == 0) {
        return null;
      }

      beingSplit2 = BorderStyle.trimTrailing(firstPiece);
      String g = BorderStyle.trimLeading(secondPiece);

      TextItem add1 = FontManager.createTextItem(beingSplit2, theItem.getFontEntry(), token.getStyle());
      TextItem add2 = FontManager.createTextItem(g, theItem.getFontEntry(), token.getStyle());

      MathRenderer.layoutText(add1);
      MathRenderer.layoutText(add2);

      // Inserting add2 and then add1 at the same index leaves add1 first.
      decorations.remove(breakIndex);
      decorations.add(breakIndex, add2);
      decorations.add(breakIndex, add1);
    }

    String joinedString = new StringBuilder(String.valueOf(before)).append(beingSplit2).toString();

    // The rest is taken by length, so the node text must equal the item texts joined in order.
    String su2 = text.substring(joinedString.length(), text.length());

    String beingSplit = BorderStyle.trim(joinedString);

    su2 = BorderStyle.trim(su2);
    if (su2.length() == 0) {
      return null;
    }

    // The caller puts the new token into the row that takes the second word.
    TextNode second = MathMLParser.createToken((MathElement)token.getParent(), su2);

    WordBox secondWord = (WordBox)NodeFactory.create(second, getParent());

    token.setText(beingSplit);

    // move every item after the split point into the new word
    int numChildren = box.getDecorations().size();
    // Always takes index breakIndex + 1, which shifts down after each removal; numChildren is read
    // before the loop.
    for (int i = breakIndex + 1; i < numChildren; i++) {
      TextItem thisItem = (TextItem)box.getDecorations().get(breakIndex + 1);

      box.getDecorations().remove(breakIndex + 1);
      secondWord.getBoxGroup().getDecorations().add(thisItem);
    }

    TextItem last = (TextItem)box.getDecorations().get(breakIndex);
    box.setContentWidth(last.getX() + last.getWidth());

    setNeedsLayout(true);
    secondWord.computeWidth();

    return secondWord;
  }

  /**
   * Guesses the character under the pixel offset by proportion, then scans forward to the next
   * space, '.', '!' or '?', which starts the second piece. Length 20, width 100 and offset 37 give
   * index 7.
   */
  private String findBreakIndex(TextItem item, int offset) {
    getElement();

    String text = item.getText();

    // estimate the character position from the pixel offset
    int breakIndex = text.length() * offset / item.getWidth();

    boolean breakable = false;
    for (int i = breakIndex; i < text.length(); i++) {
      char c = text.charAt(i);
      if ((c == ' ') || (c == '.') || (c == '!') || (c == '?')) {
        breakIndex = i;
        breakable = true;
        break;
      }
    }

    if ((breakIndex == 0) || (!breakable)) {
      return text;
    }

    return text.substring(0, breakIndex);
  }

  @Override
  public final String toString() { TextNode token;
    String out = (token = (TextNode)getElement()).getText();
    return out;
  }
}
