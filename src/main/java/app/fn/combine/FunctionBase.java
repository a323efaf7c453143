/*
 * An empty interface that declares no methods, so implementing it adds no obligations.
 */
package app.fn.combine;

public interface FunctionBase {}
