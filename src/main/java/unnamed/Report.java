package unnamed;

import java.io.File;
import java.util.Map;

/**
 * A crash report stored on disk.
 */
interface Report {

    String getFileName();

    String getIdentifier();

    File getFile();

    File[] getFiles();

    Map<String, String> getCustomHeaders();

    void remove();

    Type getReportType();

    enum Type {
        JAVA,
        NATIVE
    }
}
