/*
 * Callbacks for the graph and for each node, root and edge, each returning an EAttributeVisitor,
 * plus end.
 */
package pelleza.graphs.cg;

public interface ECallGraphVisitor {
  
  EAttributeVisitor visitCallgraph(ECallGraph cg);
  EAttributeVisitor visitNode(ENode node);
  EAttributeVisitor visitRoot(ENode root);
  EAttributeVisitor visitEdge(EEdge edge);
  void end();
  
}
