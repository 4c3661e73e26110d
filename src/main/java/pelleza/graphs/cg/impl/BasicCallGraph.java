/*
 * Stores a call graph as a hash map from each node to the collection of its outgoing edges, plus a
 * separate set of root nodes. A node belongs to the graph exactly when it is a key, and its value
 * stays null until the first edge from it is added, so counting, listing and visiting all skip
 * null values. Edges enter through addEdge, and accept walks graph attributes, nodes, roots and
 * edges in that order before calling end.
 */
package pelleza.graphs.cg.impl;

import pelleza.graphs.cg.AttributeContainer;
import pelleza.graphs.cg.EAttributeVisitor;
import pelleza.graphs.cg.ECallGraph;
import pelleza.graphs.cg.ECallGraphFactory;
import pelleza.graphs.cg.ECallGraphVisitor;
import pelleza.graphs.cg.EEdge;
import pelleza.graphs.cg.ENode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BasicCallGraph extends AttributeContainer
	implements ECallGraph
{
	private final ECallGraphFactory factory;

	/**
	 * This maps nodes to their edges (successor calls)
	 */
	private Map<ENode,Collection<EEdge>> edges;

	/**
	 * Every root is also a key of edges because addRoot registers it, but removeRoot leaves the
	 * node in the graph.
	 */
	private Set<ENode> roots;
	
	public BasicCallGraph(ECallGraphFactory factory) {
		this.factory  = factory;
		edges  = new HashMap<ENode, Collection<EEdge>>();
		roots  = new HashSet<ENode>(); 
	}
	
	public ECallGraphFactory getFactory() {
		return factory;
	}
		
	public int getNodeCount() {
		return edges.size();
	}

    public int getEdgeCount() {
        int count = 0;
        for (Collection<EEdge> v : edges.values()) {
            if (v != null) {
                count += v.size();
            }
        }
        return count;
    }

    /**
     * The collection is created lazily through makeEdges, so a subclass that overrides makeEdges
     * chooses the collection type for every node.
     */
    protected Collection<EEdge> getOrMakeEdges(ENode from) {
        Collection<EEdge> edges = this.edges.get(from);
        if (edges == null) {
            edges = makeEdges(from);
            this.edges.put(from, edges);
        }
        return edges;
    }

    protected Collection<EEdge> makeEdges(ENode n) {
        // A HashSet keeps edges that are equal under equals only once, so adding the same edge
        // twice leaves the edge count unchanged.
        return new HashSet<EEdge>();
    }

    public void addNode(ENode node) {
        if (!hasNode(node)) {
            // The hasNode guard keeps an existing node's edge collection from being overwritten
            // with null.
            edges.put(node, null);
        }
    }

    public Collection<ENode> nodes() {
        return edges.keySet();
    }

    public void addRoot(ENode root) {
        if (!hasNode(root)) {
            addNode(root);
        }
        roots.add(root);
    }

    /**
     * Both ends become nodes of the graph.
     */
    public void addEdge(EEdge edge) {
        // The source is registered by getOrMakeEdges, and addNode then registers the target
        // without touching any collection it already has.
        getOrMakeEdges(edge.getFrom()).add(edge);
        addNode(edge.getTo());
    }

    public boolean hasEdge(ENode from, ENode to) {
        Collection<EEdge> edges = getEdges(from);
        // getEdges never returns null, so a node with no edges, or one not in the graph, yields
        // false.
        for (EEdge e : edges) {
            if (e.getTo().equals(to)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEdge(EEdge edge) {
        Collection<EEdge> edges = getEdges(edge.getFrom());
        for (EEdge e : edges) {
            if (e.equals(edge)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNode(ENode node) {
        return edges.containsKey(node);
    }

    public Iterator<ENode> iterator() {
        return edges.keySet().iterator();
    }
	
	public void removeRoot(ENode root) {
	     roots.remove(root);
	}
	
   
	/**
	 * This is the live set, so changes made through it alter the graph's roots.
	 */
	public Collection<ENode> roots() {
		return roots;
	}
		
	/**
	 * Returns the successor nodes for a given node.
	 */
	public Collection<ENode> successors(ENode node) {
		// A fresh set is built on each call, so two edges to the same target yield that target
		// once.
		Collection<EEdge> edges = this.edges.get(node);
		if (edges != null && edges.size() > 0) {
			Set<ENode> successors = new HashSet<ENode>();
			for (EEdge e : edges) {
				successors.add(e.getTo());	
			}
			return successors;
		}
		return Collections.emptySet();
	}

    /**
     * Return a set to iterate over the edges
     * from the given node.
     * 
     * @param from the source for the edges 
     * @return the (possibly empty) set of edges.
     */
    @SuppressWarnings("unchecked")
    public Collection<EEdge> getEdges(ENode from) {
        Collection<EEdge> edges = this.edges.get(from);
        if (edges != null) {
            // The stored collection itself is returned, so adding to it adds edges directly.
            return edges;
        }
        return Collections.EMPTY_SET;
    }
    
    public Collection<EEdge> edges() {
        Collection<EEdge> edges = new ArrayList<EEdge>(getEdgeCount());
        for (Collection<EEdge> e : this.edges.values()) {
            if (e != null) {
                edges.addAll(e);
            }
        }
        return edges;
    }

	
	public void accept(ECallGraphVisitor v) {
        // Any visit method may return null to skip attribute visiting for that element.
        EAttributeVisitor av = v.visitCallgraph(this);
        if (av != null) {
            accept(av);
        }
		for (ENode n : this) {
            av = v.visitNode(n);
            if (av != null) {
                n.accept(av);
            }
		}
		for (ENode r :  roots) {
            av = v.visitRoot(r);
            if (av != null) {
                r.accept(av);
            }
		}
		for (Collection<EEdge> edges : this.edges.values()) {
			if (edges == null) {
				continue;
			}
			for (EEdge e : edges) {
                av = v.visitEdge(e);
                if (av != null) {
                    e.accept(av);
                }
			}	
		}
		v.end();
	}
}
