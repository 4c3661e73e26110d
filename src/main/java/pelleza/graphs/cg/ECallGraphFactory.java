/*
 * Creates call graphs and their parts: methods from a type, nodes from a method and context, and
 * edges from two nodes.
 */
package pelleza.graphs.cg;

public interface ECallGraphFactory {
  
  ECallGraph makeCallGraph();
  EType makeType(String internalName);
  EMethod makeMethod(EType declaringClass, String name, String desc);
  EContext makeContext(String name);
  ENode makeNode(EMethod method, EContext context);
  EEdge makeEdge(ENode from, ENode to);
  
}
