/*
 * Tests reading the text call-graph format, both into a graph through CallGraphBuilder and through
 * a bare CGVisitor that records its callbacks. The shared GRAPH text covers quoted words, an
 * attribute block nested in an attribute, the ANY context, a capture whose origin is quoted, and
 * two edges between the same nodes, one with a call site and one without. The error tests fix the
 * exact messages, including the line where parsing stopped.
 */
package pelleza.graphs.cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import pelleza.graphs.cg.attrs.Allocation;
import pelleza.graphs.cg.attrs.CallSite;
import pelleza.graphs.cg.attrs.Capture;
import pelleza.graphs.cg.attrs.CapturedBy;
import pelleza.graphs.cg.attrs.GenericAttribute;
import pelleza.graphs.cg.attrs.Receiver;
import pelleza.graphs.cg.impl.BasicCallGraphFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CallGraphReaderTest {
	/**
	 * Ids a and b are local to the text. "a@3" gives that edge call site 3, and "n7@12" splits
	 * into origin n7 and site 12.
	 */
	private static final String GRAPH = "callgraph {\n"
		+ "  nodes {\n"
		+ "    node a a.b.C.main([Ljava/lang/String;)V ANY {\n"
		+ "      alloc java.lang.String[] 2\n"
		+ "      captures a.b.D 1 from \"n7@12\"\n"
		+ "      note \"two words\" {\n        inner x\n      }\n"
		+ "    }\n"
		+ "    node b a.b.D.run(I)I ctx1 {\n      receiver a.b.D\n    }\n"
		+ "  }\n"
		+ "  roots {\n    root a\n  }\n"
		+ "  edges {\n    edge a@3 -> b {\n      captured a\n    }\n    edge a -> b\n  }\n"
		+ "}\n";
	
	/**
	 * Uses CallGraphBuilder's constructor that takes no factory.
	 */
	private static ECallGraph read(String text) {
		return new CallGraphReader(new StringReader(text)).parse(new CallGraphBuilder());
	}
	
	/**
	 * Any RuntimeException passes, as long as its message matches exactly.
	 */
	private static void assertFails(String text, String message) {
		try {
			read(text);
			fail("read " + text);
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
		}
	}
	
	@Test
	public void readsNodesRootsEdgesAndTypedAttributes() {
		ECallGraph cg = read(GRAPH);
		
		assertEquals(2, cg.getNodeCount());
		ENode a = cg.roots().iterator().next();
		// The word ANY maps to the shared EContext.ANY, not to a new context named ANY.
		assertSame(EContext.ANY, a.getContext());
		assertEquals("main", a.getMethod().getName());
		EAttribute[] attributes = a.getAttributes();
		assertEquals(Allocation.class, attributes[0].getClass());
		assertEquals(12, ((Capture)attributes[1]).getSite());
		assertEquals("n7", ((Capture)attributes[1]).getOrigin());
		// The quotes are dropped from "two words", and the nested block becomes child attributes
		// of note.
		assertEquals("note two words", attributes[2].toString());
		assertEquals("inner x", attributes[2].getAttributes()[0].toString());
		ENode b = cg.successors(a).iterator().next();
		assertEquals("ctx1", b.getContext().getName());
		assertEquals("a.b.D", ((Receiver)b.getAttributes()[0]).getType().getJavaName());
		// Only the edge written with @3 gets a CallSite; the plain a -> b edge has none. Both
		// edges stay, so the count below is 2. The test expects CapturedBy at index 1, after the
		// site.
		int sites = 0;
		for (EEdge edge : cg.getEdges(a)) {
			for (CallSite site : edge.getAttributes(CallSite.class)) {
				sites++;
				assertEquals(3, site.getSite());
				assertEquals(CapturedBy.class, edge.getAttributes()[1].getClass());
			}
		}
		assertEquals(1, sites);
		assertEquals(2, cg.getEdgeCount());
	}
	
	@Test
	public void aQuotedKeywordIsAWord() {
		// Quoted "edge" and "root" are read as plain words, not as section keywords. A graph-level
		// attributes block may come before nodes.
		ECallGraph cg = read("callgraph {\n  attributes {\n    kind \"edge\"\n  }\n"
			+ "  nodes {\n    node \"root\" a.b.C.m()V ANY\n  }\n"
			+ "  roots {\n    root \"root\"\n  }\n  edges {\n  }\n}\n");
		
		assertEquals("edge", ((GenericAttribute)cg.getAttributes()[0]).getData()[0]);
		assertEquals(1, cg.roots().size());
	}
	
	@Test
	public void badInputNamesWhatWasExpectedAndTheLine() {
		String head = "callgraph {\n  nodes {\n    node a a.b.C.m()V ANY\n  }\n";
		assertFails(head + "  roots {\n    root a {\n      kind @\n", "Expected WORD|NEWLINE|L_BRACKET token at line 7");
		assertFails(head + "  roots {\n  }\n  edges {\n    edge a => a\n", "Expected -> at line 8");
		// An unknown node id is reported without a line number.
		assertFails(head + "  roots {\n    root x\n", "Unknown node ID: x");
		// Any section other than attributes before nodes is rejected.
		assertFails("callgraph {\n  roots {\n", "Expected NODES token at line 2");
		try {
			// A decoder's IllegalArgumentException comes through as is: alloc needs two values and
			// gets one. A root may carry an attribute block.
			read(head + "  roots {\n    root a {\n      alloc a.b.C\n    }\n  }\n  edges {\n  }\n}\n");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Wrong data length, expected 2 values", e.getMessage());
		}
	}
	
	@Test
	public void callsItsVisitorInDocumentOrder() {
		final List<String> calls = new ArrayList<String>();
		// Every visit returns null, and the reader still walks the whole text and hands back the
		// value of end() from parse.
		CallGraphReader.CGVisitor<String> visitor = new CallGraphReader.CGVisitor<String>() {
			public CallGraphReader.AttributeVisitor visitCallgraph() {
				calls.add("callgraph");
				return null;
			}
			public CallGraphReader.AttributeVisitor visitNode(String id, String method, String context) {
				calls.add("node " + id + " " + method + " " + context);
				return null;
			}
			public CallGraphReader.AttributeVisitor visitRoot(String id) {
				calls.add("root " + id);
				return null;
			}
			public CallGraphReader.AttributeVisitor visitEdge(String from, int site, String to) {
				calls.add("edge " + from + "@" + site + " " + to);
				return null;
			}
			public String end() {
				return "done";
			}
		};
		
		assertEquals("done", new CallGraphReader(new StringReader(GRAPH)).parse(visitor));
		// Callbacks arrive in text order with raw strings. An edge written without @ reports site
		// -1.
		assertEquals("[callgraph, node a a.b.C.main([Ljava/lang/String;)V ANY, node b a.b.D.run(I)I ctx1, "
			+ "root a, edge a@3 b, edge a@-1 b]", calls.toString());
	}
	
	@Test
	public void buildsThroughTheGivenFactory() {
		ECallGraphFactory factory = new BasicCallGraphFactory();
		
		// The graph comes from the factory passed in, and that factory returns the same context
		// instance for "ctx1" again.
		ECallGraph cg = new CallGraphReader(new StringReader(GRAPH)).parse(new CallGraphBuilder(factory));
		
		assertSame(factory, cg.getFactory());
		assertSame(factory.makeContext("ctx1"), cg.successors(cg.roots().iterator().next()).iterator().next().getContext());
	}
	
	@Test
	public void readsAMethodWithoutAClass() {
		// "m(I)V" has no dot before the name, so the method gets a null declaring class and prints
		// back unchanged.
		ENode node = read("callgraph {\n  nodes {\n    node a m(I)V ANY\n  }\n  roots {\n  }\n  edges {\n  }\n}\n")
			.iterator().next();
		
		assertNull(node.getMethod().getDeclaringClass());
		assertEquals("m(I)V", node.getMethod().toString());
	}
}
