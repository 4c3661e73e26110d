/*
 * Tests the in-memory graph from BasicCallGraphFactory. It covers node reuse, edges kept apart
 * even between the same two nodes, roots, and the order in which a visitor sees the graph, its
 * elements and nested attributes. It also checks how types and methods describe themselves.
 */
package pelleza.graphs.cg.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import pelleza.graphs.cg.EAttribute;
import pelleza.graphs.cg.EAttributeContainer;
import pelleza.graphs.cg.EAttributeVisitor;
import pelleza.graphs.cg.ECallGraph;
import pelleza.graphs.cg.ECallGraphFactory;
import pelleza.graphs.cg.ECallGraphVisitor;
import pelleza.graphs.cg.EEdge;
import pelleza.graphs.cg.EMethod;
import pelleza.graphs.cg.ENode;
import pelleza.graphs.cg.EType;
import pelleza.graphs.cg.attrs.GenericAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BasicCallGraphTest {
	private final ECallGraphFactory factory = new BasicCallGraphFactory();
	
	/**
	 * Every node made here has context "c" and descriptor ()V, so only the type and the name tell
	 * nodes apart.
	 */
	private ENode node(String type, String name) {
		return factory.makeNode(factory.makeMethod(factory.makeType(type), name, "()V"), factory.makeContext("c"));
	}
	
	@Test
	public void buildsAndQueriesAGraph() {
		ECallGraph cg = factory.makeCallGraph();
		ENode a = node("a/A", "m");
		ENode b = node("a/B", "n");
		// The factory returns the same instance for an equal method and context.
		assertSame(a, node("a/A", "m"));
		cg.addNode(a);
		EEdge first = factory.makeEdge(a, b);
		EEdge second = factory.makeEdge(a, b);
		
		// Adding an edge also adds its end nodes: b was never added, yet the count below is 2.
		cg.addEdge(first);
		cg.addEdge(second);
		cg.addRoot(a);
		
		assertEquals(2, cg.getNodeCount());
		assertTrue(cg.hasNode(b) && cg.nodes().contains(b));
		// Both edge objects between a and b count, but successors gives b only once.
		assertEquals(2, cg.getEdgeCount());
		assertEquals(2, cg.edges().size());
		assertTrue(cg.hasEdge(a, b) && cg.hasEdge(second));
		// Edges are directed: neither the pair b, a nor a new edge from b to a is found.
		assertFalse(cg.hasEdge(b, a) || cg.hasEdge(factory.makeEdge(b, a)));
		assertEquals(Collections.singleton(b), cg.successors(a));
		assertTrue(cg.getEdges(b).isEmpty());
		// Removing a root leaves the node in the graph.
		cg.removeRoot(a);
		assertTrue(cg.roots().isEmpty() && cg.hasNode(a));
	}
	
	@Test
	public void visitsTheGraphItsElementsAndTheirAttributes() {
		ECallGraph cg = factory.makeCallGraph();
		ENode a = node("a/A", "m");
		GenericAttribute outer = new GenericAttribute("outer", new String[0]);
		outer.addAttribute(new GenericAttribute("inner", new String[0]));
		a.addAttribute(outer);
		cg.addRoot(a);
		cg.addEdge(factory.makeEdge(a, a));
		final List<String> seen = new ArrayList<String>();
		final EAttributeVisitor attributes = new EAttributeVisitor() {
			public EAttributeVisitor visitAttribute(EAttributeContainer c, EAttribute att) {
				seen.add(att.getName());
				return this;
			}
		};
		
		// The visitor each visit returns receives that element's attributes. visitRoot returns
		// null, so roots add no attribute names.
		cg.accept(new ECallGraphVisitor() {
			public EAttributeVisitor visitCallgraph(ECallGraph g) {
				seen.add("graph");
				return attributes;
			}
			public EAttributeVisitor visitNode(ENode node) {
				seen.add("node");
				return attributes;
			}
			public EAttributeVisitor visitRoot(ENode root) {
				seen.add("root");
				return null;
			}
			public EAttributeVisitor visitEdge(EEdge edge) {
				seen.add("edge");
				return attributes;
			}
			public void end() {
				seen.add("end");
			}
		});
		
		// inner follows outer, so attributes inside an attribute are visited too. Node a appears
		// once, although both addRoot and the self-edge bring it in.
		assertEquals("[graph, node, outer, inner, root, edge, end]", seen.toString());
	}
	
	@Test
	public void describesTypesAndMethods() {
		// "[La/b/C;" is an array of a class and "[[I" a two-dimensional int array, while a
		// primitive alone is named by its Java name, "int".
		EType array = factory.makeType("[La/b/C;");
		EType ints = factory.makeType("[[I");
		EType primitive = factory.makeType("int");
		EMethod init = factory.makeMethod(factory.makeType("a/b/C"), EMethod.INIT_NAME, "()V");
		// A null declaring class is allowed; only the name decides isStaticInitializer and
		// isConstructor.
		EMethod clinit = factory.makeMethod(null, EMethod.CLINIT_NAME, "()V");
		
		assertEquals("a.b.C[]", array.getJavaName());
		assertEquals("[La/b/C;", array.getInternalName());
		assertTrue(array.isArray() && array.isReference() && !array.isPrimitive());
		assertEquals("int[][]", ints.getJavaName());
		assertTrue(primitive.isPrimitive() && !primitive.isReference() && !primitive.isArray());
		assertEquals("a.b.C", init.getDeclaringClass().getJavaName());
		assertEquals("<init>", init.getName());
		assertEquals("()V", init.getDescriptor());
		assertTrue(init.isConstructor() && !init.isStaticInitializer());
		assertTrue(clinit.isStaticInitializer() && !clinit.isConstructor());
	}
}
