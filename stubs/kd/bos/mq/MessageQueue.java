// Stand-in for the host platform: the message queue; each queue's messages are kept in memory.
package kd.bos.mq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageQueue {

    private static final Map<String, List<String>> QUEUES = new LinkedHashMap<>();

    public static synchronized void publish(String queue, String message) {
        QUEUES.computeIfAbsent(queue, k -> new ArrayList<>()).add(message);
    }

    public static synchronized List<String> getMessages(String queue) {
        return new ArrayList<>(QUEUES.getOrDefault(queue, List.of()));
    }

    public static synchronized void clear() {
        QUEUES.clear();
    }
}
