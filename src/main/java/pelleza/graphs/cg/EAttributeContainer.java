/*
 * Operations shared by the graph, nodes, edges and attributes for holding attributes, finding them
 * by name or type, and visiting them.
 */
package pelleza.graphs.cg;

import java.util.Collection;

public interface EAttributeContainer {
  
  boolean hasAttributes();
  boolean hasAttribute(String name);
  EAttribute[] getAttributes();
  EAttribute[] getAttributes(String name);
  <A> Collection<A> getAttributes(Class<A> type);
  void addAttribute(EAttribute att);
  boolean removeAttribute(EAttribute att);
  void clearAttributes();
  void accept(EAttributeVisitor vis);
  
}
