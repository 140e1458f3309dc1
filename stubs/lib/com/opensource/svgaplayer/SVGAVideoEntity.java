// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: a parsed movie.
// It keeps only the movie header (size, frame rate, frame count); the stand-in draws no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final double width;
    final double height;
    final int fps;
    final int frames;

    SVGAVideoEntity(double width, double height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }
}
