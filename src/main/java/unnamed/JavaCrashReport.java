/*
 * Describes a Java crash report backed by a single file, which also serves as the one-element file
 * list. The identifier is the file name without its extension. The custom headers start as a copy
 * of the given session identifiers, and a zero-length file also gets the empty-file headers.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class JavaCrashReport implements Report {
    private final Map<String, String> metadata;
    private final File[] reportFiles;
    private final File reportFile;

    public JavaCrashReport(File reportFile) {
        this(reportFile, Collections.emptyMap());
    }

    public JavaCrashReport(File javaReportFile, Map<String, String> sessionIdentifiers) {
        this.reportFile = javaReportFile;
        reportFiles = new File[]{this.reportFile};
        // Copied, so later additions never reach the caller's map.
        metadata = new HashMap<>(sessionIdentifiers);
        if (reportFile.length() == 0) {
            metadata.putAll(ReportHeaders.EMPTY_FILE_HEADERS);
        }
    }

    @Override
    public File getFile() {
        return reportFile;
    }

    @Override
    public File[] getFiles() {
        return reportFiles;
    }

    @Override
    public String getFileName() {
        return getFile().getName();
    }

    @Override
    public String getIdentifier() {
        String fileName = getFileName();
        // 46 is the '.' character, so "abc.cls" gives "abc"; a name without a dot makes
        // lastIndexOf return -1, and substring then throws.
        return fileName.substring(0, fileName.lastIndexOf(46));
    }

    @Override
    public Map<String, String> getCustomHeaders() {
        return Collections.unmodifiableMap(metadata);
    }

    @Override
    public void remove() {
        Logging.getLogger().log("CrashlyticsCore", "Removing report at " + reportFile.getPath());
        reportFile.delete();
    }

    @Override
    public Report.Type getReportType() {
        return Report.Type.JAVA;
    }
}
