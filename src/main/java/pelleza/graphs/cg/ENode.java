package pelleza.graphs.cg;

/**
 * <p>
 *   A call graph node: a method in a context.  Nodes may carry attributes.
 * </p>
 */
public interface ENode extends EAttributeContainer {
  
  EMethod getMethod();
  /**
   * CallGraphWriter writes this context's name after the method on each node line.
   */
  EContext getContext();
  
}
