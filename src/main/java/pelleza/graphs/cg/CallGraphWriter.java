/*
 * Writes an ECallGraph as indented text: a callgraph block with optional graph attributes, then
 * nodes, roots and edges sections. printNodes numbers nodes from 0 in iteration order and stores
 * the numbers in index. printRoots and printEdges then refer to nodes only by those numbers, so
 * the nodes section must be written first.
 */
package pelleza.graphs.cg;

import iceberg.io.IndentingDataStream;
import iceberg.io.PrintStreamAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

public class CallGraphWriter {
  
  private IndentingDataStream out;
  private Map<ENode, Integer> index;
  
  public CallGraphWriter(String filename) throws FileNotFoundException {
    this(new PrintStream(filename));
  }
  
  public CallGraphWriter(File file) throws FileNotFoundException {
    this(new PrintStream(file));
  }
  
  public CallGraphWriter(OutputStream out) {
    this(new PrintStream(out, true));
  }
  
  public CallGraphWriter(PrintStream out) {
    this.out = new IndentingDataStream(new PrintStreamAdapter(out));
  }
  
  public void write(ECallGraph cg) {
    out.println("callgraph {");
    out.indent();
    index = new HashMap<ENode, Integer>();
    printCGAttributes(cg);
    printNodes(cg);
    printRoots(cg);
    printEdges(cg);
    // The map is dropped after use, and each write builds its own.
    index = null;
    out.unindent();
    out.println("}");
    out.flush();
  }
  
  protected void printCGAttributes(ECallGraph cg) {
    if (cg.hasAttributes()) {
      out.print("attributes ");
      printAttributes(cg);
      out.println();
    }
  }
      
  protected void printNodes(ECallGraph cg) {
    // The blank line is needed only when printCGAttributes has already written an attributes line.
    if (cg.hasAttributes()) {
      out.println();
    }
    out.println("nodes {");
    out.indent();
    int i = 0;
    for (ENode n: cg) {
      index.put(n, i);
      // The third node iterated becomes node 2, and the roots and edges sections later print that
      // 2 for it.
      out.print("node " + (i++) + " " + n.getMethod() + " " + n.getContext().getName());
      printAttributes(n);
      out.println();
    }
    out.unindent();
    out.println("}");
  }
  
  /**
   * Writes nothing for a container without attributes. Otherwise each attribute goes on its own
   * indented line inside braces, with nested attributes handled by recursion. The closing brace
   * ends without a newline so the caller finishes the line.
   */
  protected void printAttributes(EAttributeContainer container) {
    if (container.hasAttributes()) {
      out.println(" {");
      out.indent();
      for (EAttribute attribute: container.getAttributes()) {
        out.print(attribute);
        printAttributes(attribute);
        out.println();
      }
      out.unindent();
      out.print("}");
    }
  }
  
  private void printRoots(ECallGraph cg) {
    out.println();
    out.println("roots {");
    out.indent();
    for (ENode root: cg.roots()) {
      out.println("root " + index.get(root));
    }
    out.unindent();
    out.println("}");
  }
  
  private void printEdges(ECallGraph cg) {
    out.println();
    out.println("edges {");
    out.indent();
    for (ENode from: cg) {
      for (EEdge e: cg.getEdges(from)) {
        out.print("edge " + index.get(from) + " -> " + index.get(e.getTo()));
        printAttributes(e);
        out.println();
      }
    }
    out.unindent();
    out.println("}");
  }
  
}
