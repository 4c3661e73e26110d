/*
 * Collects attributes by visiting each decoded one and adding it to its container, then returning
 * itself so nested attributes join their enclosing attribute.
 */
package pelleza.graphs.cg;

public class AttributeCollector extends AttributeParser {
    private static EAttributeVisitor COLLECTOR = new EAttributeVisitor() {
        public EAttributeVisitor visitAttribute(EAttributeContainer container, EAttribute attribute) {
            container.addAttribute(attribute);
            return this;
        }
    };
    
	public AttributeCollector() {
	    super(COLLECTOR);
	}
}
