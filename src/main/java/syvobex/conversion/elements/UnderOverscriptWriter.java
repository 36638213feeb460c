package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.UnderOver;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converts munderover elements to OpenXML: an upper limit (m:limUpp) over a lower limit
 * (m:limLow) of the base.
 */
public final class UnderOverscriptWriter extends BaseConverter {
	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		UnderOver scripts = (UnderOver) element;
		String lower = writeElement("limLow", null, new String[] {"e", "lim"},
			new Object[] {scripts.getFirst(), scripts.getSecond()}, indentSize + 2, childOptions(options));
		return writeElement("limUpp", null, new String[] {"e", "lim"},
			new Object[] {lower, scripts.getThird()}, indentSize, options);
	}
}
