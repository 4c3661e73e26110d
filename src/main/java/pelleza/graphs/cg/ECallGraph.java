package pelleza.graphs.cg;

import java.util.Collection;

/**
 * <p>An interface for call graphs.</p>
 * <p>It is a part of the Pelleza! call graph API.</p>
 */
public interface ECallGraph extends EAttributeContainer, Iterable<ENode>  {
  
  void addRoot(ENode root);
  
  void removeRoot(ENode root);
  
  void addEdge(EEdge edge);
  
  void addNode(ENode node);
  
  boolean hasEdge(ENode n1, ENode n2);
  
  boolean hasEdge(EEdge edge);
  
  boolean hasNode(ENode node);

  Collection<ENode> nodes();
  
  Collection<ENode> roots();
  
  /**
   * CallGraphWriter writes each returned edge's target by its node number.
   */
  Collection<EEdge> getEdges(ENode from);
  
  Collection<ENode> successors(ENode from);
  
  Collection<EEdge> edges();
  
  ECallGraphFactory getFactory();
  
  int getNodeCount();
  
  int getEdgeCount();
  
  void accept(ECallGraphVisitor vis);
  
}
