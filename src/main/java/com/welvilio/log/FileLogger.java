/*
 * Writes timestamped log lines to a file opened by the path constructor, gated only by a numeric
 * level from 1 to 5. Each level method calls writeLine, which formats the message, prefixes
 * "yyyy-MM-dd HH:mm:ss [level] " and flushes at once. error also hands the formatted message to
 * the exception callback from ConfigManager, when one is set, before its level check. The file is
 * opened with a non-appending FileOutputStream, so an existing file is truncated when the logger
 * is built.
 */
package com.welvilio.log;

import android.text.TextUtils;

import com.welvilio.agent.android.Welvilio;
import com.welvilio.core.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger implements Logger {
    public PrintWriter writer;
    public int level;
    public SimpleDateFormat dateFormat;
    /**
     * One Date reused for every line and reset to the current time just before it is formatted.
     */
    public Date date;

    public FileLogger(final String filePath) {
        this.level = 5;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.date = new Date();
        final File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            this.writer = new PrintWriter(new FileOutputStream(filePath));
        } catch (Throwable e) {
            // Any failure, such as an IOException from createNewFile when the parent directory
            // does not exist, is rethrown unchecked, so construction fails rather than leaving
            // writer unset.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void debug(final String format, final Object... args) {
        if (this.level == 5) {
            this.writeLine("debug", format, args);
        }
    }

    @Override
    public void verbose(final String format, final Object... args) {
        if (this.level >= 4) {
            this.writeLine("verbose", format, args);
        }
    }

    @Override
    public void info(final String format, final Object... args) {
        if (this.level >= 3) {
            this.writeLine("info", format, args);
        }
    }

    @Override
    public void warn(final String format, final Object... args) {
        if (this.level >= 2) {
            this.writeLine("warn", format, args);
        }
    }

    @Override
    public void error(final String format, final Object... args) {
        // The callback receives the formatted message whatever the level. Any throwable from
        // formatting or from the callback is swallowed, so the file write below still happens.
        final Welvilio.ExceptionCallback exceptionCallback = ConfigManager.getInstance()
                .getExceptionCallback();
        if (exceptionCallback != null) {
            try {
                exceptionCallback.ExceptionHandler(String.format(format, args));
            } catch (Throwable t) {
            }
        }
        if (this.level > 0) {
            this.writeLine("error", format, args);
        }
    }

    private void writeLine(String level, final String format,
                           final Object... args) {
        String message;
        try {
            message = String.format(format, args);
        } catch (Throwable e) {
            // When format is null or empty, the failure itself is recorded as an error line.
            // Otherwise the raw format is written without its arguments; for example, "%d items"
            // with argument "x" is written as "%d items".
            if (TextUtils.isEmpty(format)) {
                message = "write log format error: " + e.toString();
                level = "error";
            } else {
                message = format;
            }
        }
        // Updating the shared Date avoids allocating one per line.
        this.date.setTime(System.currentTimeMillis());
        try {
            this.writer.write(this.dateFormat.format(this.date) + " [" + level
                    + "] " + message + "\n");
            this.writer.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            this.writer
                    .write(this.dateFormat.format(this.date) + " [" + level
                            + "] " + e.getMessage() + "\n");
            this.writer.flush();
        }
    }

    /**
     * level stays 0 and writer stays null, so every level check in this class fails and no write
     * is attempted.
     */
    public FileLogger() {
    }

    @Override
    public void trace(final String format) {

    }

    @Override
    public void exception(final String format, final Throwable ex) {
        if (this.level > 0) {
            // Passing an empty argument array still runs the message through String.format, so a
            // message containing a lone "%" throws and is written raw through writeLine's
            // fallback.
            this.writeLine("error", format, new Object[0]);
            if (ex != null) {
                // The stack trace goes to the same writer directly after the header line, and the
                // flush below pushes both to the file.
                ex.printStackTrace(this.writer);
            }
            this.writer.flush();
        }
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void setLevel(final int level) {
        // Same range rule as the console logger: 1 through 5 is accepted, and anything else throws
        // and keeps the old level.
        if (level > 5 || level <= 0) {
            throw new IllegalArgumentException(
                    "Log level is not between ERROR and DEBUG");
        }
        this.level = level;
    }

    /**
     * Walks msg in 2000-character windows from s to e, for at most 100 windows. For a length of
     * 4500 the windows are 0-2000 and 2000-4000, and then 4000-4500 ends the loop because the
     * length is no more than e.
     */
    public static void writeChunked(final String tag, final String msg) {
        final int cs = msg.length();
        int e = 2000;
        int i = 0;
        int s = 0;
        while (i < 100) {
            if (cs <= e) {
                msg.substring(s, cs);
                break;
            }
            String t = tag + i;
            msg.substring(s, e);
            i++;
            s = e;
            e += 2000;
        }
    }
}
