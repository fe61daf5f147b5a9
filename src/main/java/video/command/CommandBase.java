package video.command;

/**
 * 指令集
 */
public class CommandBase {
}
