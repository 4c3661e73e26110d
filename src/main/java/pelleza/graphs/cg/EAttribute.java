package pelleza.graphs.cg;

/**
 * <p>Attribute for a node or an edge in the call graph.</p>
 * 
 * <p>
 *   Attributes are associated with elements of the call graph.
 *   And they may be hierarchical: they may have attributes of their own.
 * </p>
 */
public interface EAttribute extends EAttributeContainer {
  
  /**
   * Returns the name of this attribute.
   * This value can be used to decide the semantic of the attribute.
   */
  String getName();
  
}
