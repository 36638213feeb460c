package syvobex.common.mathml.node;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

import java.util.List;

/**
 * This class represents MathML fenced elements.
 * <p>
 * When the style is applied, the separators and the open and close
 * fences are inserted into the rows as operators.
 */
public final class Fenced extends Row
{
	/** The open fence for the fenced element. */
	private String open;

	/** The close fence for the fenced element. */
	private String close;

	/** The separators for the fenced element. */
	private String separators;

	public Fenced(Node parentNode)
	{
		super(parentNode);
	}

	//
	// Override methods from MathElement.
	//
	@Override
	public final void applyStyle(MathMLStyle style)
	{
		//
		// Default open is leftparen and default close is rightparen.
		//
		if(open == null)
		{
			// Only null falls back to the default; an empty string is kept, and then no opening
			// operator is inserted.
			open = "(";
		}

		if(close == null)
		{
			close = ")";
		}

		//
		// Normalize the fence strings.
		//
		open = BorderStyle.trimLeading(open);
		open = BorderStyle.normalizeSymbols(open);
		close = BorderStyle.trimLeading(close);
		close = BorderStyle.normalizeSymbols(close);

		//
		// Interleave separators as infix operators within the fenced element.
		//
		List rows = getChildren();
		// This is the number of arguments before any separator is inserted. It is used to leave
		// out the separator after the last argument.
		int count = 0;

		if(rows != null)
		{
			for(int i = 0; i < rows.size(); i++)
			{
				Line r = (Line) rows.get(i);
				List children = r.getChildren();

				if(children != null)
				{
					count += children.size();
				}
			}
		}

		int index = 0;

		if(rows != null)
		{
			for(int i = 0; i < rows.size(); i++)
			{
				Line r = (Line) rows.get(i);
				List children = r.getChildren();

				if(children == null)
				{
					continue;
				}

				// index counts original arguments across all rows. The extra j++ after an
				// insertion skips the new separator without advancing index.
				for(int j = 0; j < children.size(); j++, index++)
				{
					//
					// Without a separators attribute, the default comma is
					// inserted between arguments. An empty separators attribute
					// inserts none. Otherwise the separators are used in order;
					// once they run out, the last one is used for all remaining
					// arguments.
					//
					String group;

					if(this.separators == null)
					{
						group = ",";
					}
					else
					{
						if(separators.length() == 0)
						{
							//
							// No separator is inserted.
							//
							group = "";
						}
						else
						{
							if(separators.length() == 1)
							{
								//
								// The same separator is inserted between all
								// arguments.
								//
								group = separators + "";
							}
							else
							{
								//
								// If multiple separators are specified, each one is
								// used in order between arguments. When no separators
								// remain, the last separator specified is used for all
								// remaining arguments.
								//
								if(index < separators.length())
								{
									// For example, separators ",;" with four arguments gives ",",
									// ";" and ";".
									group = separators.charAt(index) + "";
								}
								else
								{
									//
									// No separators remain - use last separator for
									// remaining arguments.
									//
									group = separators.charAt(separators.length() - 1)
										+ "";
								}
							}
						}
					}

					if(group.length() > 0)
					{
						//
						// If we are not the last element in the fenced element,
						// insert a separator here.
						//
						if(index < count - 1)
						{
							Operator infix = MathMLParser.createOperator(r, group);
							infix.applyForm("infix");
							infix.freeze(true);
							// The separator goes directly after the current argument in the same
							// row.
							r.addChild(infix, j + 1);
							j++;
						}
					}
				}
			}
		}

		//
		// Insert the open fence as the first child of the first row in the fenced element.
		//
		if(open.length() > 0)
		{
			Operator mprefix = MathMLParser.createOperator(this, open);
			mprefix.applyForm("prefix");
			mprefix.freeze(true);

			if(rows == null)
			{
				// Without rows, both fences become direct children of this element.
				addChild(mprefix);
			}
			else
			{
				Line r = (Line) getChildren().get(0);
				r.addChild(mprefix, 0);
			}
		}

		//
		// Insert the close fence as the last child of the last row in the fenced element.
		//
		if(close.length() > 0)
		{
			Operator mpostfix = MathMLParser.createOperator(this, close);
			mpostfix.applyForm("postfix");
			mpostfix.freeze(true);

			if(rows == null)
			{
				addChild(mpostfix);
			}
			else
			{
				int lastRow = getChildren().size();
				Line r = (Line) getChildren().get(lastRow - 1);
				r.addChild(mpostfix);
			}
		}

		// Runs last so that the inserted separators and fences are styled as well.
		super.applyStyle(style);
	}

	public final String getSeparators()
	{
		return separators;
	}

	public final void setSeparators(String separators)
	{
		this.separators = separators;
	}

	// the open and close attributes
	public final String getOpen() { return open; }
	public final void setOpen(String open) { this.open = open; }

	public final String getClose() { return close; }
	public final void setClose(String close) { this.close = close; }
}
