package app.fetch;

import android.webkit.MimeTypeMap;

import java.io.File;

import app.async.Completion;
import app.decode.DataOrigin;
import app.decode.ImageSources;
import app.io.FileNames;
import app.loader.ImageLoader;
import app.request.Options;

import okio.Path;

/**
 * Serves an image stored in a File. fetch converts the file to an okio Path and builds an image
 * source from it. It returns a DISK SourceResult whose MIME type comes from the file extension.
 */
public final class FileFetcher implements Fetcher {

	private final File file;

	public FileFetcher(File file) {
		this.file = file;
	}

	@Override
	public Object fetch(Completion continuation) {

		// An extension that MimeTypeMap does not know gives a null MIME type.
		return new SourceResult(ImageSources.fromFile$default(Path.Companion.get$default(Path.Companion, this.file, false, 1, null), null, null, null, 14, null), MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileNames.getExtension(this.file)), DataOrigin.DISK);
	}

	public static final class FileFetcherFactory implements Factory {

		@Override
		public Fetcher create(Object data, Options options, ImageLoader imageLoader) {

			return createFetcher((File) data, options, imageLoader);
		}

		/**
		 * The options and loader are not used; the fetcher needs only the file.
		 */
		public Fetcher createFetcher(File file, Options options, ImageLoader imageLoader) {

			return new FileFetcher(file);
		}
	}
}
