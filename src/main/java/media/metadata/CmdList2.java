/*
 * Holds a list of CmdData; volatile covers the reference only.
 */
package media.metadata;

import Jni.CmdData;

import java.util.ArrayList;

public class CmdList2 {
    public volatile ArrayList<CmdData> cmdList = new ArrayList<>();
}
