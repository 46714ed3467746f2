package com.garviria.animatedstory.bean.event;

/**
 * A project file was written; fileName is its name in the project directory.
 */
public class ProjectUpdateEvent {
    public String fileName;

    /**
     * fileName is a bare name, not a path; resolve it against the project directory.
     */
    public ProjectUpdateEvent(String fileName) {
        this.fileName = fileName;
    }
}
