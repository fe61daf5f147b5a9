/*
 * Receives finished log lines with level, tag and message.
 */
package puff.log;

public interface LogSink {
    void log(int level, String fileName, String msg);
}
