/*
 * Picks camera settings for the camera2 API: a preview size closest to a wanted shape, the front
 * and back camera ids, and whether a camera reaches a given hardware level.
 * findFrontAndBackCameras calls isHardwareLevelAtLeast to skip any camera below FULL. It returns
 * its results through the first slot of arrays the caller passes in. The class holds no state.
 */
package com.prilaren.vavcomposition.camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

public class Camera2Util {

    private static final String TAG = "Camera2Util";

    /**
     * 查找最合适的相机预览尺寸
     */
    public static Size findBestPreviewSize(CameraCharacteristics cc, int wantedWidth, int wantedHeight) {
        // Invalid input returns null instead of throwing, so callers must handle a null size.
        if (cc == null || wantedWidth <= 0 || wantedHeight <= 0) {
            return null;
        }

        StreamConfigurationMap scm = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = scm.getOutputSizes(SurfaceTexture.class);

        Size best = null;
        // The ratio is always long side over short side, so orientation is ignored. For example,
        // 1080x1920 and 1920x1080 both give 1.777…
        double targetRatio = Math.max(wantedWidth * 1.0 / wantedHeight, wantedHeight * 1.0 / wantedWidth);
        // The start value only seeds the search, since the first size always replaces it through
        // the best == null test.
        double minDiff = 100.0;

        for (Size size : sizes) {
            // An exact match in either orientation ends the search at once. Otherwise the closest
            // ratio wins: for a wanted 1920x1080, 1280x720 has gap 0, while 1440x1080 (ratio
            // 1.333) has gap 0.444.
            if (size.getWidth() == wantedWidth && size.getHeight() == wantedHeight ||
                    size.getWidth() == wantedHeight && size.getHeight() == wantedWidth) {
                best = size;
                break;
            }
            double curRatio = Math.max(size.getWidth() * 1.0 / size.getHeight(), size.getHeight() * 1.0 / size.getWidth());
            double diff = Math.abs(curRatio - targetRatio);
            // The size with the smallest ratio gap becomes best; among sizes with the same gap
            // the widest one is kept.
            if (best == null || diff < minDiff || (diff == minDiff && best.getWidth() < size.getWidth())) {
                minDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /**
     * 遍历所有的摄像头，并找到前置、后置摄像头的信息
     *
     * @param frontCC  前置摄像头请传入数组进行接收
     * @param frontIds 前置摄像头id同上
     * @param backCC   后置摄像头请传入数组进行接收
     * @param backIds  后置摄像头请传入数组进行接收同上
     */
    public static void findFrontAndBackCameras(CameraManager cm, CameraCharacteristics[] frontCC,
                                               String[] frontIds, CameraCharacteristics[] backCC,
                                               String[] backIds) {
        // A slot that is null or empty is skipped, so callers can ask only for what they need.
        // Each slot is cleared first, so a missing camera is reported as null rather than a stale
        // value.
        try {
            if (frontCC != null && frontCC.length > 0) {
                frontCC[0] = null;
            }
            if (frontIds != null && frontIds.length > 0) {
                frontIds[0] = null;
            }
            if (backCC != null && backCC.length > 0) {
                backCC[0] = null;
            }
            if (backIds != null && backIds.length > 0) {
                backIds[0] = null;
            }
            // Cameras are scanned in list order and later matches overwrite earlier ones. The last
            // FULL-or-higher camera of each facing wins. Cameras below FULL are never reported.
            for (String cameraId : cm.getCameraIdList()) {
                CameraCharacteristics cc = cm.getCameraCharacteristics(cameraId);
                if (isHardwareLevelAtLeast(cc, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)) {
                    int facing = cc.get(CameraCharacteristics.LENS_FACING);
                    if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        if (frontCC != null && frontCC.length > 0) {
                            frontCC[0] = cc;
                        }
                        if (frontIds != null && frontIds.length > 0) {
                            frontIds[0] = cameraId;
                        }
                    } else if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                        if (backCC != null && backCC.length > 0) {
                            backCC[0] = cc;
                        }
                        if (backIds != null && backIds.length > 0) {
                            backIds[0] = cameraId;
                        }
                    }
                }
            }
        } catch (CameraAccessException ignored) {
        }
    }

    /**
     * 判断设备的硬件级别是否不低于requiredLevel
     */
    public static boolean isHardwareLevelAtLeast(CameraCharacteristics characteristics,
                                                 int requiredLevel) {
        // 按从低到高排列的硬件级别
        final int[] sortedHwLevels = {
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3
        };
        // The device level is checked against the ascending table.
        int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (requiredLevel == deviceLevel) {
            return true;
        }
        // 设置需求为at least，所以有有对include与否的判断
        for (int sortedlevel : sortedHwLevels) {
            // 所支持的比请求的范围高
            if (sortedlevel == requiredLevel) {
                return true;
            } else if (sortedlevel == deviceLevel) {
                // 所支持的低于请求的范围
                return false;
            }
        }
        return false; // Should never reach here
    }

}
