package unnamed;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Reading a file's whole content as text.
 */
class FileContents {

    interface Reader {
        String readFile(File file) throws FileNotFoundException;
    }
}
