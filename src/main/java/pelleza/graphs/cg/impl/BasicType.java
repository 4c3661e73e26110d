package pelleza.graphs.cg.impl;

import pelleza.graphs.cg.EType;

import java.util.Arrays;
import java.util.List;

/**
 * A type known by its internal name, such as "a/b/C", "[La/b/C;" or "[[I". A primitive outside an
 * array keeps its Java name, such as "int". toString gives the Java name, which the decoders read
 * back.
 */
public class BasicType implements EType {
	private static final List<String> PRIMITIVES =
		Arrays.asList("boolean", "byte", "char", "short", "int", "long", "float", "double", "void");
	/**
	 * The descriptor letter of each primitive, in the order of PRIMITIVES.
	 */
	private static final String CODES = "ZBCSIJFDV";
	
	private final String internalName;
	private final String javaName;
	
	private BasicType(String internalName) {
		this.internalName = internalName;
		int dimensions = internalName.lastIndexOf('[') + 1;
		String element = internalName.substring(dimensions);
		if (dimensions > 0) {
			if (element.startsWith("L"))
				element = element.substring(1, element.length() - 1);
			else
				element = PRIMITIVES.get(CODES.indexOf(element));
		}
		javaName = element.replace('/', '.') + "[]".repeat(dimensions);
	}
	
	/**
	 * Null gives null, as for a method written without a class.
	 */
	public static BasicType makeFromInternalName(String internalName) {
		if (internalName == null)
			return null;
		
		return new BasicType(internalName);
	}
	
	public String getJavaName() {
		return javaName;
	}
	
	public String getInternalName() {
		return internalName;
	}
	
	public boolean isArray() {
		return internalName.startsWith("[");
	}
	
	public boolean isPrimitive() {
		return !isArray() && PRIMITIVES.contains(internalName);
	}
	
	/**
	 * Classes and arrays are references.
	 */
	public boolean isReference() {
		return !isPrimitive();
	}
	
	public int hashCode() {
		return internalName.hashCode();
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof BasicType) && internalName.equals(((BasicType)obj).internalName);
	}
	
	public String toString() {
		return javaName;
	}
}
