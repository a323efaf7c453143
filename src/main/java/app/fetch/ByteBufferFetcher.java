/*
 * Serves image bytes held in a ByteBuffer. fetch copies the remaining bytes into an okio Buffer,
 * rewinds the ByteBuffer, and wraps the copy as a MEMORY SourceResult with no MIME type.
 */
package app.fetch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.async.Completion;
import app.decode.DataOrigin;
import app.decode.ImageSources;
import app.loader.ImageLoader;
import app.request.Options;

public final class ByteBufferFetcher implements Fetcher {

	private final ByteBuffer buffer;
	private final Options options;

	public ByteBufferFetcher(ByteBuffer buffer, Options options) {
		this.buffer = buffer;
		this.options = options;
	}

	@Override
	public Object fetch(Completion continuation) {

		okio.Buffer source;

		try {
			source = new okio.Buffer();
			// Writing consumes the remaining bytes and moves position up to limit. The finally
			// block sets position to 0 even if the copy fails, so the same ByteBuffer can be read
			// again.
			source.write(this.buffer);
		} finally {
			((Buffer) this.buffer).position(0);
		}

		return new SourceResult(ImageSources.fromBuffer(source, this.options.getContext()), null, DataOrigin.MEMORY);
	}

	public static final class ByteBufferFetcherFactory implements Factory {

		@Override
		public Fetcher create(Object data, Options options, ImageLoader imageLoader) {

			return createFetcher((ByteBuffer) data, options, imageLoader);
		}

		public Fetcher createFetcher(ByteBuffer buffer, Options options, ImageLoader imageLoader) {

			return new ByteBufferFetcher(buffer, options);
		}
	}
}
