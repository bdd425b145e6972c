/*
 * Holds one sprite's state in public mutable fields that callers read and change directly; the
 * frame id and scale arrays are kept by reference as passed, and frameCount is stored separately
 * rather than taken from an array length.
 */
package com.brivira.farmTD32014.widget;

/**
 * 精灵信息类
 */
public final class SpriteInfo {

    public double originX;
    public double originY;
    public double velocityX;
    public double velocityY;
    public int frameIds[];
    public int frameCount;
    public float frameScales[];
    public int width;
    public int height;
    public int depth;
    private SpriteOwner owner;

    public SpriteInfo(double originX, double originY, double velocityX, double velocityY, int width, int height, int frameIds[],
            int frameCount, float frameScales[], int depth) {
        this.originX = originX;
        this.originY = originY;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.width = width;
        this.height = height;
        this.frameIds = frameIds;
        this.frameCount = frameCount;
        this.frameScales = frameScales;
        // The owner always starts null and stays so until setOwner.
        this.owner = null;
        this.depth = depth;
    }

    public final SpriteOwner getOwner() {
        return this.owner;
    }

    public final void setOwner(SpriteOwner owner) {
        this.owner = owner;
    }
}
