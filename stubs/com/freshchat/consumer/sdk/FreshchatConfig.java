// Stand-in for Freshchat (com.freshchat.consumer.sdk): support chat settings, kept only.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {
    private final String appId, appKey;
    private boolean cameraCapture, gallerySelection;

    public FreshchatConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public FreshchatConfig setCameraCaptureEnabled(boolean enabled) {
        cameraCapture = enabled;
        return this;
    }

    public FreshchatConfig setGallerySelectionEnabled(boolean enabled) {
        gallerySelection = enabled;
        return this;
    }
}
