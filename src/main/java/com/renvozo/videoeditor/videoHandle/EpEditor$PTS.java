/*
 * Declares three constants, VIDEO, AUDIO and ALL, with no other members.
 */
package com.renvozo.videoeditor.videoHandle;

public enum EpEditor$PTS{
    VIDEO,AUDIO,ALL;
}
