package com.renvozo.videoeditor.videoHandle;

import java.util.ArrayList;

/** The arguments of one ffmpeg command line, built up in order with chained appends. */
public class CmdList extends ArrayList<String> {

    /**
     * Each call adds exactly one argument, so a flag and its value take two appends.
     */
    public CmdList append(String s) {
        add(s);
        return this;
    }

    /**
     * Numbers become their decimal text, e.g. 30 becomes "30".
     */
    public CmdList append(int i) {
        add(String.valueOf(i));
        return this;
    }

    public CmdList append(long l) {
        add(String.valueOf(l));
        return this;
    }

    public CmdList append(float f) {
        add(String.valueOf(f));
        return this;
    }

    public CmdList append(double d) {
        add(String.valueOf(d));
        return this;
    }
}
