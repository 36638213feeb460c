package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

public class StackRow extends MathElement {

	private int count = 0;
	
	/*
	 * Cursor index within the children;
	 * -1 while unset.
	 */
	private int cursor = -1;
	
	/*
	 * Set once a numeral has been split
	 * into single characters.
	 */
	private boolean started = false;

	public StackRow(Node parent) {
		super(parent);
	}
	
	@Override
	public void addChild(Node child) {
		// Each character becomes its own Numeral copy, so "3.14" yields four children.
		if (child instanceof Numeral) {
			/* Split the numeral into one numeral per character. */
			Numeral numeral = (Numeral)child;
			String text = numeral.firstText();
			String needle = getContext().getDecimalPoint();
			
			for (int i = 0; i < text.length(); i++) {
				/* Parse the character at this position. */
				char c = text.charAt(i);
				String content = new StringBuilder(String.valueOf(c)).toString();
				
				/* Numeral holding a single character. */
				Numeral copy = new Numeral(numeral.getParent());
				copy.setContext(getContext());
				numeral.copyTo(copy);
				
				/* Attach text node to copy. */
				TextNode child2 = new TextNode(copy);
				child2.setContext(getContext());
				child2.setText(content);
				copy.addChild(child2);
				
				started = true;
				super.addChild(copy);
				
				/* Put the cursor after the matching character. */
				if (content.equals(needle)) {
					// Later matches overwrite this, so the cursor ends on the last decimal point.
					cursor = getChildren().size() - 1;
				}
			}
		} else {
			// Once a numeral was split, each later child moves the cursor to that child's index.
			if (started) cursor = getChildren().size();
			
			super.addChild(child);
			
			if (child instanceof Operator) {
				Operator style = (Operator)child;
				// Operators added here get zero lspace and rspace.
				style.setLspace("0");
				style.setRspace("0");
			}
		}
	}
	
	@Override
	public void applyStyle(MathMLStyle style) {		
		super.applyStyle(style);
		
		List children = getChildren();
		
		/* Allow empty rows to exist. */
		if (children == null) {
			cursor = 0;
			return;
		}
		
		/* Fix cursor to last position unless set otherwise. */
		if (cursor == -1) {
			cursor = children.size();
		}
	}
	
	public final int getCount() { return count; }
	public final void setCount(int count_) { count = count_; }

	/** The msrow position, kept as the count. */
	public final void setPosition(int position) { count = position; }
	
	public final int getCursor() { return cursor; }
	
}
