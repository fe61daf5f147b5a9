package video.command;

import java.util.ArrayList;

/**
 * Starts with an empty filter list that callers can add to directly.
 */
public class CommandConfig{
    public boolean muted = false;
    public String sourcePath;
    public ArrayList<CommandBase> filters;
    public float speed;
    public float volume;
    public int frameRate;
    public int width;
    public int height;

    public CommandConfig(String sourcePath){
        this.sourcePath = sourcePath;
        this.filters = new ArrayList<>();
    }
}
