package app.paths;

import java.nio.file.Path;

/**
 * Static entry points that forward each Path unchanged to PathHelper.
 */
public abstract class FileNames extends PathHelper
{
    public static String getFileNameUtilsPath(final Path path)
    {
        return PathHelper.getFileName(path);
    }

    public static String getFileExtensionPath(final Path path)
    {
        return PathHelper.getFileExtension(path);
    }

}
