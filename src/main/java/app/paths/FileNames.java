package app.paths;

import java.nio.file.Path;

/**
 * Static entry points for a Path's file name and extension.
 */
public abstract class FileNames
{
    public static String getName(final Path path)
    {
        return path.getFileName() == null ? "" : path.getFileName().toString();
    }

    public static String getExtension(final Path path)
    {
        final String name = getName(path);
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

}
