package com.drabevik.max.cn;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Turns SVG path data ("M63.4,50.1 L63.4,32.9 C...") into an android.graphics.Path, through
 * AndroidX's own path-data parser.
 */
public class SvgPathParser {

    public PathData parse(String pathData) {
        return new PathData(pathData);
    }

    public static class PathData {
        private final String data;
        public Path path;

        PathData(String data) {
            this.data = data;
        }

        public void build() {
            path = PathParser.createPathFromPathData(data);
        }
    }
}
