package pelleza.graphs.cg.impl;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EEdge;
import pelleza.graphs.cg.ENode;

/**
 * Each edge is its own: two edges between the same nodes, such as calls from two sites, both stay
 * in a graph.
 */
public class BasicEdge extends AttributeContainer implements EEdge {
	private final ENode from;
	private final ENode to;
	
	public BasicEdge(ENode from, ENode to) {
		this.from = from;
		this.to = to;
	}
	
	public ENode getFrom() {
		return from;
	}
	
	public ENode getTo() {
		return to;
	}
}
