/*
 * Adds an appender to the root logger of the current log4j2 context and keeps each event's
 * formatted text. Tests can then count how many messages contain a given substring. attach must
 * run before the code whose output is wanted, because events logged earlier are not recorded.
 */
package uk.sytezo.unbound.supplefix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/** Records every message that reaches the root logger's appenders, after its filters. */
final class LogCapture extends AbstractAppender {
    /**
     * Copy-on-write, so logging threads can add while a test streams the list.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();

    private LogCapture() {
        // No filter and no layout; the true flag makes the appender ignore exceptions thrown while
        // appending.
        super("LogCapture", null, null, true, Property.EMPTY_ARRAY);
    }

    static LogCapture attach() {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        LogCapture capture = new LogCapture();
        capture.start();
        context.getConfiguration().getRootLogger().addAppender(capture, null, null);
        // updateLoggers pushes the changed configuration to loggers that already exist; without it
        // they would not route to the new appender.
        context.updateLoggers();
        return capture;
    }

    @Override
    public void append(LogEvent event) {
        messages.add(event.getMessage().getFormattedMessage());
    }

    /**
     * Counts messages, not occurrences: a message that contains part twice adds only one.
     */
    long count(String part) {
        return messages.stream().filter(message -> message.contains(part)).count();
    }
}
