package app.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.async.Completion;
import app.decode.DataOrigin;
import app.loader.ImageLoader;
import app.request.Options;

/**
 * Serves an in-memory Bitmap as an image result by wrapping it in a BitmapDrawable built with the
 * context's resources. The factory ignores the loader and passes the options through.
 */
public final class BitmapFetcher implements Fetcher {

	private final Bitmap bitmap;
	private final Options options;

	public BitmapFetcher(Bitmap bitmap, Options options) {
		this.bitmap = bitmap;
		this.options = options;
	}

	@Override
	public Object fetch(Completion continuation) {

		var result = new BitmapDrawable(this.options.getContext().getResources(), this.bitmap);
		// The false flag matches DrawableFetcher's use of this slot for rasterized vectors: this
		// bitmap was given as is, not converted.
		return new DrawableResult(result, false, DataOrigin.MEMORY);
	}

	public static final class BitmapFetcherFactory implements Factory {

		@Override
		public Fetcher create(Object data, Options options, ImageLoader imageLoader) {

			return createFetcher((Bitmap) data, options, imageLoader);
		}

		public Fetcher createFetcher(Bitmap bitmap, Options options, ImageLoader imageLoader) {
			return new BitmapFetcher(bitmap, options);
		}

	}

}
