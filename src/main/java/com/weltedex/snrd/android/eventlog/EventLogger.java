/*
 * Writes tab-separated event rows to daily rolling files through logback. log() lays an event name
 * and its EventField values into a fixed column order, then either writes the row at once or
 * queues the write. The constructor subscribes to log settings. Each emission resets logback,
 * builds a new appender with that history limit and drains the queue, so events logged before the
 * first settings arrive are kept. One static lock serialises configuration, writes and file
 * opening.
 */
package com.weltedex.snrd.android.eventlog;

import android.content.Context;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileUtil;

import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.entities.model.LogSettings;
import rx.functions.Action1;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.LoggerFactory;

class EventLogger {

    /**
     * Column order after the leading Type column: constant n goes to row index n+1, so reordering
     * or adding constants changes the row layout and the header together.
     */
    enum EventField {
        UserName,
        Method,
        Url,
        RespCode,
        RespReason,
        Entity,
        EntityAction,
        Message,
    }

    /**
     * Null until the first settings emission; log() uses this to choose between writing and
     * queueing.
     */
    private Logger logger;
    private static final Object lock = new Object();
    // Events logged before the logger is configured wait here
    private final Queue<Action1<Logger>> pendingActions = new ConcurrentLinkedQueue<>();

    EventLogger(final Context context, AccountRepository source) {
        // Reconfigures logging on each settings update and flushes queued events
        source.observeLogSettings().subscribe(new Action1<LogSettings>() {
            @Override
            public void call(LogSettings session) {
                synchronized (lock) {
                    LoggerContext loggerFactory = (LoggerContext) LoggerFactory.getILoggerFactory();
                    // reset() detaches and stops the appenders from an earlier emission, so only
                    // the new appender, with the new history limit, receives rows.
                    loggerFactory.reset();
                    final LoggerFileAppender logAppender = createFileAppender(context, loggerFactory, session.getMaxHistory());
                    logger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
                    logger.setLevel(Level.ALL);
                    logger.addAppender(logAppender);
                    // Drained under the same lock log() takes, so rows queued before configuration
                    // are written before any row logged after it.
                    while (!pendingActions.isEmpty()) {
                        final Action1<Logger> action = pendingActions.poll();
                        action.call(logger);
                    }
                }
            }
        });
    }

    private static LoggerFileAppender createFileAppender(Context context, LoggerContext loggerFactory, int maxHistory) {
        final HeaderPatternEncoder encoder = new HeaderPatternEncoder();
        encoder.setContext(loggerFactory);
        // %replace turns newlines in the message into spaces, so each event stays on one line
        // after its UTC timestamp and level.
        encoder.setPattern("%d{dd.MM.yyyy HH:mm:ss.SSS, UTC}\t%level\t%replace(%msg){'\\n', ' '}%n");
        encoder.setHeader(String.format("DateTime\tLevel\t%s\n", Joiner.on('\t').useForNull("<Unknown>").join(headerColumns())));
        encoder.setCharset(Charsets.UTF_8);
        encoder.start();
        final LoggerFileAppender fileAppender = new LoggerFileAppender();
        fileAppender.setAppend(true);
        fileAppender.setContext(loggerFactory);
        // Not lazy, so the file is opened, and given a header if new, when the appender starts
        // rather than at the first event.
        fileAppender.setLazy(false);
        final TimeBasedRollingPolicy<ILoggingEvent> loggingEventRollingPolicy = new TimeBasedRollingPolicy<>();
        // One file per day in the app's external files directory. The absolute path keeps
        // LoggerFileAppender.openFile from rejecting it, and maxHistory bounds how many old files
        // are kept.
        loggingEventRollingPolicy.setFileNamePattern(new File(context.getExternalFilesDir(null), "snrd.%d{yyyy-MM-dd}.log").getAbsolutePath());
        loggingEventRollingPolicy.setMaxHistory(maxHistory);
        loggingEventRollingPolicy.setParent(fileAppender);
        loggingEventRollingPolicy.setContext(loggerFactory);
        // The policy is started before the appender starts, because the appender takes its active
        // file name from the policy.
        loggingEventRollingPolicy.start();
        fileAppender.setRollingPolicy(loggingEventRollingPolicy);
        fileAppender.setEncoder(encoder);
        fileAppender.start();
        return fileAppender;
    }

    void log(final String eventName, final Map<EventField, Optional<String>> values) {
        // One slot for the event name plus one per EventField, so nine slots with the eight
        // fields. Fields missing from the map stay null and are joined as empty strings.
        final String[] row = new String[EventField.values().length + 1];
        row[0] = eventName;
        if (values != null) {
            for (EventField field : values.keySet()) {
                final Optional<String> value = values.get(field);
                // Tabs inside a value become spaces, so a value cannot shift the columns after it.
                row[field.ordinal() + 1] = value.or("").replace('\t', ' ');
            }
        }
        // Checking logger and queueing happen under the lock the settings callback holds while
        // draining, so no action is queued after a drain has finished.
        synchronized (lock) {
            final Action1<Logger> action = new Action1<Logger>() {
                @Override
                public void call(Logger logger) {
                    // Example: log("auth:in", {UserName: u1}) gives the message "auth:in\tu1"
                    // followed by seven empty tab-separated columns.
                    EventLogger.this.logger.info(Joiner.on('\t').useForNull("")
                            .join(row));
                }
            };
            if (logger != null)
                action.call(logger);
            else
                pendingActions.add(action);
        }
    }

    private static Iterable<String> headerColumns() {
        final ArrayList<String> result = new ArrayList<>();
        result.add("Type");
        for (EventField field : EventField.values()) {
            result.add(field.toString());
        }
        return result;
    }

    /**
     * Makes sure the log file exists before logback opens it, so a newly created file can receive
     * the header first.
     */
    private static class LoggerFileAppender extends RollingFileAppender<ILoggingEvent> {
        @Override
        protected boolean openFile(String file_name) throws IOException {
            synchronized (lock) {
                File logFile = new File(file_name);
                if (logFile.isAbsolute()) {
                    // Failures to create the directories or the file are only reported through
                    // addError, and the method still goes on to super.openFile.
                    if (FileUtil.isParentDirectoryCreationRequired(logFile)) {
                        if (!FileUtil.createMissingParentDirectories(logFile)) {
                            addError("Failed to create parent directories for [" + logFile.getAbsolutePath() + "]");
                        }
                    }
                    if (!logFile.exists()) {
                        if (!logFile.createNewFile()) {
                            addError("Failed to create file [" + logFile.getAbsolutePath() + "]");
                        } else if (getEncoder() instanceof HeaderProvider) {
                            // A newly created log file starts with the column header
                            final HeaderProvider encoder = (HeaderProvider) getEncoder();
                            // The header goes only into a file this call has just created, so
                            // reopening an existing daily file after a settings change does not
                            // repeat it. super.openFile then appends the rows after it.
                            final String header = encoder.getHeader();
                            if (header != null) {
                                Files.write(header, logFile, encoder.getCharset());
                            }
                        }
                    }
                } else {
                    // Relative paths are refused; the rolling policy above builds an absolute one.
                    throw new IllegalArgumentException("Log file path must be absolute");
                }
            }
            return super.openFile(file_name);
        }
    }

    interface HeaderProvider {
        String getHeader();

        Charset getCharset();
    }

    /**
     * getCharset comes from the logback encoder superclass. Only the header is stored here, and
     * createFileAppender sets it before start.
     */
    private static class HeaderPatternEncoder extends PatternLayoutEncoder implements HeaderProvider {

        private String header;

        @Override
        public String getHeader() {
            return header;
        }

        void setHeader(String header) {
            this.header = header;
        }
    }
}
