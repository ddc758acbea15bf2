/*
 * Title, file path, album and artist of one media-store audio entry.
 */
package com.velvenor.mp3.cutter;

public class Mp3Item{
    String title;
    String path;
    String album;
    String artist;
}
