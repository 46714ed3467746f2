/*
 * Adds a star overlay to a frame. `mainFilter` renders the base look. `makeStarTexture` draws a
 * luminance threshold of the raw frame at 512x512 into `passes[0]` and reads it back to the CPU.
 * It then scans the pixels for dense bright spots, merges nearby hits into star positions and
 * brightnesses, and has `particleFilter` draw them into `passes[1]`. `blend` then combines both
 * results through `prequelFilter` into `passes[0]`. `setSemaphore` must run before `getFrameAt`,
 * since it creates the framebuffers, and `setEffect` must supply at least four params.
 */
package com.prilaren.libtemplate.effect.pq;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.render.Player;
import com.prilaren.libtemplate.effect.fairyland.FairylandFilter;
import com.prilaren.libtemplate.texture.FrameBuffer;
import com.prilaren.libtemplate.texture.TextureManager;
import com.prilaren.libtemplate.util.FileUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class StarEffect implements Player {
    private static final String STAR_TEXTURE_PATH = "glsltp/effect/star/star.jpg";

    /**
     * Index 0 holds the threshold readback and later the blend; index 1 holds the particle pass.
     */
    private static final int PASS_COUNT = 2;

    private final static float MIN_LEVEL = 0.0f;
    private final static float MID_LEVEL = 0.5f;

    private LumThresholdFilter starDrawer;
    private DiscoPointFilter particleFilter;
    private PrequelFilter prequelFilter;
    private FairylandFilter mainFilter;
    private FrameBuffer[] passes;

    /**
     * The same four sub-players, in this order, receive prepare, getState, setSemaphore and
     * release.
     */
    private List<Player> filters;

    private long startTime;
    private long endTime;
    private int width;
    private int height;

    /**
     * Sampling resolution for star detection, independent of the output width and height.
     */
    private int outputWidth = 512;
    private int outputHeight = 512;
    /**
     * -1 means the star image is not loaded yet; `makeStarTexture` re-queries until it gets an id.
     */
    private int starTexture = -1;
    private float[] params;

    /**
     * Range the threshold radius is picked from; it widens while no stars are found and keeps its
     * value across frames until `reset`.
     */
    private float minRadius = 0.1f;
    private float maxRadius = 0.5f;
    private boolean foundPoints = false;

    /**
     * With a fixed seed of 47, the brightness jitter repeats from frame to frame.
     */
    private boolean fixedSeed = false;

    public StarEffect() {
        starDrawer = new LumThresholdFilter();
        particleFilter = new DiscoPointFilter();
        prequelFilter = new OpacityFilter();
        mainFilter = new FairylandFilter();
        // `mainFilter` gets a fixed 15-value parameter array here; the params from `setEffect`
        // never reach it.
        mainFilter.setParams(new float[] {1f,0.88f,0,0.5f,0.5f,1f,0,1f,0.79f,1f,1f,1f,0f,0.5f,0f});

        filters = new ArrayList<>();
        filters.add(starDrawer);
        filters.add(particleFilter);
        filters.add(prequelFilter);
        filters.add(mainFilter);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float deltaX = x1 - x2;
        float deltaY = y1 - y2;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private boolean isInTimeRange(long timeUs) {
        // An end time not after the start time means no range, so the effect always applies;
        // otherwise both bounds are inclusive.
        return endTime <= startTime || (timeUs >= startTime && timeUs <= endTime);
    }

    private void releasePasses() {
        if (passes != null) {
            for (FrameBuffer pass : passes) {
                pass.release();
            }
            passes = null;
        }
    }

    @Override
    public void prepare() {
        // Frees the old framebuffers, which `setSemaphore` then recreates, and clears the cached
        // star texture id so it is looked up again.
        releasePasses();

        if (filters != null) {
            for (Player pass : filters) {
                pass.prepare();
            }
        }

        starTexture = -1;
    }

    @Override
    public void setEffect(EffectBean effect) {
        if (effect == null) {
            return;
        }

        float[] params = effect.getParams();
        if (params != null) {
            // Copying keeps later edits to the bean's array from changing this effect.
            this.params = new float[params.length];
            System.arraycopy(params, 0, this.params, 0, params.length);
        }

        startTime = effect.getStartTime();
        endTime = effect.getEndTime();
    }

    @Override
    public int getState() {
        int state = 1;
        if (filters != null) {
            for (Player pass : filters) {
                state += pass.getState();
            }
        }
        return state;
    }

    @Override
    public int getFrameAt(int texture, long timeUs) {
        // Outside the time range the input texture passes through untouched.
        if (!isInTimeRange(timeUs)) {
            return texture;
        }

        int mainTex = mainFilter.getFrameAt(texture, timeUs);
        // Stars are detected on the raw input, not on the `mainFilter` output.
        int starTex = makeStarTexture(texture, width, height, params);

        // When the star image is not loaded yet, `makeStarTexture` returns the input id and only
        // the main output is shown.
        if (starTex == texture) {
            return mainTex;
        }

        return blend(mainTex, starTex, width, height);
    }

    @Override
    public void setSemaphore(@Nullable Semaphore semaphore) {
        // Created lazily on the first call and reused afterwards.
        if (passes == null) {
            passes = new FrameBuffer[PASS_COUNT];
            for (int i = 0; i < passes.length; i++) {
                passes[i] = new FrameBuffer();
            }
        }

        for (int i = 0; filters != null && i < filters.size(); ++i) {
            filters.get(i).setSemaphore(semaphore);
        }

        TextureManager manager = TextureManager.getInstance();
        // The image may still be loading; `makeStarTexture` checks the manager again on later
        // frames.
        starTexture = manager.getTextureId(STAR_TEXTURE_PATH);
        if (starTexture == -1) {
            manager.loadTexture(STAR_TEXTURE_PATH, FileUtils.Source.ASSETS, semaphore);
        }
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (mainFilter != null) {
            mainFilter.setSize(width, height);
        }
    }

    public int makeStarTexture(int texture, int width, int height, float[] params) {
        // The assignment inside the condition caches the id once the manager has it.
        if (starTexture >= 0 || (starTexture = TextureManager.getInstance().getTextureId(STAR_TEXTURE_PATH)) >= 0) {
            // params[0] picks the threshold radius between minRadius and maxRadius; params[1] and
            // params[2] are mapped onto 0..0.5; params[3] is passed through as alpha.
            float randomSeed = params[0];
            float randomSeed2 = lerp(0.0f, 0.5f, params[1]);
            float randomSeed3 = params[2];
            float alpha = params[3];

            int outputTexture = -1;
            Random random;
            if (fixedSeed) {
                random = new Random(47);
            } else {
                random = new Random(System.currentTimeMillis());
            }

            int sampleWidth = outputWidth;
            int sampleHeight = outputHeight;
            List<Float> positionList = new ArrayList<>();
            float[] starPositions = null;
            float[] starBrightness = null;

            // Repeats detection with a wider radius until points are found or the radius range
            // runs out.
            while (positionList.isEmpty()) {
                GLES20.glViewport(0, 0, sampleWidth, sampleHeight);
                passes[0].bind(sampleWidth, sampleHeight);
                starDrawer.draw(new int[]{texture}, sampleWidth, sampleHeight, new float[]{lerp(minRadius, maxRadius, randomSeed), 20f, randomSeed2});
                // Four bytes per RGBA pixel: 512 * 512 * 4 = 1,048,576 bytes.
                ByteBuffer buffer = ByteBuffer.allocateDirect(sampleWidth * sampleHeight * 4);
                buffer.order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(0, 0, sampleWidth, sampleHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                outputTexture = passes[0].getTextureId();
                passes[0].unbind();
                byte[] imageData = new byte[buffer.capacity()];
                buffer.get(imageData);

                // Sample bright pixels on a grid and keep those with a dense bright neighbourhood
                int interval = sampleWidth / 15;
                int count;
                // After a row that accepted a point, y jumps by int(34 * 0.25) = 8 and then by
                // 1.28, so it lands 9 rows down; otherwise it moves 1 row.
                for (int y = 0; y < sampleHeight; y = (int) ((int) (y + Math.min(1, count) * interval * 0.25) + sampleWidth / 400f)) {
                    count = 0;
                    // x is an int, so += 1.28 truncates and steps one pixel at a time.
                    for (int x = 0; x < sampleWidth; x += sampleWidth / 400f) {
                        // Reads the red byte of the RGBA pixel as an unsigned value from 0 to 255.
                        int centerRed = imageData[x * 4 + y * sampleWidth * 4] & 0xFF;
                        // A centre must exceed 5 to start a check, while any neighbour above 0
                        // counts as lit.
                        if (centerRed > 5) {
                            int litCount = 0;
                            // The window spans up to 34x34 pixels and is clipped at the image
                            // edges.
                            int halfInterval = interval / 2;
                            int yMin = Math.max(0, y - halfInterval);
                            int yMax = Math.min(y + halfInterval, sampleHeight);
                            for (int yy = yMin; yy < yMax; yy++) {
                                int xMin = Math.max(0, x - halfInterval);
                                int xMax = Math.min(x + halfInterval, sampleWidth);
                                for (int xx = xMin; xx < xMax; xx++) {
                                    int neighbourRed = imageData[xx * 4 + yy * sampleWidth * 4] & 0xFF;
                                    if (neighbourRed > 0) {
                                        litCount++;
                                    }
                                    // Stops counting as soon as more than 34 lit neighbours are
                                    // found, since that already qualifies.
                                    if (litCount > interval) {
                                        break;
                                    }
                                }
                                if (litCount > interval) {
                                    break;
                                }
                            }
                            if (litCount > interval) {
                                positionList.add((float) x);
                                positionList.add((float) y);
                                count++;
                            }
                            // Skips 17 pixels after any bright centre, accepted or not; with the
                            // loop step this makes 18.
                            x += interval * 0.5;
                        }
                    }
                }

                // 把点离散化
                List<Float> starPositionList = new ArrayList<>();
                List<Float> brightnessList = new ArrayList<>();
                int maxBrightness = 0;
                int brightness = 0;
                float fx = 0.0f;
                float fy = 0.0f;
                float ofx = 0.0f;
                float ofy = 0.0f;
                // Points are clustered in scan order. Each point is compared with the previous
                // point (ofx, ofy), not with the cluster centre, using 0.8 * 34 = 27.2 pixels.
                for (int i = 0; i < positionList.size(); i += 2) {
                    // fx and fy both zero mark that no cluster is open yet.
                    if (fx == 0.0f && fy == 0.0f) {
                        fx = positionList.get(i);
                        fy = positionList.get(i + 1);
                        ofx = positionList.get(i);
                        ofy = positionList.get(i + 1);
                        brightness = 1;
                        continue;
                    }

                    float x = positionList.get(i);
                    float y = positionList.get(i + 1);
                    float orientDistance = distance(ofx, ofy, x, y);
                    if (orientDistance < interval * 0.8) {
                        // Folds the previous point into the running centre; brightness counts the
                        // points in the cluster.
                        fx = (fx + ofx) * 0.5f;
                        fy = (fy + ofy) * 0.5f;
                        ofx = positionList.get(i);
                        ofy = positionList.get(i + 1);
                        brightness += 1;
                        continue;
                    }

                    fx = (fx + ofx) * 0.5f;
                    fy = (fy + ofy) * 0.5f;

                    // Maps pixels to -1..1, e.g. fx 256 of 512 becomes 0 and fx 512 becomes 1.
                    starPositionList.add(fx / sampleWidth * 2.0f - 1f);
                    starPositionList.add(fy / sampleHeight * 2.0f - 1f);
                    brightnessList.add((float) (brightness));
                    maxBrightness = Math.max(maxBrightness, brightness);
                    fx = positionList.get(i);
                    fy = positionList.get(i + 1);
                    ofx = positionList.get(i);
                    ofy = positionList.get(i + 1);
                    brightness = 1;
                }

                // Flushes the last open cluster, which the loop never closes.
                if (positionList.size() > 0) {
                    starPositionList.add((fx + ofx) * 0.5f / sampleWidth * 2.0f - 1f);
                    starPositionList.add((fy + ofy) * 0.5f / sampleHeight * 2.0f - 1f);
                    maxBrightness = Math.max(maxBrightness, brightness);
                    brightnessList.add((float) (brightness));
                }

                if (!starPositionList.isEmpty()) {
                    foundPoints = true;
                    starPositions = new float[starPositionList.size()];
                    for (int i = 0; i < starPositions.length; i++) {
                        starPositions[i] = starPositionList.get(i);
                    }

                    // One brightness value per x,y pair.
                    starBrightness = new float[starPositionList.size() / 2];
                    for (int i = 0; i < starBrightness.length; i++) {
                        // Maps brightness to 1..2. The divisor is kept at least 1, so when
                        // maxBrightness is 1 every star maps to 1.
                        float value = (brightnessList.get(i) - 1) / Math.max(1, maxBrightness - 1) + 1;
                        // nextInt(20) gives 0..19, so the factor is 0.8..0.99; times value (1..2)
                        // times 2, the result lies in 1.6..3.96.
                        float randomFactor = (random.nextInt(20) / 100.0f + 0.8f) * value * 2;
                        starBrightness[i] = randomFactor;
                    }

                    particleFilter.setPositions(starPositions);
                    particleFilter.setBrightnesses(starBrightness);

                } else {
                    // Widening happens only while no earlier frame has found stars; maxRadius is
                    // capped at 0.7, so the search ends once minRadius passes it.
                    if (!foundPoints) {
                        minRadius += 0.1f;
                        maxRadius = Math.min(maxRadius + 0.1f, 0.7f);
                    }
                }

                // Once `foundPoints` is set, one pass is made per frame, even if that pass finds
                // nothing and `starPositions` stays null.
                if (foundPoints || minRadius > maxRadius) {
                    break;
                }
            }

            passes[1].bind(width, height);
            GLES20.glViewport(0, 0, width, height);

            float[] brightnessAlphaFactor = new float[2];
            brightnessAlphaFactor[0] = lerp(0.0f, 0.5f, randomSeed3);
            brightnessAlphaFactor[1] = alpha;

            // Single-value arrays stand in when nothing was found, so `particleFilter` still gets
            // arrays to draw with.
            if (starPositions == null) {
                starPositions = new float[]{0f};
                starBrightness = new float[]{0f};
                particleFilter.setPositions(starPositions);
                particleFilter.setBrightnesses(starBrightness);
            }

            // The star image, the threshold output and the raw frame are bound to units 0, 1 and
            // 2.
            particleFilter.draw(new int[]{starTexture, outputTexture, texture}, width, height, brightnessAlphaFactor);
            passes[1].unbind();
            outputTexture = passes[1].getTextureId();
            return outputTexture;
        }

        return texture;
    }

    public int blend(int texture1, int texture2, int width, int height) {
        // Reusing `passes[0]` overwrites the threshold result, which is no longer needed once the
        // particle pass is done.
        passes[0].bind(width, height);
        GLES20.glViewport(0, 0, width, height);
        prequelFilter.draw(new int[]{texture1, texture2}, width, height, new float[]{1.0f});
        passes[0].unbind();
        return passes[0].getTextureId();
    }

    public void reset() {
        // Restores the initial radius search, so the next frame searches from the starting range
        // again.
        minRadius = 0.1f;
        maxRadius = 0.5f;
        foundPoints = false;
    }

    public void setFixedSeed(boolean fixedSeed) {
        this.fixedSeed = fixedSeed;
    }

    @Override
    public void release() {
        releasePasses();

        if (filters != null) {
            for (Player pass : filters) {
                pass.release();
            }
            // Clearing the list makes later prepare and setSemaphore calls skip the sub-players.
            filters = null;
        }

        starDrawer = null;
        particleFilter = null;
        prequelFilter = null;
        mainFilter = null;

        starTexture = -1;
    }

    private  float lerp(float a, float b, float t) {
        // Returns a at t 0 and b at t 1; for example lerp(0, 0.5, 0.4) gives 0.2.
        return a + t * (b - a);
    }
}
