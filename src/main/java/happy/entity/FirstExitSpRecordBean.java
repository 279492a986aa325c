/*
 * Read-only data class holding a list of records, each with a single long time value.
 */
package happy.entity;

import java.util.List;

public class FirstExitSpRecordBean {
    private List<TimeRecord> list;

    public List<TimeRecord> getList() { return list; }

    public static class TimeRecord {
        private long time;

        public long getTime() { return time; }
    }
}
