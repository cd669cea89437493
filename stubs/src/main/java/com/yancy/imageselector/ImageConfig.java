// Stand-in for yancy imageselector (com.yancy.imageselector), which is not served: how the picker
// looks and behaves, built with ImageConfig.Builder.
package com.yancy.imageselector;

public class ImageConfig {
    final ImageLoader loader;
    final int steepToolBarColor;
    final int titleBgColor;
    final int titleSubmitTextColor;
    final int titleTextColor;
    final boolean singleSelect;
    final boolean showCamera;
    /** Folder, under external storage, that photos taken with the camera are saved in. */
    final String filePath;

    private ImageConfig(Builder builder) {
        loader = builder.loader;
        steepToolBarColor = builder.steepToolBarColor;
        titleBgColor = builder.titleBgColor;
        titleSubmitTextColor = builder.titleSubmitTextColor;
        titleTextColor = builder.titleTextColor;
        singleSelect = builder.singleSelect;
        showCamera = builder.showCamera;
        filePath = builder.filePath;
    }

    public static class Builder {
        private final ImageLoader loader;
        private int steepToolBarColor = 0xFF3F51B5;
        private int titleBgColor = 0xFF3F51B5;
        private int titleSubmitTextColor = 0xFFFFFFFF;
        private int titleTextColor = 0xFFFFFFFF;
        private boolean singleSelect;
        private boolean showCamera;
        private String filePath = "/ImageSelector/Pictures";

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        /** One image only: a tap on it returns it at once. Otherwise taps mark images and 完成 returns them. */
        public Builder singleSelect() {
            singleSelect = true;
            return this;
        }

        /** The first cell of the grid takes a photo with the camera app and returns it. */
        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
