/*
 * Identifies a method by declaring type, name and descriptor. All three decide equality and the
 * hash, and the declaring type may be null.
 */
package pelleza.graphs.cg.impl;

import pelleza.graphs.cg.EMethod;
import pelleza.graphs.cg.EType;

import java.util.Objects;

public class BasicMethod implements EMethod {
	private final EType declaringClass;
	private final String name;
	private final String descriptor;
	
	public BasicMethod(EType declaringClass, String name, String descriptor) {
		this.declaringClass = declaringClass;
		this.name = name;
		this.descriptor = descriptor;
	}
	
	public EType getDeclaringClass() {
		return declaringClass;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescriptor() {
		return descriptor;
	}
	
	/**
	 * Only the name is checked, so any descriptor or declaring class, even null, still counts.
	 */
	public boolean isStaticInitializer() {
		return CLINIT_NAME.equals(name);
	}
	
	public boolean isConstructor() {
		return INIT_NAME.equals(name);
	}
	
	public int hashCode() {
		return Objects.hash(declaringClass, name, descriptor);
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof BasicMethod))
			return false;
		
		BasicMethod other = (BasicMethod)obj;
		// Objects.equals lets two methods without a class compare equal when name and descriptor
		// match.
		return Objects.equals(declaringClass, other.declaringClass) && Objects.equals(name, other.name)
			&& Objects.equals(descriptor, other.descriptor);
	}
	
	/**
	 * "a.b.C.m(I)V", or "m(I)V" when there is no class: the form that CallGraphBuilder splits.
	 */
	public String toString() {
		// A method read from text such as "m(I)V" has no class and prints back the same way, with
		// no leading dot.
		if (declaringClass == null)
			return name + descriptor;
		
		return declaringClass.getJavaName() + "." + name + descriptor;
	}
}
