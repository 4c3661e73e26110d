/*
 * Round-trips a graph: it builds one with a graph attribute, a root, a Capture pointing at another
 * node, and an edge with a CallSite. CallGraphWriter writes it, the text's layout is checked, and
 * CallGraphReader parses it back for comparison.
 */
package pelleza.graphs.cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelleza.graphs.cg.attrs.CallSite;
import pelleza.graphs.cg.attrs.Capture;
import pelleza.graphs.cg.attrs.GenericAttribute;
import pelleza.graphs.cg.impl.BasicCallGraphFactory;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.junit.Test;

public class CallGraphWriterTest {
	
	@Test
	public void writesWhatTheReaderReadsBack() {
		ECallGraphFactory factory = new BasicCallGraphFactory();
		ECallGraph cg = factory.makeCallGraph();
		ENode main = factory.makeNode(factory.makeMethod(factory.makeType("a/b/C"), "main", "()V"), EContext.ANY);
		ENode run = factory.makeNode(factory.makeMethod(factory.makeType("a/b/D"), "run", "(I)I"), factory.makeContext("ctx1"));
		cg.addAttribute(new GenericAttribute("tool", new String[] { "demo" }));
		cg.addRoot(main);
		main.addAttribute(new Capture(factory.makeType("a/b/D"), 1, 12, run));
		EEdge edge = factory.makeEdge(main, run);
		edge.addAttribute(new CallSite(4));
		cg.addEdge(edge);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		new CallGraphWriter(bytes).write(cg);
		
		String text = bytes.toString();
		// The graph attributes come in their own block, with two spaces after the word attributes,
		// followed by a blank line and then nodes.
		assertTrue(text, text.startsWith("callgraph {\n  attributes  {\n    tool demo\n  }\n\n  nodes {\n    node "));
		// The writer numbers nodes itself and the order is not fixed, so run may get id 0 or 1.
		assertTrue(text, text.contains("\n    node 1 a.b.D.run(I)I ctx1\n") || text.contains("\n    node 0 a.b.D.run(I)I ctx1\n"));
		ECallGraph back = new CallGraphReader(new StringReader(text)).parse(new CallGraphBuilder());
		assertEquals(2, back.getNodeCount());
		ENode root = back.roots().iterator().next();
		assertEquals("a.b.C.main()V", root.getMethod().toString());
		Capture capture = root.getAttributes(Capture.class).iterator().next();
		// The Capture's target node is written as its method and context text, and the reader
		// gives that text back as the origin.
		assertEquals("a.b.D.run(I)I ctx1", capture.getOrigin());
		assertEquals(12, capture.getSite());
		EEdge backEdge = back.getEdges(root).iterator().next();
		assertEquals("ctx1", backEdge.getTo().getContext().getName());
		assertEquals(4, backEdge.getAttributes(CallSite.class).iterator().next().getSite());
	}
}
