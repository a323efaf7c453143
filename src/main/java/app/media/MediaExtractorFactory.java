/*
 * Implements v_2 by returning extractor arrays: d_2.b() for the no-argument form,
 * ExtractorHelper.createExtractors for a Uri and map.
 */
package app.media;

import android.net.Uri;

import com.maticoo.sdk.video.exo.extractor.q_2;
import com.maticoo.sdk.video.exo.extractor.v_2;
import com.maticoo.sdk.video.exo.extractor.wav.d_2;

import java.util.Map;

import app.extractors.ExtractorHelper;

public final class MediaExtractorFactory implements v_2
{
    @Override
    public final q_2[] a()
    {
        return d_2.b();
    }

    @Override
    public q_2[] a(Uri uri, Map map)
    {
        return ExtractorHelper.createExtractors(this, uri, map);
    }
}
