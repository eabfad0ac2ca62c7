// Stand-in for the host platform: the import's log, keeping the rows that failed.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {

    private final List<Entry> failures = new ArrayList<>();

    public Entry log(Integer row, String message) {
        return new Entry(row, message);
    }

    public List<Entry> getFailures() {
        return failures;
    }

    public class Entry {
        private final int row;
        private final String message;

        Entry(int row, String message) {
            this.row = row;
            this.message = message;
        }

        public Entry fail() {
            failures.add(this);
            return this;
        }

        public int getRow() {
            return row;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return row + ": " + message;
        }
    }
}
