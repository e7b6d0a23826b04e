package core;

import android.util.Log;

/** Stand-in for the Play Core libraries' logger: formats and writes to Android's log. */
public class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public void debug(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void warn(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    public void error(Throwable e, String format, Object... args) {
        Log.e(tag, String.format(format, args), e);
    }

    public void log(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
