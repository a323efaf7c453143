package app.div;

import com.yandex.div.json.expressions.Expression;

import java.util.List;

/**
 * Read-only description of a transition: timing, interpolation, direction, id and the nested
 * transitions or items it applies to.
 */
public interface DivTransition {
    List getTransitions();

    Expression getEndDelay();

    Interpolator getInterpolator();

    Expression getDirection();

    Expression getDuration();

    String getId();

    List getItems();

    Expression getStartDelay();
}
