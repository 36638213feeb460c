/*
 * A mutable tree node holding a name, text, lowercase-keyed attributes and an ordered child list
 * in which each child records its parent and its position.
 */
package syvobex.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MathNode {
  private MathNode parent = null;

  private int index = 0;

  private String text = null;

  private String name = null;

  private List children = new ArrayList();

  private Map attributes = new HashMap();

  public final String getName() {
    return this.name;
  }

  /**
   * Returns a new array on each call, so changing the array does not change the child list.
   */
  public final MathNode[] getChildren() {
    return (MathNode[]) this.children.toArray(new MathNode[this.children
        .size()]);
  }

  public final int getIndex() {
    return this.index;
  }

  /**
   * Renumbers the remaining children so that indexes stay contiguous from 0. The removed node is
   * left without a parent, at index 0 like a new node.
   */
  protected final void removeChild(int index) {
    MathNode removed = (MathNode) this.children.remove(index);
    removed.setParent(null);
    removed.setIndex(0);
    for (int i = 0; i < this.children.size(); i++){ 
    	MathNode node = (MathNode) this.children.get(i);
    	node.setIndex(i);
    	node.setParent(this);
    }
  }

  public final String getAttribute(String name) {
    // Lookup uses the name as given, while setAttribute lowercases keys, so a value set as "Width"
    // is found only under "width". An absent key gives "" and a stored empty value gives " ",
    // which lets callers tell the two apart.
    String value = (String) this.attributes.get(name);
    if (value != null) {
      if (value.equals("")) {
        return " ";
      }
      return value;
    }
    return "";
  }

  public final MathNode getParent() {
    return this.parent;
  }

  protected final void setAttribute(String name, String value) {
    this.attributes.put(name.toLowerCase(), value);
  }

  /**
   * The index is the list size before adding, so children added in turn get 0, 1, 2; the node is
   * not removed from any earlier parent.
   */
  public final void addChild(MathNode node) {
    node.setParent(this);
    node.setIndex(this.children.size());
    this.children.add(node);
  }

  protected final void setText(String text) {
    this.text = text;
  }

  public final String[] getAttributeNames() {
    return (String[]) this.attributes.keySet().toArray(
        new String[this.attributes.size()]);
  }

  public final void setParent(MathNode parent) {
    this.parent = parent;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  public final void setName(String name) {
    this.name = name;
  }

  @Override
  public final String toString() {
    // Returns the text, which is null until setText is called.
    return this.text;
  }
}
