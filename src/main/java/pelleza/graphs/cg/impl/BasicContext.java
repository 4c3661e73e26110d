/*
 * A context identified only by its name: equals and hashCode use nothing else, so two contexts
 * made from the same string can stand in for each other as keys.
 */
package pelleza.graphs.cg.impl;

import pelleza.graphs.cg.EContext;

public class BasicContext implements EContext {
	private final String name;
	
	public BasicContext(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public int hashCode() {
		return name.hashCode();
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof BasicContext) && name.equals(((BasicContext)obj).name);
	}
}
