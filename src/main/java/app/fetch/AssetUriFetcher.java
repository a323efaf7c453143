/*
 * Loads an image from the app's assets. The factory returns null for URIs that are not asset URIs.
 * For the rest, fetch turns the URI path into an asset path and opens it through the context's
 * AssetManager as a buffered okio source. It returns a DISK SourceResult with a MIME type guessed
 * from the path, and rethrows any failure unchecked.
 */
package app.fetch;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.async.Completion;
import app.decode.AssetMetadata;
import app.decode.DataOrigin;
import app.decode.ImageSources;
import app.loader.ImageLoader;
import app.request.Options;
import app.util.ImageUtils;

import kotlin.collections.CollectionsKt;

import okio.Okio;

public final class AssetUriFetcher implements Fetcher {

	private final Uri uri;
	private final Options options;

	public AssetUriFetcher(Uri uri, Options options) {
		this.uri = uri;
		this.options = options;
	}

	@Override
	public Object fetch(Completion continuation) {

		try {
			// The first path segment is dropped and the rest are joined with '/', so segments [x,
			// img, a.png] give the asset path img/a.png.
			var path = CollectionsKt.joinToString$default(CollectionsKt.drop(this.uri.getPathSegments(), 1), "/", null, null, 0, null, null, 62, null);

			return new SourceResult(
					ImageSources.fromSource(
							Okio.buffer(
									Okio.source(
											this.options
													.getContext()
													.getAssets()
													.open(path)
									)
							),
							this.options.getContext(),
							new AssetMetadata(path)),
					ImageUtils.getMimeType(MimeTypeMap.getSingleton(), path),
					DataOrigin.DISK);
		} catch (Throwable e) {
			// Rethrows the original Throwable, such as an IOException from open, without wrapping
			// it; sneakyThrow never returns, so this throw is not reached.
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class AssetUriFactory implements Factory {

		@Override
		public Fetcher create(Object data, Options options, ImageLoader imageLoader) {

			return createFetcher((Uri) data, options, imageLoader);
		}

		public Fetcher createFetcher(Uri uri, Options options, ImageLoader imageLoader) {

			if (!ImageUtils.isAssetUri(uri))
				return null;

			return new AssetUriFetcher(uri, options);
		}
	}
}
