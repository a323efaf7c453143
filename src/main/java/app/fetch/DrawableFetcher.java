package app.fetch;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.async.Completion;
import app.decode.DataOrigin;
import app.loader.ImageLoader;
import app.request.Options;
import app.util.DrawableUtils;
import app.util.ImageUtils;

/**
 * Serves a Drawable as an image result. Vector drawables are rasterized into a BitmapDrawable
 * sized by the request Options, and other drawables pass through unchanged. The DrawableResult
 * flag records whether that conversion happened.
 */
public final class DrawableFetcher implements Fetcher {

	private final Drawable drawable;
	private final Options options;

	public DrawableFetcher(Drawable drawable, Options options) {
		this.drawable = drawable;
		this.options = options;
	}

	@Override
	public Object fetch(Completion continuation) {

		var isVector = ImageUtils.isVector(this.drawable);
		// A vector drawable is drawn to a bitmap using the options' bitmap config, size, scale and
		// inexact-size allowance, then wrapped with the context's resources. A non-vector drawable
		// is returned as the same instance.
		var result = isVector
				? new BitmapDrawable(
							this.options.getContext().getResources(),
							DrawableUtils.INSTANCE.convertToBitmap(
								this.drawable,
								this.options.getConfig(),
								this.options.getSize(),
								this.options.getScale(),
								this.options.getAllowInexactSize()
							)
					)
				: this.drawable;

		return new DrawableResult(result, isVector, DataOrigin.MEMORY);
	}

	public static final class DrawableFetcherFactory implements Factory {

		@Override
		public Fetcher create(Object data, Options options, ImageLoader imageLoader) {

			return createFetcher((Drawable) data, options, imageLoader);
		}

		public Fetcher createFetcher(Drawable drawable, Options options, ImageLoader imageLoader) {

			return new DrawableFetcher(drawable, options);
		}

	}

}
