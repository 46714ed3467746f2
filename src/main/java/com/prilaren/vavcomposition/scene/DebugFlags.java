package com.prilaren.vavcomposition.scene;

/**
 * Switches for the engine's debug checks, timing logs and profiling; all off in a release build.
 */
public final class DebugFlags {
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_RENDER = false;
    public static final boolean LOG_RESIZE = false;
    public static final boolean PROFILE = false;
    public static final boolean RENDER_SPEED = false;
    public static final boolean debugRenderSpeed = false;
}
