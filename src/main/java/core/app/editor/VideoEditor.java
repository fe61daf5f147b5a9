package core.app.editor;

import com.renvozo.videoeditor.videoHandle.CmdList;

import media.metadata.MediaInfoUtils;
import pay.AppUtils;
import video.command.CommandConfig;
import video.command.ProgressListener;
import video.command.VideoCommand;

/**
 * Re-encodes a video to the size and frame rate of a config, writing to the config's path, on a
 * worker thread; the listener hears the result.
 */
public final class VideoEditor {

    private VideoEditor() {
    }

    public static void exec(VideoCommand input, CommandConfig config, ProgressListener listener) {
        CmdList cmd = new CmdList();
        // -y lets ffmpeg overwrite an existing output file without prompting.
        cmd.append("ffmpeg").append("-y").append("-i").append(input.inputPath);
        // Zero or a negative value keeps the source frame rate.
        if (config.frameRate > 0) {
            cmd.append("-r").append(config.frameRate);
        }
        if (config.width > 0 && config.height > 0) {
            // Both sides must be positive, e.g. 720 and 1280 give "-s 720x1280".
            cmd.append("-s").append(config.width + "x" + config.height);
        }
        // The output path comes last, after all options.
        cmd.append(config.sourcePath);
        // Duration is read on the caller's thread, before the worker starts.
        long duration = MediaInfoUtils.getDuration(input.inputPath);
        new Thread(() -> AppUtils.executeCmd(cmd, duration, listener), "VideoEditor").start();
    }
}
