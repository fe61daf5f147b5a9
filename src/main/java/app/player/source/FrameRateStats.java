/*
 * Accumulates sums of decode, dropped and output frame rates and of time differences; toString
 * reports each sum divided by frameCount.
 */
package app.player.source;

public final class FrameRateStats {

  public float decodeFrameRateSum;
  public float droppedFrameRateSum;
  public float outputFrameRateSum;
  public int frameCount;
  public float timeDiffSum;

  @Override
  public String toString() {
    // With frameCount 0 or 1 the raw sums are printed, avoiding a division by zero; example: a
    // decode sum of 90 over 3 counts prints 30.0.
    return "DecodeFrameRateAvg:" + (this.frameCount > 1 ? this.decodeFrameRateSum / this.frameCount : this.decodeFrameRateSum)
        + ",DroppedFrameRateAvg:" + (this.frameCount > 1 ? this.droppedFrameRateSum / this.frameCount : this.droppedFrameRateSum)
        + ",OutputFrameRateAvg:" + (this.frameCount > 1 ? this.outputFrameRateSum / this.frameCount : this.outputFrameRateSum)
        + ",TimeDiffAvg:" + (this.frameCount > 1 ? this.timeDiffSum / this.frameCount : this.timeDiffSum);
  }
}
