/*
 * A PuffBean that HandlerChain treats as a command: it is broadcast to every handler's onCommand
 * instead of being uploaded.
 */
package app.upload.chain;

import app.upload2.FileType;
import app.upload2.PuffBean;
import app.upload2.PuffOption;

public class CommandFile extends PuffBean {

    public CommandFile(String module, String filePath, FileType fileType, PuffOption option) {
        super(module, filePath, fileType, option);
    }
}
