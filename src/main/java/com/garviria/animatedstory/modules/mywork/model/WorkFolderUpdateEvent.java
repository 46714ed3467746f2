package com.garviria.animatedstory.modules.mywork.model;

/**
 * Posted on the EventBus whenever the folders or drafts change.
 */
public class WorkFolderUpdateEvent {
}
