/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.garviria.animatedstory.bean.event;

public class WorkUpdateEvent {
}
