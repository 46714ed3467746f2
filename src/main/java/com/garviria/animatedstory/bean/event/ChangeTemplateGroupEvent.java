package com.garviria.animatedstory.bean.event;

/**
 * The personal/business mode changed: the home reloads its template groups.
 */
public class ChangeTemplateGroupEvent {
}
