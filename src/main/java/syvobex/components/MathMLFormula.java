package syvobex.components;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLSettings;
import syvobex.common.MathMLStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.settings.AdobeSettings;
import syvobex.common.settings.WordSettings;
import syvobex.common.settings.LatexSettings;
import syvobex.common.settings.OpenOfficeSettings;
import syvobex.layout.NodeFactory;
import syvobex.layout.box.FormulaLayout;
import syvobex.layout2.MathBox;
import syvobex.render.FontManager;
import syvobex.render.MathRenderer;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Accessor class for the MathML API layout classes.
 */
public class MathMLFormula {

	/**
	 * The style takes its defaults from the settings, so every settings switch below re-applies
	 * them.
	 */
	private MathMLStyle style = new MathMLStyle();
	private MathMLSettings settings = new MathMLSettings();
	private MathElement mathTree;
	
	public MathMLFormula() {
		this.style.setDefaultValues(this.settings);
	}
		
	
	/**
	 * Render the MathML formula to an image.
	 */
	public BufferedImage drawImage(String mathml) {
		// parse the formula using the current settings and style
		// The parsed tree is kept and replaced on every call.
		this.mathTree = MathMLParser.parseWithStyle(mathml, this.settings, this.style);
		
		// Fonts are prepared on the parsed tree before the layout tree is built from it.
		FontManager.prepareNode(this.mathTree);
		
		// build the layout tree
		FormulaLayout layoutTree = (FormulaLayout) NodeFactory.create(this.mathTree, null);
		
		// layout the tree
		layoutTree.layoutSubtree();
		
		// render the layout tree to an image
		MathRenderer mathRenderer = new MathRenderer(layoutTree);
		return mathRenderer.render();
	}
	
	
	/**
	 * Get the style of the formula.
	 */
	public MathMLStyle getStyle() {
		return this.style;
	}
	/**
	 * Returns the live settings object. A setter below swaps in a new object, so a reference taken
	 * earlier no longer affects drawing.
	 */
	public MathMLSettings getSettings() {
		return this.settings;
	}
	/**
	 * Each setter replaces the settings and re-applies the style defaults from them. The next
	 * drawImage parses with both.
	 */
	public void setLatexSettings() {
		this.settings = new LatexSettings();
		this.style.setDefaultValues(this.settings);
	}
	public void setMathMLSettings() {
		this.settings = new MathMLSettings();
		this.style.setDefaultValues(this.settings);
	}
	public void setWordSettings() {
		this.settings = new WordSettings();
		this.style.setDefaultValues(this.settings);
	}
	public void setAdobeSettings() {
		this.settings = new AdobeSettings();
		this.style.setDefaultValues(this.settings);
	}
	public void setOpenOfficeSettings() {
		this.settings = new OpenOfficeSettings();
		this.style.setDefaultValues(this.settings);
	}
	public List getMathML_getLeftSiblingList(MathBox selectPanel) {
		return null;
	}
	public List getMathML_getRightSiblingList(MathBox selectPanel) {
		return null;
	}
	public List getMathML_selectFirstChild(MathBox selectPanel) {
		return null;
	}
	public List getSelectedPanel() {
		return null;
	}

}
