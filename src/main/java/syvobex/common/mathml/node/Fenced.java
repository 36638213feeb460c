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
	private String prefix;

	/** The close fence for the fenced element. */
	private String postfix;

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
		// Default prefix is leftparen and default postfix is rightparen.
		//
		if(prefix == null)
		{
			// Only null falls back to the default; an empty string is kept, and then no prefix
			// operator is inserted.
			prefix = "(";
		}

		if(postfix == null)
		{
			postfix = ")";
		}

		//
		// Normalize the fence strings.
		//
		prefix = BorderStyle.trimLeading(prefix);
		prefix = BorderStyle.normalizeSymbols(prefix);
		postfix = BorderStyle.trimLeading(postfix);
		postfix = BorderStyle.normalizeSymbols(postfix);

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
							r.addChild((Node) infix, j + 1);
							j++;
						}
					}
				}
			}
		}

		//
		// Insert prefix element as the first child of the first row in the fenced element.
		//
		if(prefix.length() > 0)
		{
			Operator mprefix = MathMLParser.createOperator(this, prefix);
			mprefix.applyForm("prefix");
			mprefix.freeze(true);

			if(rows == null)
			{
				// Without rows, both fences become direct children of this element.
				addChild((Node) mprefix);
			}
			else
			{
				Line r = (Line) getChildren().get(0);
				r.addChild((Node) mprefix, 0);
			}
		}

		//
		// Insert postfix element as the last child of the last row in the fenced element.
		//
		if(postfix.length() > 0)
		{
			Operator mpostfix = MathMLParser.createOperator(this, postfix);
			mpostfix.applyForm("postfix");
			mpostfix.freeze(true);

			if(rows == null)
			{
				addChild((Node) mpostfix);
			}
			else
			{
				int lastRow = getChildren().size();
				Line r = (Line) getChildren().get(lastRow - 1);
				r.addChild((Node) mpostfix);
			}
		}

		// Runs last so that the inserted separators and fences are styled as well.
		super.applyStyle(style);
	}

	public final String getPrefix()
	{
		return prefix;
	}

	public final void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public final String getPostfix()
	{
		return postfix;
	}

	public final void setPostfix(String postfix)
	{
		this.postfix = postfix;
	}

	public final String getSeparators()
	{
		return separators;
	}

	public final void setSeparators(String separators)
	{
		this.separators = separators;
	}

	// the open and close attributes, kept as prefix and postfix
	public final String getOpen() { return prefix; }
	public final void setOpen(String open) { prefix = open; }

	public final String getClose() { return postfix; }
	public final void setClose(String close) { postfix = close; }
}
