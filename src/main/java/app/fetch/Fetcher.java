/*
 * Loading contract: a Factory turns request data and Options into a Fetcher, whose fetch yields
 * the loaded result.
 */
package app.fetch;

import app.async.Completion;
import app.loader.ImageLoader;
import app.request.Options;

public interface Fetcher {

	Object fetch(Completion continuation);

	interface Factory {

		public Fetcher create(Object data, Options options, ImageLoader imageLoader);

	}

}
