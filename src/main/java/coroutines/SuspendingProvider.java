/*
 * Declares a component whose await takes a resume callback and returns an Object.
 */
package coroutines;

import base.Component;

import execution.ResumeCallback;

public interface SuspendingProvider extends Component {
   Object await(ResumeCallback continuation);
}
