/*
 * Exposes a list of annotations and returns an AnnotationHolder from withVisitor.
 */
package app.processor;

import java.util.List;

public interface AnnotationHolder {

  public AnnotationHolder withVisitor(AnnotationVisitor visitor);

  public List getAnnotations();

}
