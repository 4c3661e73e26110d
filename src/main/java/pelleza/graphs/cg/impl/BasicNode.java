/*
 * Pairs a method with a context. The node carries attributes through AttributeContainer, but its
 * identity is that pair alone.
 */
package pelleza.graphs.cg.impl;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EContext;
import pelleza.graphs.cg.EMethod;
import pelleza.graphs.cg.ENode;

import java.util.Objects;

/**
 * Equal by method and context; the attributes take no part, so the factory can intern nodes.
 */
public class BasicNode extends AttributeContainer implements ENode {
	private final EMethod method;
	private final EContext context;
	
	public BasicNode(EMethod method, EContext context) {
		this.method = method;
		this.context = context;
	}
	
	public EMethod getMethod() {
		return method;
	}
	
	public EContext getContext() {
		return context;
	}
	
	public int hashCode() {
		// Hashes exactly the two fields that equals compares, so equal nodes hash alike. Either
		// field may be null.
		return Objects.hash(method, context);
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof BasicNode))
			return false;
		
		BasicNode other = (BasicNode)obj;
		return Objects.equals(method, other.method) && Objects.equals(context, other.context);
	}
}
