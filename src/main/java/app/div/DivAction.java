/*
 * Read-only view of an action's properties, most of them as Expressions that are evaluated
 * elsewhere, plus a raw JSON payload.
 */
package app.div;

import com.yandex.div.json.expressions.Expression;

import org.json.JSONObject;

public interface DivAction {
    Expression isEnabled();

    ActionType getActionType();

    Expression getUrl();

    String getId();

    Expression getReferer();

    TargetAnimation getTargetAnimation();

    Expression getTarget();

    Expression getLogId();

    JSONObject getPayload();
}
