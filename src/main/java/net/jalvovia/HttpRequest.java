package net.jalvovia;

import attributes.AttributeStore;

import execution.ExecutionContext;

import scope.ContextScope;

import httpcore.Message;
import httpcore.RequestMethod;
import httpcore.RequestUrl;

import call.ClientCall;

/**
 * Read-only view of an HTTP request.
 */
public interface HttpRequest extends Message, ContextScope {
    /**
    * HTTP method of the request.
    */
    RequestMethod getMethod();

    /**
    * Requested URL
    */
    RequestUrl getUrl();

    /**
    * Attributes associated with the request.
    */
    AttributeStore getAttributes();

    /**
     * Call associated with the request.
     */
    ClientCall getCall();

    /**
     * Coroutine context of the request.
     */
    @Override
    ExecutionContext getCoroutineContext();
    /**
     * Takes the context from the request's call, so a request shares its call's coroutine context.
     */
    abstract class CallContexts {
        public static ExecutionContext getCoroutineContext(HttpRequest request) {
            // getCall() must not return null here.
            return request.getCall().getCoroutineContext();
        }
    }
}
