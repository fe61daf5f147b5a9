/*
 * Holds an input path and frame-rate and aspect settings for a video command, and formats them as
 * command-line fragments.
 */
package video.command;

public class VideoCommand {
    public String inputPath;
    public int frameRate = 0;
    public int aspectWidth = 0;
    public int aspectHeight = 0;

    public VideoCommand(String inputPath){
        this.inputPath = inputPath;
    }

    /**
     * Example: frameRate 30 gives " -r 30"; the default 0 gives an empty string.
     */
    public String toFrameRateArgs(){
        StringBuilder builder = new StringBuilder();
        if(frameRate != 0){
            builder.append(" -r ");
            builder.append(frameRate);
        }

        return builder.toString();

    }

    /**
     * Example: width 16 and height 9 give "16/9".
     */
    public String aspectRatio(){
        return aspectWidth + "/" + aspectHeight;
    }
}
