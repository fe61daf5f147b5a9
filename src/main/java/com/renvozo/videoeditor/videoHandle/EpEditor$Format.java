/*
 * Declares two constants, MP3 and MP4, with no other members.
 */
package com.renvozo.videoeditor.videoHandle;

public enum EpEditor$Format{
    MP3,MP4
}
