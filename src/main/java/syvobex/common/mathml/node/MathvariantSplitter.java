/*
 * Normalizes the text runs of a MathML element while styling is applied. applyStyle first joins
 * each chain of adjacent TextNode children into one run, then lets MathElement apply the style,
 * then calls splitMathAlphanumerics. That pass rewrites characters from the Mathematical
 * Alphanumeric Symbols range that its tables cover into a plain character plus a mathvariant name,
 * and cuts a run wherever that name changes. The first piece reuses the original node and the
 * other pieces are new TextNode siblings built by newVariantRun. getText and firstText read the
 * resulting runs back.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Every child must be a MathElement: splitMathAlphanumerics and firstText cast each child they
 * pass, and a child of any other class throws ClassCastException there.
 */
public class MathvariantSplitter extends MathElement {
    public MathvariantSplitter(Node parent) {
        super(parent);
    }

    /**
     * Merging comes before super.applyStyle, so styling and the split each see one run per stretch
     * of text. Splitting comes last, so the mathvariant it reads from each run's style is the one
     * that styling left there.
     */
    @Override
    public void applyStyle(MathMLStyle style) {
        List children = getChildren();
        // A null list skips only the merging; styling and splitting still run below.
        if (children != null) {
            // The bound is read again on every pass, so it shrinks as runs are removed. An empty
            // list gives 0 - 1 = -1 and the loop does not run.
            for (int i = 0; i < children.size() - 1; i++) {
                // Both neighbours are cast before the type test, so any other child class throws
                // here when the list holds two or more children.
                MathElement current = (MathElement) children.get(i);
                MathElement next = (MathElement) children.get(i + 1);
                // Only two runs that sit side by side are joined; any other element between them
                // breaks the chain.
                if ((current instanceof TextNode) && (next instanceof TextNode)) {
                    TextNode run = (TextNode) current;
                    TextNode nextRun = (TextNode) next;
                    // The first run keeps its own attributes and style. Only the text of the
                    // following run is carried over, and that run's other settings are dropped
                    // with it.
                    run.setText(run.getText() + nextRun.getText());
                    children.remove(i + 1);
                    // Stepping back tests the same index again against its new neighbour, so a
                    // chain collapses in place. For runs "a", "b", "c" followed by an element X: i
                    // = 0 gives "ab", then "abc", then "abc" is compared with X, which is not a
                    // TextNode, and the loop moves on.
                    i--;
                }
            }
        }
        // Styling runs on the merged runs and before any split, so pieces created later are not
        // passed through it.
        super.applyStyle(style);
        // Must follow super.applyStyle, because the split takes both the starting variant and the
        // variant of plain characters from run.getStyle().
        splitMathAlphanumerics();
    }

    // Mathematical Alphanumeric Symbols: each such character is replaced by its
    // plain character, and runs are split where the resulting mathvariant changes.
    private void splitMathAlphanumerics() {
        // Read again after the merging, so this pass sees the joined runs.
        List children = getChildren();
        if (children != null) {
            int i = 0;
            // Runs that addChild places at index i + k fall inside later passes of this loop and
            // are scanned again.
            for (i = 0; i < children.size(); i++) {
                // Every child is cast, so a child that is not a MathElement throws here.
                MathElement child = (MathElement) children.get(i);
                // Non-text children stay in place and are not changed.
                if (child instanceof TextNode) {
                    TextNode run = (TextNode) child;
                    // Collects the pieces of this run in order; each is a TextNode from
                    // newVariantRun that carries one mathvariant.
                    List newRuns = new ArrayList();
                    // The variant of the piece being built. Starting from the run's own style
                    // means leading plain characters join a piece with the run's mathvariant,
                    // without a cut.
                    String currentVariant = run.getStyle().getMathvariant();
                    String text = run.getText();
                    // Text of the piece still being built. It is flushed into newRuns when the
                    // variant changes and once more after the last character.
                    String newText = "";
                    // j moves by one char per pass, or by two when a surrogate pair is read below.
                    for (int j = 0; j < text.length(); j++) {
                        char c = text.charAt(j);
                        // s is what gets appended for this position. It stays the original char
                        // unless a table below matches and replaces it with the plain character.
                        String s = new StringBuilder().append(text.charAt(j)).toString();
                        // A symbol from U+1D400 on, stored as a surrogate pair, is tested like its
                        // entity form, which decoding keeps in the low 16 bits (0xD400 on).
                        int codePoint = text.codePointAt(j);
                        // codePointAt returns a full code point only when j holds a high surrogate
                        // followed by a low one. Otherwise it returns the single char, which is
                        // below 0x1D400 and fails this test.
                        if ((codePoint >= 0x1D400) && (codePoint <= 0x1D7FF)) {
                            // The cast keeps the low 16 bits, so U+1D41A becomes 0xD41A and goes
                            // through the same tables as a lone char of that value.
                            c = (char) codePoint;
                            // Keeps both UTF-16 units as the fallback text, so a symbol in the
                            // range that no table covers is passed through whole.
                            s = text.substring(j, j + 2);
                            // Skips the low surrogate; with the loop's own step, j advances by
                            // two.
                            j++;
                        }
                        // Stays null when c matches no table; the character then keeps s and takes
                        // the run's own variant.
                        String newVariant = null;
                        // Set only inside a matched table, and every matched range sets it, so
                        // charToString never receives the initial 0.
                        int newChar = 0;
                        // Each Latin table spans 52 codes: 26 capitals offset from 65, then 26
                        // lower-case offset from 97. For example 0xD405 gives 65 + 5 = 70.
                        if ((c >= 0xD400) && (c <= 0xD419)) {
                            // 0xD419 - 0xD400 = 25, so the capitals cover offsets 0 to 25 and give
                            // 65 to 90.
                            newChar = 65 + (c - 0xD400);
                        }
                        // Lower-case starts straight after the capitals: 0xD41A gives 97 and
                        // 0xD433 gives 97 + 25 = 122.
                        if ((c >= 0xD41A) && (c <= 0xD433)) {
                            newChar = 97 + (c - 0xD41A);
                        }
                        // Digit tables span 10 codes offset from 48: 0xD7D0 gives 48 + 2 = 50.
                        // Only bold, double-struck, sans-serif, bold-sans-serif and monospace have
                        // one.
                        if ((c >= 0xD7CE) && (c <= 0xD7D7)) {
                            newChar = 48 + (c - 0xD7CE);
                        }
                        // Each level sets newChar first, then tests the whole range of its style,
                        // and falls to the next level only when c lies outside it, so at most one
                        // variant is chosen per character.
                        if (((c >= 0xD400) && (c <= 0xD433))
                                || ((c >= 0xD7CE) && (c <= 0xD7D7))) {
                            // The result packs variant and character as "name:text", split apart
                            // below. For U+1D41A: c = 0xD41A, newChar = 97 + 0 = 97, and
                            // newVariant is "bold:" followed by the string of char 97.
                            newVariant = "bold:" + MathMLParser.charToString(newChar);
                        } else {
                            // The Latin tables follow one another 52 (0x34) codes apart: 0xD400,
                            // 0xD434, 0xD468, 0xD49C, 0xD4D0, 0xD504, 0xD538, 0xD56C, 0xD5A0,
                            // 0xD5D4, 0xD608, 0xD63C and 0xD670.
                            if ((c >= 0xD434) && (c <= 0xD44D)) {
                                newChar = 65 + (c - 0xD434);
                            }
                            if ((c >= 0xD44E) && (c <= 0xD467)) {
                                newChar = 97 + (c - 0xD44E);
                            }
                            // The test spans both halves, 0xD434 to 0xD467, so newVariant is set
                            // only where newChar was set just above.
                            if (((c >= 0xD434) && (c <= 0xD467))) {
                                newVariant = "italic:" + MathMLParser.charToString(newChar);
                            } else {
                                // Bold-italic Latin covers 0xD468 to 0xD49B; 0xD482 gives 97 + 0 =
                                // 97.
                                if ((c >= 0xD468) && (c <= 0xD481)) {
                                    newChar = 65 + (c - 0xD468);
                                }
                                if ((c >= 0xD482) && (c <= 0xD49B)) {
                                    newChar = 97 + (c - 0xD482);
                                }
                                if (((c >= 0xD468) && (c <= 0xD49B))) {
                                    newVariant = "bold-italic:" + MathMLParser.charToString(newChar);
                                } else {
                                    // Script capitals start at 0xD49C: 0xD4A0 gives 65 + 4 = 69.
                                    if ((c >= 0xD49C) && (c <= 0xD4B5)) {
                                        newChar = 65 + (c - 0xD49C);
                                    }
                                    if ((c >= 0xD4B6) && (c <= 0xD4CF)) {
                                        newChar = 97 + (c - 0xD4B6);
                                    }
                                    if (((c >= 0xD49C) && (c <= 0xD4CF))) {
                                        newVariant = "script:" + MathMLParser.charToString(newChar);
                                    } else {
                                        if ((c >= 0xD4D0) && (c <= 0xD4E9)) {
                                            newChar = 65 + (c - 0xD4D0);
                                        }
                                        if ((c >= 0xD4EA) && (c <= 0xD503)) {
                                            newChar = 97 + (c - 0xD4EA);
                                        }
                                        if (((c >= 0xD4D0) && (c <= 0xD503))) {
                                            newVariant = "bold-script:" + MathMLParser.charToString(newChar);
                                        } else {
                                            if ((c >= 0xD504) && (c <= 0xD51D)) {
                                                newChar = 65 + (c - 0xD504);
                                            }
                                            if ((c >= 0xD51E) && (c <= 0xD537)) {
                                                newChar = 97 + (c - 0xD51E);
                                            }
                                            if (((c >= 0xD504) && (c <= 0xD537))) {
                                                newVariant = "fraktur:" + MathMLParser.charToString(newChar);
                                            } else {
                                                if ((c >= 0xD538) && (c <= 0xD551)) {
                                                    newChar = 65 + (c - 0xD538);
                                                }
                                                if ((c >= 0xD552) && (c <= 0xD56B)) {
                                                    newChar = 97 + (c - 0xD552);
                                                }
                                                // Double-struck digits start at 0xD7D8, ten codes
                                                // above the bold digits at 0xD7CE. The sans-serif,
                                                // bold-sans-serif and monospace digit tables follow
                                                // at 0xD7E2, 0xD7EC and 0xD7F6.
                                                if ((c >= 0xD7D8) && (c <= 0xD7E1)) {
                                                    newChar = 48 + (c - 0xD7D8);
                                                }
                                                // Letters and digits of one style share one variant
                                                // name, so a double-struck letter followed by a
                                                // double-struck digit stays in the same piece.
                                                if (((c >= 0xD538) && (c <= 0xD56B))
                                                        || ((c >= 0xD7D8) && (c <= 0xD7E1))) {
                                                    newVariant = "double-struck:"
                                                            + MathMLParser.charToString(newChar);
                                                } else {
                                                    if ((c >= 0xD56C) && (c <= 0xD585)) {
                                                        newChar = 65 + (c - 0xD56C);
                                                    }
                                                    if ((c >= 0xD586) && (c <= 0xD59F)) {
                                                        newChar = 97 + (c - 0xD586);
                                                    }
                                                    if (((c >= 0xD56C) && (c <= 0xD59F))) {
                                                        newVariant = "bold-fraktur:"
                                                                + MathMLParser.charToString(newChar);
                                                    } else {
                                                        if ((c >= 0xD5A0) && (c <= 0xD5B9)) {
                                                            newChar = 65 + (c - 0xD5A0);
                                                        }
                                                        if ((c >= 0xD5BA) && (c <= 0xD5D3)) {
                                                            newChar = 97 + (c - 0xD5BA);
                                                        }
                                                        if ((c >= 0xD7E2) && (c <= 0xD7EB)) {
                                                            newChar = 48 + (c - 0xD7E2);
                                                        }
                                                        // As with bold and double-struck, the sans-serif
                                                        // test covers the letters and the digits at 0xD7E2
                                                        // to 0xD7EB.
                                                        if (((c >= 0xD5A0) && (c <= 0xD5D3))
                                                                || ((c >= 0xD7E2) && (c <= 0xD7EB))) {
                                                            newVariant = "sans-serif:"
                                                                    + MathMLParser.charToString(newChar);
                                                        } else {
                                                            if ((c >= 0xD5D4) && (c <= 0xD5ED)) {
                                                                newChar = 65 + (c - 0xD5D4);
                                                            }
                                                            if ((c >= 0xD5EE) && (c <= 0xD607)) {
                                                                newChar = 97 + (c - 0xD5EE);
                                                            }
                                                            if ((c >= 0xD7EC) && (c <= 0xD7F5)) {
                                                                newChar = 48 + (c - 0xD7EC);
                                                            }

                                                            if (((c >= 0xD5D4) && (c <= 0xD607))
                                                                    || ((c >= 0xD7EC) && (c <= 0xD7F5))) {
                                                                newVariant = "bold-sans-serif:"
                                                                        + MathMLParser.charToString(newChar);
                                                            } else {
                                                                if ((c >= 0xD608) && (c <= 0xD621)) {
                                                                    newChar = 65 + (c - 0xD608);
                                                                }
                                                                if ((c >= 0xD622) && (c <= 0xD63B)) {
                                                                    newChar = 97 + (c - 0xD622);
                                                                }

                                                                // Sans-serif-italic has no digit table, so only
                                                                // 0xD608 to 0xD63B reach this variant.
                                                                if (((c >= 0xD608) && (c <= 0xD63B))) {
                                                                    newVariant = "sans-serif-italic:"
                                                                            + MathMLParser.charToString(newChar);
                                                                } else {
                                                                    if ((c >= 0xD63C) && (c <= 0xD655)) {
                                                                        newChar = 65 + (c - 0xD63C);
                                                                    }
                                                                    if ((c >= 0xD656) && (c <= 0xD66F)) {
                                                                        newChar = 97 + (c - 0xD656);
                                                                    }
                                                                    if (((c >= 0xD63C) && (c <= 0xD66F))) {
                                                                        newVariant = "sans-serif-bold-italic:"
                                                                                + MathMLParser.charToString(newChar);
                                                                    } else {
                                                                        if ((c >= 0xD670) && (c <= 0xD689)) {
                                                                            newChar = 65 + (c - 0xD670);
                                                                        }
                                                                        if ((c >= 0xD68A) && (c <= 0xD6A3)) {
                                                                            newChar = 97 + (c - 0xD68A);
                                                                        }
                                                                        // The monospace digits end at 0xD7FF, the top of the
                                                                        // range the surrogate test admits.
                                                                        if ((c >= 0xD7F6) && (c <= 0xD7FF)) {
                                                                            newChar = 48 + (c - 0xD7F6);
                                                                        }
                                                                        if (((c >= 0xD670) && (c <= 0xD6A3))
                                                                                || ((c >= 0xD7F6) && (c <= 0xD7FF))) {
                                                                            newVariant = "monospace:"
                                                                                    + MathMLParser.charToString(newChar);
                                                                        } else {
                                                                            // The Greek tables hold 58 codes each: 25 capitals
                                                                            // from 913 with one position given its own value,
                                                                            // one single code, 25 lower-case from 945, and seven
                                                                            // single codes. They start at 0xD6A8, four codes
                                                                            // after monospace ends at 0xD6A3, and the four codes
                                                                            // between match no table.
                                                                            if ((c >= 0xD6A8) && (c <= 0xD6C0)
                                                                                    && (c != 0xD6B9)) {
                                                                                // 0xD6B9 sits at offset 17 and is excluded because
                                                                                // it gets its own value next; 0xD6C0 gives 913 + 24
                                                                                // = 937.
                                                                                newChar = 913 + (c - 0xD6A8);
                                                                            }
                                                                            // The one capital position that does not follow the
                                                                            // 913 offset.
                                                                            if (c == 0xD6B9) {
                                                                                newChar = 1012;
                                                                            }
                                                                            if (c == 0xD6C1) {
                                                                                newChar = 8711;
                                                                            }

                                                                            // 0xD6C2 gives 945 + 0 = 945 and 0xD6DA gives 945 +
                                                                            // 24 = 969.
                                                                            if ((c >= 0xD6C2) && (c <= 0xD6DA)) {
                                                                                newChar = 945 + (c - 0xD6C2);
                                                                            }
                                                                            // The seven codes 0xD6DB to 0xD6E1 each map to a
                                                                            // fixed value rather than an offset; each later
                                                                            // Greek table repeats the same seven values in the
                                                                            // same order.
                                                                            if (c == 0xD6DB) {
                                                                                newChar = 8706;
                                                                            }
                                                                            if (c == 0xD6DC) {
                                                                                newChar = 8714;
                                                                            }
                                                                            if (c == 0xD6DD) {
                                                                                newChar = 977;
                                                                            }
                                                                            if (c == 0xD6DE) {
                                                                                newChar = 1008;
                                                                            }
                                                                            if (c == 0xD6DF) {
                                                                                newChar = 981;
                                                                            }
                                                                            if (c == 0xD6E0) {
                                                                                newChar = 1009;
                                                                            }
                                                                            if (c == 0xD6E1) {
                                                                                newChar = 982;
                                                                            }

                                                                            // This Greek table shares the name "bold" with the
                                                                            // Latin bold table, so bold Latin and bold Greek
                                                                            // next to each other form one piece.
                                                                            if (((c >= 0xD6A8) && (c <= 0xD6E1))) {
                                                                                newVariant = "bold:"
                                                                                        + MathMLParser.charToString(newChar);
                                                                            } else {
                                                                                // Each Greek table starts 58 (0x3A) codes after the
                                                                                // one before: 0xD6A8, 0xD6E2, 0xD71C, 0xD756,
                                                                                // 0xD790. The position with its own value is always
                                                                                // at offset 17, here 0xD6E2 + 0x11 = 0xD6F3.
                                                                                if ((c >= 0xD6E2) && (c <= 0xD6FA)
                                                                                        && (c != 0xD6F3)) {
                                                                                    newChar = 913 + (c - 0xD6E2);
                                                                                }
                                                                                if (c == 0xD6F3) {
                                                                                    newChar = 1012;
                                                                                }
                                                                                if (c == 0xD6FB) {
                                                                                    newChar = 8711;
                                                                                }

                                                                                if ((c >= 0xD6FC) && (c <= 0xD714)) {
                                                                                    newChar = 945 + (c - 0xD6FC);
                                                                                }
                                                                                if (c == 0xD715) {
                                                                                    newChar = 8706;
                                                                                }
                                                                                if (c == 0xD716) {
                                                                                    newChar = 8714;
                                                                                }
                                                                                if (c == 0xD717) {
                                                                                    newChar = 977;
                                                                                }
                                                                                if (c == 0xD718) {
                                                                                    newChar = 1008;
                                                                                }
                                                                                if (c == 0xD719) {
                                                                                    newChar = 981;
                                                                                }
                                                                                if (c == 0xD71A) {
                                                                                    newChar = 1009;
                                                                                }
                                                                                if (c == 0xD71B) {
                                                                                    newChar = 982;
                                                                                }

                                                                                // This Greek table shares "italic" with the Latin
                                                                                // table at 0xD434.
                                                                                if (((c >= 0xD6E2) && (c <= 0xD71B))) {
                                                                                    newVariant = "italic:"
                                                                                            + MathMLParser.charToString(newChar);
                                                                                } else {
                                                                                    // Offset 17 again: 0xD71C + 0x11 = 0xD72D.
                                                                                    if ((c >= 0xD71C) && (c <= 0xD734)
                                                                                            && (c != 0xD72D)) {
                                                                                        newChar = 913 + (c - 0xD71C);
                                                                                    }
                                                                                    if (c == 0xD72D) {
                                                                                        newChar = 1012;
                                                                                    }
                                                                                    if (c == 0xD735) {
                                                                                        newChar = 8711;
                                                                                    }

                                                                                    if ((c >= 0xD736) && (c <= 0xD74E)) {
                                                                                        newChar = 945 + (c - 0xD736);
                                                                                    }
                                                                                    if (c == 0xD74F) {
                                                                                        newChar = 8706;
                                                                                    }
                                                                                    if (c == 0xD750) {
                                                                                        newChar = 8714;
                                                                                    }
                                                                                    if (c == 0xD751) {
                                                                                        newChar = 977;
                                                                                    }
                                                                                    if (c == 0xD752) {
                                                                                        newChar = 1008;
                                                                                    }
                                                                                    if (c == 0xD753) {
                                                                                        newChar = 981;
                                                                                    }
                                                                                    if (c == 0xD754) {
                                                                                        newChar = 1009;
                                                                                    }
                                                                                    if (c == 0xD755) {
                                                                                        newChar = 982;
                                                                                    }

                                                                                    // This table shares "bold-italic" with the Latin
                                                                                    // table at 0xD468.
                                                                                    if (((c >= 0xD71C) && (c <= 0xD755))) {
                                                                                        newVariant = "bold-italic:"
                                                                                                + MathMLParser.charToString(newChar);
                                                                                    } else {
                                                                                        if ((c >= 0xD756) && (c <= 0xD76E)
                                                                                                && (c != 0xD767)) {
                                                                                            newChar = 913 + (c - 0xD756);
                                                                                        }
                                                                                        if (c == 0xD767) {
                                                                                            newChar = 1012;
                                                                                        }
                                                                                        if (c == 0xD76F) {
                                                                                            newChar = 8711;
                                                                                        }

                                                                                        if ((c >= 0xD770) && (c <= 0xD788)) {
                                                                                            newChar = 945 + (c - 0xD770);
                                                                                        }
                                                                                        if (c == 0xD789) {
                                                                                            newChar = 8706;
                                                                                        }
                                                                                        if (c == 0xD78A) {
                                                                                            newChar = 8714;
                                                                                        }
                                                                                        if (c == 0xD78B) {
                                                                                            newChar = 977;
                                                                                        }
                                                                                        if (c == 0xD78C) {
                                                                                            newChar = 1008;
                                                                                        }
                                                                                        if (c == 0xD78D) {
                                                                                            newChar = 981;
                                                                                        }
                                                                                        if (c == 0xD78E) {
                                                                                            newChar = 1009;
                                                                                        }
                                                                                        if (c == 0xD78F) {
                                                                                            newChar = 982;
                                                                                        }

                                                                                        // This Greek table maps to "bold-sans-serif", the
                                                                                        // same name as the Latin table at 0xD5D4 and the
                                                                                        // digits at 0xD7EC.
                                                                                        if (((c >= 0xD756) && (c <= 0xD78F))) {
                                                                                            newVariant = "bold-sans-serif:"
                                                                                                    + MathMLParser.charToString(newChar);
                                                                                        } else {
                                                                                            // The last Greek table ends at 0xD7C9. The codes
                                                                                            // 0xD7CA to 0xD7CD before the bold digits match no
                                                                                            // table and leave newVariant null.
                                                                                            if ((c >= 0xD790) && (c <= 0xD7A8)
                                                                                                    && (c != 0xD7A1)) {
                                                                                                newChar = 913 + (c - 0xD790);
                                                                                            }
                                                                                            if (c == 0xD7A1) {
                                                                                                newChar = 1012;
                                                                                            }
                                                                                            if (c == 0xD7A9) {
                                                                                                newChar = 8711;
                                                                                            }

                                                                                            if ((c >= 0xD7AA)
                                                                                                    && (c <= 0xD7C2)) {
                                                                                                newChar = 945 + (c - 0xD7AA);
                                                                                            }
                                                                                            if (c == 0xD7C3) {
                                                                                                newChar = 8706;
                                                                                            }
                                                                                            if (c == 0xD7C4) {
                                                                                                newChar = 8714;
                                                                                            }
                                                                                            if (c == 0xD7C5) {
                                                                                                newChar = 977;
                                                                                            }
                                                                                            if (c == 0xD7C6) {
                                                                                                newChar = 1008;
                                                                                            }
                                                                                            if (c == 0xD7C7) {
                                                                                                newChar = 981;
                                                                                            }
                                                                                            if (c == 0xD7C8) {
                                                                                                newChar = 1009;
                                                                                            }
                                                                                            if (c == 0xD7C9) {
                                                                                                newChar = 982;
                                                                                            }
                                                                                            // No else follows: a c that reaches here outside
                                                                                            // 0xD790 to 0xD7C9 matches nothing, so newVariant
                                                                                            // stays null.
                                                                                            if (((c >= 0xD790) && (c <= 0xD7C9))) {
                                                                                                newVariant = "sans-serif-bold-italic:"
                                                                                                        + MathMLParser.charToString(newChar);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The variant for this position, compared with currentVariant to decide
                        // whether to cut.
                        String variant;
                        if (newVariant != null) {
                            // indexOf finds the first colon, which is the separator because none
                            // of the names here contain one; "double-struck:" plus a char gives
                            // "double-struck".
                            variant = newVariant.substring(0, newVariant.indexOf(":"));
                            // s becomes the plain character and replaces the one or two units read
                            // from the text.
                            s = newVariant.substring(newVariant.indexOf(":") + 1, newVariant
                                    .length());
                        } else {
                            // A character no table matches takes the run's own mathvariant from
                            // its style rather than the previous piece's variant, so plain text
                            // after a bold symbol starts a new piece.
                            variant = run.getStyle().getMathvariant();
                        }
                        // Cuts only when something is buffered, so the first character never
                        // yields an empty piece. For "p" + U+1D41A + U+1D41B in a run of variant
                        // V: "p" buffers under V; the first symbol is "bold", so "p" is flushed
                        // with V; the second symbol matches "bold" and is appended, giving the
                        // pieces "p" (V) and codes 97 and 98 (bold).
                        if ((newText.length() > 0) && (!variant.equals(currentVariant))) {
                            // The piece gets the variant in force before this character, not the
                            // new one.
                            newRuns.add(newVariantRun(newText, currentVariant, run));
                            newText = "";
                        }
                        // Updated even when there is no cut, so the next character is compared
                        // with this one.
                        currentVariant = variant;
                        newText += s;
                    }

                    // Flushes the last piece. An empty run adds nothing, leaves newRuns empty and
                    // is left unchanged.
                    if (newText.length() > 0) {
                        newRuns.add(newVariantRun(newText, currentVariant, run));
                    }

                    if (newRuns.size() > 0) {
                        TextNode firstRun = (TextNode) newRuns.get(0);
                        // The original node is reused for the first piece and keeps its place
                        // among the children; only its text and variant change.
                        run.setText(firstRun.getText());

                        // newVariantRun sets this attribute from the piece's variant, so the
                        // original run's attribute and style both take the first piece's variant.
                        if (firstRun.getAttribute("mathvariant") != null) {
                            run.setAttribute("mathvariant", firstRun.getAttribute("mathvariant"));
                            run.getStyle().setMathvariant(firstRun.getAttribute("mathvariant"));
                        }
                        for (int k = 1; k < newRuns.size(); k++) {
                            // The other pieces go right after the original run, the k-th at index
                            // i + k, which keeps them in text order.
                            addChild((Node) newRuns.get(k), i + k);
                        }

                        if (newRuns.size() > 1) {
                            // Fetched again after insertions, so the loop bound and later get
                            // calls count the added runs.
                            children = getChildren();
                        }
                    }
                }
            }
        }
    }

    // Creates a run under the same parent that copies the original run's settings
    // and carries the given text and mathvariant.
    private static TextNode newVariantRun(String text, String variant, TextNode run) {
        // Takes the source run's parent.
        TextNode newRun = new TextNode(run.getParent());
        // copyTo runs first, so the mathvariant and text set next take the place of whatever it
        // copied.
        run.copyTo(newRun);
        // Only the attribute is set here, not the style's mathvariant; for the first piece the
        // caller copies it into the original run's style.
        newRun.setAttribute("mathvariant", variant);
        newRun.setText(text);
        return newRun;
    }

    /**
     * Returns the text of all TextNode children joined, "" when there is none.
     */
    public final String getText() {
        // Joins in child order: runs "ab" and "c" around another element give "abc".
        StringBuffer sb = new StringBuffer();
        List children = getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // Children that are not runs add nothing and are not cast, unlike in firstText.
                if (children.get(i) instanceof TextNode) {
                    sb.append(((TextNode) children.get(i)).getText());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the text of the first TextNode child and skips other children. Returns "" when there
     * are no children or no run.
     */
    public final String firstText() {
        List children = getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // Casts every child it passes, so a child that is not a MathElement before the
                // first run throws.
                MathElement c = (MathElement) children.get(i);
                if (c instanceof TextNode) {
                    TextNode r = (TextNode) c;
                    return r.getText();
                }
            }
            return "";
        }
        return "";
    }
}
