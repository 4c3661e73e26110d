/*
 * Creates call-graph elements and interns contexts, methods, nodes and types through one shared
 * cache, so equal requests return the same instance. Edges are not interned and are built fresh on
 * each call.
 */
package pelleza.graphs.cg.impl;

import pelleza.graphs.cg.ECallGraph;
import pelleza.graphs.cg.ECallGraphFactory;
import pelleza.graphs.cg.EContext;
import pelleza.graphs.cg.EEdge;
import pelleza.graphs.cg.EMethod;
import pelleza.graphs.cg.ENode;
import pelleza.graphs.cg.EType;

import java.util.HashMap;
import java.util.Map;

public class BasicCallGraphFactory
	implements ECallGraphFactory
{

    /**
     * Maps each interned object to itself, so lookups rely on the element classes' equals and
     * hashCode.
     */
    private Map<Object,Object> cache;
    
    public BasicCallGraphFactory() {
        cache = new HashMap<Object,Object>();
    }
	
	/**
	 * Created lazily by instance(); factories built with the public constructor keep their own
	 * separate cache.
	 */
	private static BasicCallGraphFactory instance = null;
	
	public static ECallGraphFactory instance() {
		if (instance  == null) {
			instance = new BasicCallGraphFactory();
		}
		return instance;
	}
	
    public ECallGraph makeCallGraph() {
		return new BasicCallGraph(this);
	}
	
	public EContext makeContext(String name) {
		// Both "Everywhere" and the name of EContext.ANY map to the shared ANY context, which
		// never enters the cache.
		if (name.equals("Everywhere") || name.equals(EContext.ANY.getName()))  {
			return EContext.ANY;
		}
        EContext context = new BasicContext(name);
        // A throwaway context serves as the lookup key; if an equal one is already cached, that
        // one is returned and the new one is dropped.
        EContext cached = (EContext)cache.get(context);
        if (cached == null) {
            cache.put(context, context);
            cached = context;
        }
        return cached;
	}
	
	public EMethod makeMethod(EType type, String name, String descriptor) {		
        EMethod method = new BasicMethod(type, name, descriptor);
        EMethod cached = (EMethod)cache.get(method);
        if (cached == null) {
            cache.put(method, method);
            cached = method;
        }
        return cached;  
	}

	public ENode makeNode(EMethod method, EContext context) {
        // For example, two calls with the same method and context both return the node cached by
        // the first call.
        BasicNode node = new BasicNode(method, context); 
        BasicNode cached = (BasicNode)cache.get(node);
        if (cached == null) {
            cache.put(node, node);
            cached = node;
        }
        return cached;  
	}

	public EType makeType(String internalName) {
        EType type = BasicType.makeFromInternalName(internalName);
        EType cached = (EType)cache.get(type);
        if (cached == null) {
            cache.put(type, type);
            cached = type;
        }
        return cached;
    }
	
	public EEdge makeEdge(ENode from, ENode to) {
		return new BasicEdge(from, to);
	}
}
