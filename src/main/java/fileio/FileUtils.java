package fileio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Static class that handles common tasks on files.
 */
public final class FileUtils extends FileAccessBase {
    /**
     * Reads the text of the provided file.
     * @param file The file from which to read the text as a string.
     * @param charset The character set to use.
     * @return The file contents as a string.
     *
     * @throws IOException If an error occurs.
     */
    public static String readText(File file, Charset charset, int maxSize, Object truncationString) throws IOException {
        // Delegates unchanged to FileStreams.readText, so the handling of maxSize and
        // truncationString, including zero, negative or null values, is decided there rather than
        // in this class.
        return FileStreams.readText(file, charset, maxSize, truncationString);
    }

    /**
     * Saves the specified text to a file.
     * @param file The file to which to save the text.
     * @param text The text to write to the file.
     * @param charset The character set to use.
     *
     * @throws IOException If a problem occurs while saving.
     */
    public static void writeText(File file, String text, Charset charset, int maxSize, Object truncationString) throws IOException {
        // Passes every argument through to FileStreams.writeText without checking text, maxSize or
        // truncationString first, so size limits and truncation follow that method's rules.
        FileStreams.writeText(file, text, charset, maxSize, truncationString);
    }

    /**
     * The file must not be null; the check is left entirely to the inherited
     * FileAccessBase.canAccess.
     */
    public static boolean canAccess(@NotNull File file) {
        return FileAccessBase.canAccess(file);
    }
}
