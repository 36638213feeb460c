package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;
import syvobex.common.MathMLParser;

/**
 * A helper type used for altering the scriptlevel
 * and displaystyle settings.
 */
public class Style extends Row {
	
	public Style(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		/* Allow style to increase, decrease or set the value
		 * of scriptlevel depending on parameter value. */
		String scriptlevel;
		
		if (getContext().getScriptlevel() != null) {
			scriptlevel = getContext().getScriptlevel();
			
			if (scriptlevel != null) {
				// A leading "+" or "-" shifts the level: "+2" adds 2, "-1" subtracts 1, and "3"
				// sets it to 3.
				if (scriptlevel.indexOf("+") == 0) {
					String scriptlevel2 = scriptlevel.substring(1, scriptlevel.length());
					// An unparsable number counts as 0, leaving the level unchanged.
					adjustScriptLevel(MathMLParser.parseIntOrDefault(scriptlevel2, 0));
				} else if (scriptlevel.indexOf("-") == 0) {
					String scriptlevel2 = scriptlevel.substring(1, scriptlevel.length());
					adjustScriptLevel(-MathMLParser.parseIntOrDefault(scriptlevel2, 0));
				} else {
					adjustScriptLevel(MathMLParser.parseIntOrDefault(scriptlevel, 0) - getStyle().getScriptlevel());
				}
			}
		}
		
		if (getContext().getDisplaystyle() != null) {
			// An unparsable displaystyle counts as true.
			propagateDisplayStyle(MathMLParser.parseBooleanOrDefault(getContext().getDisplaystyle(), true));
		}
		
		super.applyStyle(style);
	}

}
