/*
 * Static facade over file helpers. Each method forwards its arguments unchanged to FileReadWrite,
 * FileTreeWalks or FileUtils and returns their result, adding no logic of its own. Because the
 * class extends FileUtils, the inherited statics are also reachable through it.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public abstract class FilesKt extends FileUtils {


    public static void writeBytes(File file, byte[] array) throws FileNotFoundException {
        FileReadWrite.writeBytes(file, array);
    }

    /**
     * The extra int and Object arguments are handed on unread; FileReadWrite decides what they
     * mean.
     */
    public static List readLines(File file, Charset charset, int i, Object obj) throws FileNotFoundException {
        return FileReadWrite.readLines(file, charset, i, obj);
    }

    public static String readText(File file, Charset charset, int i, Object obj) {
        return FileReadWrite.readText(file, charset, i, obj);
    }

    public static void writeBytesAll(File file, byte[] array) throws IOException {
        FileReadWrite.writeBytesAll(file, array);
    }

    public static void writeText(File file, String text, Charset charset) throws IOException {
        FileReadWrite.writeText(file, text, charset);
    }


    public static void appendText(File file, String text, Charset charset, int i, Object obj) throws IOException {
        FileReadWrite.appendText(file, text, charset, i, obj);
    }


    public static FileWalk copyTo(File file, Direction direction, int i, Object obj) {
        return FileTreeWalks.copyTo(file, direction, i, obj);
    }


    /**
     * Passes overwrite, bufferSize and target through unchanged; any IOException from the copy
     * propagates to the caller.
     */
    public static File copyRecursively(File file, File directory, boolean overwrite, int bufferSize, int target, Object obj) throws IOException {
        return FileUtils.copyRecursively(file, directory, overwrite, bufferSize, target, obj);
    }

    public static String readName(File file) {
        return FileUtils.readName(file);
    }

    public static File resolveFile(File file, String relative) {
        return FileUtils.resolveFile(file, relative);
    }

}
