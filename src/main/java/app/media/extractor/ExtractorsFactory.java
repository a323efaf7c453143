/*
 * Implements v_2 to return q_2 arrays. The no-argument form returns the array from e_2.b(), and
 * the form taking a Uri and a map delegates to ExtractorHelper.
 */
package app.media.extractor;

import android.net.Uri;

import app.media.support.ExtractorHelper;

import com.maticoo.sdk.video.exo.extractor.ogg.e_2;
import com.maticoo.sdk.video.exo.extractor.q_2;
import com.maticoo.sdk.video.exo.extractor.v_2;

import java.util.Map;

public final class ExtractorsFactory implements v_2
{
	public ExtractorsFactory()
	{

	}

	@Override
	public final q_2[] a()
	{
		return e_2.b();
	}
	
	@Override
	public q_2[] a(Uri uri, Map map)
	{
		// Passes this factory along with the uri and map to ExtractorHelper.createExtractors.
		return ExtractorHelper.createExtractors(this, uri, map);
	}
}
