package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Headers that mark a report whose file is empty.
 */
class ReportHeaders {
    public static final String HEADER_INVALID_FILE = "X-Invalid-Session";

    public static final Map<String, String> EMPTY_FILE_HEADERS = Collections.singletonMap(HEADER_INVALID_FILE, "1");
}
