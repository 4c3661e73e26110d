package pelleza.graphs.cg;

import pelleza.graphs.cg.attrs.CallSite;
import pelleza.graphs.cg.impl.BasicCallGraphFactory;

import iceberg.analysis.types.Types;

import java.util.HashMap;
import java.util.Map;

/**
 * A visitor for {@link CallGraphReader} that builds up an {@link ECallGraph}.
 * This visitor is based on a {@link ECallGraphFactory} that controls the type
 * of call-graph that is produced.
 * 
 * @see CallGraphReader
 * @see CallGraphReader.CGVisitor
 */
public class CallGraphBuilder implements CallGraphReader.CGVisitor<ECallGraph> {
	private ECallGraphFactory factory;
	private ECallGraph cg;
	private Map<String,ENode> ids;
	/**
	 * One collector serves every container; create() binds it to the graph, a node or an edge.
	 */
	private AttributeCollector visitor_factory;
	
	/**
	 * Constructs a call-graph builder that uses a basic call-graph factory of its own, so that
	 * graphs read one after another share no nodes.
	 * 
	 * @see BasicCallGraphFactory
	 */
	public CallGraphBuilder() {
		this(new BasicCallGraphFactory());
	}
	
	/**
	 * Constructs a call-graph builder that produces call-graphs through the
	 * given factory.
	 */
	public CallGraphBuilder(ECallGraphFactory factory) {
		this.factory = factory;
		visitor_factory = new AttributeCollector();
		visitor_factory.populate(factory);
	}
	
	/**
	 * Retrieves the call-graph factory that is being used by this builder.
	 */
	public ECallGraphFactory getFactory() {
		return factory;
	}
	
		
	/**
	 * Expects "pkg.Type.name(desc)", e.g. "a.b.C.m(I)V" gives "(I)V". Without a '(' the index is
	 * -1 and substring throws.
	 */
	private static String getMethodDescriptor(String method) {
		int paren = method.indexOf('(');
		return method.substring(paren);
	}
	
	/**
	 * "a.b.C.m(I)V" gives "m". The dot search starts at the '(' so dots in the descriptor are
	 * ignored. With no dot the whole prefix is the name.
	 */
	private static String getMethodName(String method) {
		int paren = method.indexOf('(');
		int dot = method.lastIndexOf('.',paren);
		
		if (dot >= 0)
			return method.substring(dot+1,paren);
		else
			return method.substring(0,paren);
	}
	
	/**
	 * "a.b.C.m(I)V" gives "a.b.C". With no dot there is no type and null is returned.
	 */
	private static String getMethodType(String method) {
		int paren = method.indexOf('(');
		int dot = method.lastIndexOf('.',paren);
		
		if (dot >= 0)
			return method.substring(0,dot);
		else
			return null;
	}
	
	protected ENode makeNode(String method, String context) {
		String typeName = Types.javaNameToInternal(getMethodType(method));
		EType etype = getFactory().makeType(typeName);
		EMethod emethod = getFactory().makeMethod(etype,getMethodName(method),getMethodDescriptor(method));
		EContext econtext = getFactory().makeContext(context);
		
		return getFactory().makeNode(emethod,econtext);
	}
	
	/**
	 * Nodes must be declared before roots or edges refer to them; an unknown ID throws.
	 */
	private ENode getNodeByID(String id) {
		ENode node = ids.get(id);
		
		if (node == null)
			throw new RuntimeException("Unknown node ID: " + id);
		
		return node;
	}
	
	public CallGraphReader.AttributeVisitor visitCallgraph() {
		// A fresh ID map per graph, so IDs never resolve to nodes of a previously read graph.
		ids = new HashMap<String,ENode>();
		cg = getFactory().makeCallGraph();
		
		return visitor_factory.create(cg);
	}
	
	public CallGraphReader.AttributeVisitor visitNode(String id, String method, String context) {
		ENode node = makeNode(method,context);
		cg.addNode(node);
		// A duplicate ID replaces the earlier mapping, so later references resolve to the last
		// node. Both nodes stay in the graph.
		ids.put(id,node);
		
		return visitor_factory.create(node);
	}
	
	public CallGraphReader.AttributeVisitor visitRoot(String id) {
		ENode root = getNodeByID(id);
		cg.addRoot(root);
		
		return visitor_factory.create(root);
	}
	
	public CallGraphReader.AttributeVisitor visitEdge(String from, int site, String to) {
		ENode from_node = getNodeByID(from);
		ENode to_node = getNodeByID(to);
		EEdge edge = factory.makeEdge(from_node,to_node);
		
		// CallSite.ANY is the reader's value for an edge written without "@site".
		if (site != CallSite.ANY)
			edge.addAttribute(new CallSite(site));
		
		cg.addEdge(edge);
		return visitor_factory.create(edge);
	}
	
	public ECallGraph end() {
		// Null if visitCallgraph() was never called.
		return cg;
	}
}
