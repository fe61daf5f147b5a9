/*
 * Stand-in for the native FFmpeg library's Java entry point (Jni.FFmpegCmd), which is not served by
 * any registry reached here. It hands the same command line to the machine's own `ffmpeg` program
 * (Debian package ffmpeg) and reports through the listener as the native one does: onProgress with
 * the share of the duration done (0..1), then onCancel when ffmpeg succeeded and onComplete when it
 * failed or no ffmpeg program is installed.
 */
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.command.ProgressListener;

public class FFmpegCmd {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private static final List<Process> running = new ArrayList<>();

    /** Runs the command on the calling thread; duration is the input's length in microseconds. */
    public static void exec(String[] cmd, long duration, ProgressListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        if (args.isEmpty() || !"ffmpeg".equals(args.get(0))) {
            args.add(0, "ffmpeg");
        }
        int exit;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            synchronized (running) {
                running.add(process);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    Matcher m = TIME.matcher(line);
                    if (m.find() && duration > 0 && listener != null) {
                        double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3));
                        listener.onProgress((float) Math.min(1.0, seconds * 1_000_000 / duration));
                    }
                }
            }
            exit = process.waitFor();
            synchronized (running) {
                running.remove(process);
            }
        } catch (Exception e) {
            exit = -1;
        }
        if (listener == null) {
            return;
        }
        if (exit == 0) {
            listener.onCancel();
        } else {
            listener.onComplete();
        }
    }

    /** Stops every command still running. */
    public static void exitAll() {
        synchronized (running) {
            for (Process process : running) {
                process.destroy();
            }
            running.clear();
        }
    }
}
