package com.garviria.animatedstory.bean.event;

/**
 * The home has reloaded its template groups after a ChangeTemplateGroupEvent.
 */
public class ChangeTemplateGroupFinishEvent {
}
