/*
 * Rewrites a media file into a new MPEG-4 file by copying its encoded samples, without decoding
 * them. fixEncoding opens the source with MediaExtractor. setupTrackIndexMap then selects every
 * track and adds a matching muxer track. extractAndMux starts the muxer and copies samples in
 * extractor order, leaving out the first sample read. The extractor is released in every case,
 * while the muxer is stopped and released only when copying finishes without throwing.
 */
package com.belnelio.recorder.features.encodingfix;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import timber.log.Timber;

public class EncodingFix {

  public static void fixEncoding(String sourcePath, String fixedPath) throws IOException {
    Timber.tag("EncodingFix").d("fixEncoding src:%s, dst:%s", sourcePath, fixedPath);
    // The start time is taken before opening the source, so the logged duration covers opening,
    // track setup and the full copy.
    long encodingFixStartTime = System.currentTimeMillis();
    final MediaExtractor extractor = new MediaExtractor();
    try {
      extractor.setDataSource(sourcePath);

      final int trackCount = extractor.getTrackCount();
      final MediaMuxer muxer = new MediaMuxer(fixedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

      // Tracks must be added before extractAndMux starts the muxer, because MediaMuxer accepts
      // addTrack only before start.
      final HashMap<Integer, Integer> indexMap = setupTrackIndexMap(extractor, trackCount, muxer);
      extractAndMux(extractor, muxer, indexMap);

      muxer.stop();
      muxer.release();
    } finally {
      extractor.release();
    }

    long encodingFixEndTime = System.currentTimeMillis();
    long encodingFixTime = encodingFixEndTime - encodingFixStartTime;
    Timber.tag("EncodingFix").i("Time elapsed: %d", encodingFixTime);
  }


  static void extractAndMux(@NonNull final MediaExtractor extractor,
                            @NonNull final MediaMuxer muxer,
                            @NonNull final HashMap<Integer, Integer> indexMap) {
    Timber.tag("EncodingFix").d("extractAndMux");
    // One buffer of 256 × 1024 = 262144 bytes is reused for every sample read.
    final int BUFFER_SIZE = 256 * 1024;
    ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    boolean firstRun = true;
    boolean sawEOS = false;

    // The muxer is started once, after all tracks were added and before the first write.
    muxer.start();
    while (!sawEOS) {
      bufferInfo.offset = 100;
      bufferInfo.size = extractor.readSampleData(buffer, bufferInfo.offset);

      // readSampleData returns a negative size once no samples remain, which ends the loop; no
      // write happens for that pass.
      if (bufferInfo.size < 0) {
        Timber.tag("EncodingFix").i("saw input EOS.");
        sawEOS = true;
        bufferInfo.size = 0;
      } else {
        // The sample time and flags are copied into bufferInfo so the muxer writes each sample
        // with the extractor's timing and flags.
        bufferInfo.presentationTimeUs = extractor.getSampleTime();
        bufferInfo.flags = extractor.getSampleFlags();

        // The extractor reports which source track this sample belongs to; indexMap turns that
        // into the muxer's track index.
        int trackIndex = extractor.getSampleTrackIndex();

        // Only the first sample read overall is dropped, whichever track it came from, not the
        // first sample of each track.
        if (firstRun) {
          // skip first frame
          firstRun = false;
        } else {
          muxer.writeSampleData(indexMap.get(trackIndex), buffer, bufferInfo);
        }
        // advance moves to the next sample; without it readSampleData would return the same sample
        // forever.
        extractor.advance();
      }
    }
  }

  @NonNull
  static HashMap<Integer, Integer> setupTrackIndexMap(@NonNull final MediaExtractor extractor,
                                                      final int trackCount,
                                                      @NonNull final MediaMuxer muxer) {
    Timber.tag("EncodingFix").d("setupIndexMapOfTracks");
    // The map is sized to the track count; keys are source track indices and values are muxer
    // track indices.
    HashMap<Integer, Integer> indexMap = new HashMap<>(trackCount);
    for (int i = 0; i < trackCount; i++) {
      // Every track is selected, so the extractor hands out samples from all of them interleaved.
      // For two tracks the map becomes {0 → first addTrack result, 1 → second}.
      extractor.selectTrack(i);
      final MediaFormat format = extractor.getTrackFormat(i);
      final int dstIndex = muxer.addTrack(format);
      indexMap.put(i, dstIndex);
    }
    return indexMap;
  }

}
