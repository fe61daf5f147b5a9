/*
 * Plain holder of four public fields, filled from a page command's parameters.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.utils.UnProguard;

public class MTCommandMiniProgramScript$Model implements UnProguard {
    public String username;
    public String path;
    public int type;
    public String id;

}
