/*
 * Exposes a list of elements, plus a builder that takes javax.lang.model elements one at a time.
 */
package app.processor;

import java.util.List;

import javax.lang.model.element.Element;

public interface ElementSource {

  public List getElements();

  public static interface ElementSourceBuilder {

    public ElementSourceBuilder withElement(Element element);

    public List getElements();

  }

}
