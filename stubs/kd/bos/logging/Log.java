// Stand-in for the host platform: a logger writing to standard error.
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    public void error(String message) {
        write("ERROR", message);
    }

    public void error(Throwable e) {
        write("ERROR", String.valueOf(e));
    }

    private void write(String level, String message, Object... args) {
        for (Object arg : args) {
            message = message.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        System.err.println("[" + level + "] " + name + " - " + message);
    }
}
