/*
 * Settings for processing one source video: a trim window, frame rate, output size, and a list of
 * filter commands that starts empty.
 */
package video.command;

import java.util.ArrayList;

public class CommandConfig{
    public boolean trimmed = false;
    public String sourcePath;
    public ArrayList<CommandBase> filters;
    public float startTime;
    public float duration;
    public int frameRate;
    public int width;
    public int height;

    public CommandConfig(String sourcePath){
        this.sourcePath = sourcePath;
        this.filters = new ArrayList<>();
    }
}
