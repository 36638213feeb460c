/*
 * Content MathML (apply, cn, csymbol, semantics, cerror, bind) is checked to come out as
 * presentation elements by parsing each input with default settings and comparing the tree's
 * toString output as text. Every test except the one with its own settings goes through the parse
 * helper, so each expected string is written on one line. Each mi in the expected output carries
 * mathvariant="italic", which the serialised tree adds to identifiers.
 */
package syvobex.common.mathml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLSettings;

/**
 * Content MathML is turned into presentation MathML before the element tree is built; the tree is
 * read back through toString.
 */
public class ContentMathMLTest {

    /**
     * Removes each line break together with the indentation after it, so nested elements come back
     * on one line. Spaces inside text content are kept.
     */
    private static String parse(final String mathml) {
        return MathMLParser.parse(mathml, new MathMLSettings()).toString().replaceAll("\\n\\s*", "");
    }

    @Test
    public void applyOfPlusBecomesBracketedSum() {
        // The plus is expected inside an mrow, with bracket operators around the whole sum, not
        // just between the operands.
        assertEquals("<math><mrow><mo>(</mo><mi mathvariant=\"italic\">a</mi><mo>+</mo><mn>2</mn><mo>)</mo></mrow></math>",
                parse("<math><apply><plus/><ci>a</ci><cn>2</cn></apply></math>"));
    }

    @Test
    public void unmappedOperatorIsWrittenAsNamedFunctionCall() {
        // The input has no math wrapper. The check below guards that an operator with no mapping
        // never puts the text null into the output.
        final String s = parse("<apply><sin/><ci>x</ci></apply>");
        assertTrue(s, s.contains("<mtext>sin</mtext><mo>(</mo><mi mathvariant=\"italic\">x</mi><mo>)</mo>"));
        assertFalse(s, s.contains("null"));
    }

    @Test
    public void csymbolPicksLayoutByOpenMathName() {
        // The OpenMath name inside csymbol picks the layout: divide gives an mfrac, and root gives
        // an mroot whose second argument becomes the index.
        assertTrue(parse("<math><apply><csymbol cd='arith1'>divide</csymbol><ci>a</ci><ci>b</ci></apply></math>")
                .contains("<mfrac><mi mathvariant=\"italic\">a</mi><mi mathvariant=\"italic\">b</mi></mfrac>"));
        assertTrue(parse("<math><apply><csymbol cd='arith1'>root</csymbol><ci>a</ci><cn>3</cn></apply></math>")
                .contains("<mroot><mi mathvariant=\"italic\">a</mi><mn>3</mn></mroot>"));
        // a single summand is written without brackets
        assertEquals("<math><mn>1</mn></math>", parse("<math><apply><plus/><cn>1</cn></apply></math>"));
    }

    @Test
    public void numberTypesAndBase() {
        // The parts of a cn are split at sep. For rational they become numerator and denominator;
        // for e-notation they become the mantissa and the power of e.
        assertTrue(parse("<math><cn type='rational'>1<sep/>3</cn></math>").contains("<mfrac><mn>1</mn><mn>3</mn></mfrac>"));
        assertTrue(parse("<math><cn type='e-notation'>12<sep/>3</cn></math>")
                .contains("<mn>12</mn><msup><mi mathvariant=\"italic\">e</mi><mn>3</mn></msup>"));
        // A hexdouble is expected to come out as the decimal shown. A base attribute is written as
        // a subscript after the digits.
        assertEquals("<math><mn>3.141592653589793</mn></math>", parse("<math><cn type='hexdouble'>400921FB54442D18</cn></math>"));
        assertEquals("<math><msub><mn>FF</mn><mn>16</mn></msub></math>", parse("<math><cn base='16'>FF</cn></math>"));
    }

    @Test
    public void complexPolarFollowsSetting() {
        final String polar = "<math><cn type='complex-polar'>2<sep/>3</cn></math>";
        // By default the polar form is written with a Polar label. Setting setCnPolarPres to "exp"
        // writes the magnitude times e raised to the angle times i instead.
        assertTrue(parse(polar).contains("<mtext>Polar</mtext>"));
        final MathMLSettings settings = new MathMLSettings();
        settings.setCnPolarPres("exp");
        // The settings are passed directly here, so the helper's whitespace stripping is repeated
        // by hand.
        final String s = MathMLParser.parse(polar, settings).toString().replaceAll("\\n\\s*", "");
        assertTrue(s, s.contains("<mn>2</mn><msup><mi mathvariant=\"italic\">e</mi><mrow><mn>3</mn><mi mathvariant=\"italic\">i</mi></mrow></msup>"));
    }

    @Test
    public void semanticsPrefersPresentationThenContentAnnotation() {
        // When semantics starts with a presentation element, that element is kept. When it starts
        // with content, the MathML-Content annotation wins instead: x, not 1.
        assertEquals("<math><mi mathvariant=\"italic\">y</mi></math>",
                parse("<math><semantics><mi>y</mi><annotation-xml encoding='MathML-Content'><ci>x</ci></annotation-xml></semantics></math>"));
        assertEquals("<math><mi mathvariant=\"italic\">x</mi></math>",
                parse("<math><semantics><cn>1</cn><annotation-xml encoding='MathML-Content'><ci>x</ci></annotation-xml></semantics></math>"));
    }

    @Test
    public void cerrorSeparatesCodeFromArgumentsWithColon() {
        // The error code is written as text, then a colon operator, then the arguments.
        final String s = parse("<math><cerror><csymbol cd='aritherror'>DivisionByZero</csymbol><ci>x</ci></cerror></math>");
        assertTrue(s, s.contains("<mtext>DivisionByZero</mtext><mo>:</mo><mi mathvariant=\"italic\">x</mi>"));
    }

    @Test
    public void nestedApplyOperatorIsFollowedByBracketedArguments() {
        // The inner apply serves as the operator. The outer arguments follow it in brackets,
        // separated by commas.
        final String s = parse("<math><apply><apply><csymbol cd='x'>f</csymbol><ci>g</ci></apply><ci>y</ci><ci>z</ci></apply></math>");
        assertTrue(s, s.contains("<mo>(</mo><mi mathvariant=\"italic\">y</mi><mo>,</mo><mi mathvariant=\"italic\">z</mi><mo>)</mo>"));
    }

    @Test
    public void bindWritesOperatorVariablesDotAndBody() {
        // A bind is written in one mrow: the operator name, the bound variables, a dot, then the
        // body.
        final String s = parse("<math><bind><csymbol cd='fns1'>lambda</csymbol><bvar><ci>x</ci></bvar><ci>y</ci></bind></math>");
        assertTrue(s, s.contains("<mrow><mtext>lambda</mtext><mi mathvariant=\"italic\">x</mi><mo>.</mo><mi mathvariant=\"italic\">y</mi></mrow>"));
    }
}
