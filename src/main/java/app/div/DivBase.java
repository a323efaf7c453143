/*
 * Read-only contract for the common properties of a layout element. These cover size, alignment,
 * visibility, appearance, focus, transitions, actions and extensions. Scalar properties are
 * Expressions and repeated ones are raw Lists. Callers evaluate and cast those themselves, because
 * the element types are not given here.
 */
package app.div;

import com.yandex.div.json.expressions.Expression;

import java.util.List;

public interface DivBase {
    Expression getAlpha();

    AccessibilityInfo getAccessibility();

    List getBackground();

    List getDisappearActions();

    List getAnimationOut();

    List getVisibilityActions();

    Expression getAlignmentVertical();

    Expression getRowSpan();

    List getExtensions();

    List getMargins();

    List getTransitionTriggers();

    List getVariables();

    Size getHeight();

    String getId();

    Appearance getTransform();

    VisibilityAction getVisibilityAction();

    ActionSet getSelectedActions();

    Insets getPaddings();

    List getFocusList();

    List getActions();

    CustomProperties getCustomProps();

    Appearance getBorder();

    Expression getClipToBounds();

    List getOnBlur();

    Expression getVisibility();

    LayoutProvider getLayoutProvider();

    Size getWidth();

    Expression getAlignmentHorizontal();

    ChangeTransition getTransitionChange();

    FocusStyle getFocus();

    Expression getContentAlignmentHorizontal();

    FocusStyle getFocusHighlight();
}
