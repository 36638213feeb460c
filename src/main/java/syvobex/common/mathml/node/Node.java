package syvobex.common.mathml.node;

import java.util.ArrayList;
import java.util.List;

/**
 * General MathML element node.
 */
public class Node
{
	/** The name of this element */
	private String name = null;

	/** The hypertext reference */
	private String href = null;

	/** The target name */
	private String target;

	/** The parent element, if any. */
	private Node parent = null;

	/** The child elements, if any. */
	private List children = null;

	/** The vector of attribute names, if any. */
	private List attributeNames = null;

	/** The vector of attribute values,
	 * parallel and corresponding to <code>attributeNames</code>.
	 */
	private List attributeValues = null;

	/**
	 * Only the parent pointer is recorded; this node is not added to the parent's children list.
	 */
	public Node(Node parentNode)
	{
		parent = parentNode;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public void addChild(Node child)
	{
		if(children == null)
		{
			children = new ArrayList();
		}

		// Only the parent pointer changes; the child is not removed from any other parent's list.
		child.parent = this;
		children.add(child);
	}

	public final void addChild(Node child, int index)
	{
		if(children == null)
		{
			children = new ArrayList();
		}

		child.parent = this;
		// The index must lie in 0..size, so on the first call only 0 works; otherwise ArrayList
		// throws IndexOutOfBoundsException.
		children.add(index, child);
	}

	public final List getChildren()
	{
		// Returns the live list itself, or null if no child was ever added.
		return children;
	}

	public final void setChildren(List children)
	{
		// The list is held as given, and every element must be a Node or the cast below throws
		// ClassCastException.
		this.children = children;

		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				Node n = (Node) children.get(i);
				n.parent = this;
			}
		}
	}

	public final Node getParent()
	{
		return parent;
	}

	public final void setParent(Node parent)
	{
		this.parent = parent;
	}

	public final void removeAttribute(String name)
	{
		//
		// Check if the attribute 'name' is valid.
		//
		if(name == null)
		{
			return;
		}

		//
		// Return if we don't have any attributes.
		//
		if(attributeNames == null)
		{
			return;
		}

		for(int i = 0; i < attributeNames.size(); i++)
		{
			if(name.equals((String) attributeNames.get(i)))
			{
				// Names and values are parallel lists, so both must drop the same index.
				attributeNames.remove(i);
				attributeValues.remove(i);

				return;
			}
		}
	}

	public final void setAttribute(String name, String value)
	{
		//
		// Check if the attribute 'name' is valid
		//
		if(name == null)
		{
			return;
		}

		if(attributeNames == null)
		{
			// Both lists are created together so their indexes stay in step.
			attributeNames = new ArrayList();
			attributeValues = new ArrayList();
		}

		//
		// If the value is null, then this is equivalent to removing the attribute.
		//
		if(value == null)
		{
			removeAttribute(name);

			return;
		}

		//
		// A name that is already set takes the new value in place.
		//
		int i = attributeNames.indexOf(name);

		if(i >= 0)
		{
			attributeValues.set(i, value);

			return;
		}

		attributeNames.add(name);
		attributeValues.add(value);
	}

	public final String getAttribute(String name)
	{
		//
		// Check if the attribute 'name' is valid
		//
		if(name == null)
		{
			return null;
		}

		//
		// Return null if we do not have any attributes
		//
		if(attributeNames == null)
		{
			return null;
		}

		for(int i = 0; i < attributeNames.size(); i++)
		{
			if(name.equals((String) attributeNames.get(i)))
			{
				// When a name occurs more than once, the first match wins.
				return (String) attributeValues.get(i);
			}
		}

		return null;
	}

	/**
	 * The names of the attributes in the order they were set, an empty array when there is none.
	 */
	public final String[] getAttributeNames()
	{
		if(attributeNames == null)
		{
			return new String[0];
		}

		return (String[]) attributeNames.toArray(new String[attributeNames.size()]);
	}

	public final String getHref()
	{
		return href;
	}

	public final void setHref(String href)
	{
		this.href = href;
	}

	public final String getTarget()
	{
		return target;
	}

	public final void setTarget(String target)
	{
		this.target = target;
	}

	/**
	 * The destination name gets a "c" prefix, so "mi" becomes "cmi". The parent is shared, but the
	 * destination is not added to its children.
	 */
	public void copyTo(MathElement destination)
	{
		//
		// Copy attributes here
		//
		((Node) destination).name = "c" + name;
		((Node) destination).href = this.href;
		((Node) destination).target = this.target;
		((Node) destination).parent = parent;

		if(attributeNames != null)
		{
			for(int i = 0; i < attributeNames.size(); i++)
			{
				destination.setAttribute((String) attributeNames.get(i),
					(String) attributeValues.get(i));
			}
		}
	}
}
