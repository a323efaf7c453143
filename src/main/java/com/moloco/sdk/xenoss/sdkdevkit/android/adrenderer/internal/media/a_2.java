/*
 * Two boolean checks on a File, plus c, which takes a URL, a target file, an expected MD5 string,
 * a stream-package listener and a vg.f_2.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;

public interface a_2 {

    boolean a(File file);
    boolean b(File file);

    Object c(
        String url,
        File targetFile,
        String expectedMd5,
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.a_2 listener,
        vg.f_2 cont
    );
}
