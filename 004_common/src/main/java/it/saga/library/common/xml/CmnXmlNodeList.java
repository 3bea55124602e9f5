/*
 * A DOM NodeList backed by a java.util.List, so node lists can be built by hand with add. The list
 * given to the constructor is used directly rather than copied.
 */
package it.saga.library.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CmnXmlNodeList
    implements NodeList
{
  private List nodes = new ArrayList();


  public CmnXmlNodeList()
  {
  }


  public CmnXmlNodeList(List nodes)
  {
    this.nodes = nodes;
  }


  public Node item(int index)
  {
    return (Node) nodes.get(index);
  }


  public int getLength()
  {
    return nodes.size();
  }


  public void add(Node node)
  {
    nodes.add(node);
  }
}
