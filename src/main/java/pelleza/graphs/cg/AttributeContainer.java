/*
 * Keeps attributes in a collection that is created lazily, so a container with no attributes holds
 * only a null field. Lookups filter by name or by exact class and return new arrays or lists, or a
 * shared empty array when nothing matches. accept walks each attribute through a visitor and
 * descends into the attribute when the visitor returns another visitor.
 */
package pelleza.graphs.cg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class AttributeContainer implements EAttributeContainer {
    private static final EAttribute[] NO_ATTRIBUTES = new EAttribute[0];
    
	private Collection<EAttribute> attributes;
	
	protected AttributeContainer() {
	}

	/**
	 * Subclasses may override this to choose another collection; it runs on the first add after
	 * construction or after clearAttributes.
	 */
	protected Collection<EAttribute> makeAttributes() {
		return new ArrayList<EAttribute>(5);
	}
	
	private Collection<EAttribute> getOrMakeAttributes() {
		Collection<EAttribute> attribs = attributes;
		
		if (attribs == null) {
			attribs = makeAttributes();
			attributes = attribs;
		}
		
		return attribs;
	}
	
	public boolean hasAttributes() {
		Collection<EAttribute> attribs = attributes;
		
		if ((attribs != null) && (attribs.size() > 0))
			return true;
		
		return false;
	}
	
	public boolean hasAttribute(String name) {
		if (hasAttributes()) {
			for (EAttribute a : attributes) {
				if (a.getName().equals(name))
					return true;
			}			
		}
		
		return false;
	}
	
	public EAttribute[] getAttributes() {
		if (hasAttributes()) {
			EAttribute[] attribs = new EAttribute[attributes.size()];
			return attributes.toArray(attribs);
		}
		
		return NO_ATTRIBUTES;
	}
	
	public EAttribute[] getAttributes(String name) {
		if (hasAttributes()) {
			// Counting matches first sizes the array exactly; e.g. attributes named a, b, a give a
			// count of 2 for "a" and a two-slot array.
			int count = 0;
			for (EAttribute a : attributes) {
				if (a.getName().equals(name))
					count++;
			}
			
			if (count > 0) {
				EAttribute[] attribs = new EAttribute[count];
				count = 0;
				for (EAttribute a : attributes) {
					if (a.getName().equals(name))
						attribs[count++] = a;
				}
				return attribs;
			}
		}
		
		return NO_ATTRIBUTES;
	}
	
	/**
	 * Returns all of the attributes of the given type that this container
	 * has. It is not possible to retrieve attributes whose type is a
	 * subclass of this one.
	 * 
	 * If no attributes of the given class are found, the returned collection
	 * will be empty.
	 */
	public <A> Collection<A> getAttributes(Class<A> attributeType) {
		if (hasAttributes()) {
			Collection<A> attribs = new ArrayList<A>();
			
			for (EAttribute a : attributes) {
				// Class equality is exact, so instances of subclasses of attributeType are
				// skipped.
				if (a.getClass().equals(attributeType))
					attribs.add((A)a);
			}
			
			return attribs;
		}
		
		return Collections.emptyList();
	}
	
	public void addAttribute(EAttribute attribute) {
		getOrMakeAttributes().add(attribute);
	}
	
	public boolean removeAttribute(EAttribute attribute) {
		if (attributes != null)
			return attributes.remove(attribute);
		
		return false;
	}
	
	public void clearAttributes() {
		// Dropping the collection, rather than emptying it, makes the next addAttribute call
		// makeAttributes again.
		attributes = null;
	}
	
	public void accept(EAttributeVisitor v) {
		if (hasAttributes()) {
			for (EAttribute a : attributes) {
				// A null visitor skips this attribute's own nested attributes; a non-null one is
				// passed into the attribute.
				EAttributeVisitor av = v.visitAttribute(this,a);
				if (av != null)
					a.accept(av);
			}			
		}
	}
}
