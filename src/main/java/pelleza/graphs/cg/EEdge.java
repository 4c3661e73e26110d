package pelleza.graphs.cg;

/**
 * <p>
 *   An edge of the call graph.  Like nodes, edges may carry attributes.
 * </p>
 */
public interface EEdge extends EAttributeContainer {
  
  /**
   * @return The source node of this edge.
   */
  ENode getFrom();
  
  /**
   * @return The target node of this edge.
   */
  ENode getTo();
  
}
