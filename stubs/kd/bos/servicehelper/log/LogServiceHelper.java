// Stand-in for the host platform: the operation log, kept in memory so that it can be read back.
package kd.bos.servicehelper.log;

import java.util.ArrayList;
import java.util.List;

public class LogServiceHelper {

    private static final List<AppLogInfo> LOGS = new ArrayList<>();

    public static synchronized void addLog(AppLogInfo log) {
        LOGS.add(log);
    }

    public static synchronized List<AppLogInfo> getLogs() {
        return new ArrayList<>(LOGS);
    }

    public static synchronized void clear() {
        LOGS.clear();
    }
}
