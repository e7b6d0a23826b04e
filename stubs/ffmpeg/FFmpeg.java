package ffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Android FFmpeg library the app ran, which can't be had here: each command is
 * handed to the machine's ffmpeg program (Debian's package ffmpeg), and its exit code returned.
 */
public final class FFmpeg {
    private static final Set<Process> running = ConcurrentHashMap.newKeySet();

    /** Runs ffmpeg with these arguments and waits for it; -1 when it could not be run. */
    public static int execute(String... arguments) {
        List<String> command = new ArrayList<>();
        Collections.addAll(command, "ffmpeg", "-nostdin", "-loglevel", "error");
        Collections.addAll(command, arguments);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            running.add(process);
            try {
                return process.waitFor();
            } finally {
                running.remove(process);
            }
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Ends the commands that are running. */
    public static void cancel() {
        for (Process process : running) {
            process.destroy();
        }
    }
}
