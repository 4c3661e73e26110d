/*
 * Visits one attribute of a container and returns an EAttributeVisitor.
 */
package pelleza.graphs.cg;

public interface EAttributeVisitor {
  
  EAttributeVisitor visitAttribute(EAttributeContainer c, EAttribute att);
  
}
