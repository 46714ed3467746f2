package com.garviria.animatedstory.bean.event;

/**
 * Asks ResourceDownloader to stop the story assets download between two files.
 */
public class CancelDownloadEvent {
}
