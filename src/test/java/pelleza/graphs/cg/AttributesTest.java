/*
 * Tests how a node stores and finds attributes, and how attributes are decoded from text. An
 * AttributeParser tries a custom decoder registered before populate adds the built-in ones, then
 * drops it between two parses. Each built-in decoder is checked against wrong names and wrong
 * value counts.
 */
package pelleza.graphs.cg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import pelleza.graphs.cg.attrs.Allocation;
import pelleza.graphs.cg.attrs.CallSite;
import pelleza.graphs.cg.attrs.CapturedBy;
import pelleza.graphs.cg.attrs.GenericAttribute;
import pelleza.graphs.cg.attrs.Receiver;
import pelleza.graphs.cg.impl.BasicCallGraphFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AttributesTest {
	private final ECallGraphFactory factory = new BasicCallGraphFactory();
	
	@Test
	public void queriesAndEditsAttributes() {
		ENode node = factory.makeNode(factory.makeMethod(factory.makeType("a/A"), "m", "()V"), EContext.ANY);
		EAttribute site = new CallSite(1);
		// This attribute has the same name, "site", as the CallSite, so the lookup by name below
		// returns both, in the order they were added.
		EAttribute note = new GenericAttribute("site", new String[0]);
		assertFalse(node.hasAttributes());
		
		node.addAttribute(site);
		node.addAttribute(note);
		node.addAttribute(new CapturedBy("x"));
		
		assertTrue(node.hasAttribute("site") && !node.hasAttribute("alloc"));
		assertEquals(3, node.getAttributes().length);
		assertArrayEquals(new EAttribute[] { site, note }, node.getAttributes("site"));
		// Lookup by class is exact: one CallSite matches, and EAttribute itself matches none of
		// the three, though each implements it.
		assertEquals(1, node.getAttributes(CallSite.class).size());
		assertTrue(node.getAttributes(EAttribute.class).isEmpty());
		// A new but equal CallSite(1) is removed, so removal goes by equality, not by the same
		// instance.
		assertTrue(node.removeAttribute(new CallSite(1)));
		assertEquals(2, node.getAttributes().length);
		node.clearAttributes();
		assertFalse(node.hasAttributes());
		// An absent name after clearing gives an empty array, not null.
		assertEquals(0, node.getAttributes("site").length);
	}
	
	@Test
	public void parsesThroughRegisteredDecoders() {
		final List<String> seen = new ArrayList<String>();
		AttributeParser parser = new AttributeParser(new EAttributeVisitor() {
			public EAttributeVisitor visitAttribute(EAttributeContainer c, EAttribute att) {
				seen.add(att.getClass().getSimpleName() + " " + att);
				return this;
			}
		});
		EAttributeDecoder own = new EAttributeDecoder() {
			public boolean understands(String name) {
				return "receiver".equals(name);
			}
			public EAttribute decode(String name, String[] data) {
				return new GenericAttribute("own", data);
			}
		};
		// While it is registered, this decoder takes "receiver" ahead of the built-in Receiver
		// decoder that populate adds; the expected output lists GenericAttribute first.
		parser.register(own);
		parser.populate(factory);
		CallGraphReader.AttributeVisitor visitor = parser.create(factory.makeCallGraph());
		
		visitor.parseAttribute("receiver", new String[] { "a.b.C" }).parseAttribute("alloc", new String[] { "int[]", "2" });
		parser.unregister(own);
		// After unregister, the same input falls back to the built-in decoder and yields a
		// Receiver.
		visitor.parseAttribute("receiver", new String[] { "a.b.C" });
		
		assertEquals("[GenericAttribute own a.b.C, Allocation alloc int[] 2, Receiver receiver a.b.C]", seen.toString());
	}
	
	@Test
	public void decodersCheckNameAndValues() {
		EAttributeDecoder[] decoders = { new Allocation.Decoder(factory), new CallSite.Decoder(),
			new CapturedBy.Decoder(), new Receiver.Decoder(factory) };
		String[] names = { Allocation.NAME, CallSite.NAME, CapturedBy.NAME, Receiver.NAME };
		for (int i = 0; i < decoders.length; i++) {
			// The test expects neither zero nor three values to suit any of these decoders. The
			// reader test shows that alloc takes two values.
			for (String[] data : new String[][] { {}, { "1", "2", "3" } }) {
				try {
					decoders[i].decode(names[i], data);
					fail(names[i] + " took " + data.length + " values");
				} catch (IllegalArgumentException e) {
					assertTrue(e.getMessage().startsWith("Wrong data length"));
				}
			}
			// A wrong name gets its own message even when one value is given.
			try {
				decoders[i].decode("other", new String[] { "1" });
				fail();
			} catch (IllegalArgumentException e) {
				assertEquals("Wrong attribute name: other", e.getMessage());
			}
		}
		// CallSite also parses its single value as a number and quotes the raw text when it fails.
		try {
			new CallSite.Decoder().decode("site", new String[] { "x" });
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Expected a number: x", e.getMessage());
		}
	}
}
