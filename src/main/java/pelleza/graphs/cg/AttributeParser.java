/*
 * Turns named attribute records from CallGraphReader into EAttribute objects and hands each one,
 * with its container, to a visitor. Registered decoders are tried in order, and the first that
 * understands the name and yields a non-null attribute is used. The returned reader visitor then
 * treats that attribute as the container for any nested entries, carrying the visitor that
 * visitAttribute returned.
 */
package pelleza.graphs.cg;

import pelleza.graphs.cg.attrs.Allocation;
import pelleza.graphs.cg.attrs.CallSite;
import pelleza.graphs.cg.attrs.Capture;
import pelleza.graphs.cg.attrs.CapturedBy;
import pelleza.graphs.cg.attrs.GenericAttribute;
import pelleza.graphs.cg.attrs.Receiver;

import java.util.ArrayList;
import java.util.List;

public class AttributeParser {
	private List<EAttributeDecoder> decoders;
	private EAttributeVisitor visitor;
	
	public AttributeParser(EAttributeVisitor v) {
		visitor = v;
		decoders = new ArrayList<EAttributeDecoder>(5);
	}
	
	public void register(EAttributeDecoder decoder) {
		decoders.add(decoder);
	}
	
	public void unregister(EAttributeDecoder decoder) {
		decoders.remove(decoder);
	}
	
	public CallGraphReader.AttributeVisitor create(EAttributeContainer container) {
		return new Visitor(visitor,container);
	}
	
	private final class Visitor implements CallGraphReader.AttributeVisitor {
		private final EAttributeVisitor v;
		private final EAttributeContainer container;
		
		private Visitor(EAttributeVisitor v, EAttributeContainer container) {
			this.v = v;
			this.container = container;
		}
		
		public CallGraphReader.AttributeVisitor parseAttribute(String name, String[] data) {
			// A decoder that understands a name but decodes null lets later decoders try; populate
			// registers GenericAttribute's decoder last, so the specific decoders come before it.
			for (EAttributeDecoder decoder : AttributeParser.this.decoders) {
				if (decoder.understands(name)) {
					EAttribute attribute = decoder.decode(name,data);

					// With no visitor, or no decoder yielding an attribute, null is returned, and
					// the reader then parses any nested block without reporting it.
					if ((attribute != null) && (v != null)) {
						EAttributeVisitor av = v.visitAttribute(container,attribute);
						return new Visitor(av,attribute);
					}
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Registers the decoders for all non-generic attributes with this parser,
	 * followed by the generic attribute decoder.
	 */
	public void populate(ECallGraphFactory factory) {
		register(new Allocation.Decoder(factory));
		register(new CallSite.Decoder());
		register(new Capture.Decoder(factory));
		register(new CapturedBy.Decoder());
		register(new Receiver.Decoder(factory));
		register(new GenericAttribute.Decoder());
	}
}
