/*
 * Holds one shared microphone recorder and one shared output track, both 8 kHz mono 16-bit PCM,
 * created lazily on the first read or play call and reused until released. read and play return 0
 * instead of throwing when the device did not initialize. All state is static, so every caller
 * shares the same two objects.
 */
package player.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class HAudio {

  private static AudioTrack audioTrack;
  private static AudioRecord audioRecord;
  
  private static int sampleRateInHz = 8000;
  private static int channelInConfig = AudioFormat.CHANNEL_IN_MONO;
  private static int channelOutConfig = AudioFormat.CHANNEL_OUT_MONO;
  private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
  
  public static int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
  	// A missing or failed recorder is released and rebuilt with the minimum buffer size, so each
  	// read after a failure retries the setup.
  	if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
  		releaseRecord();
  		int buffsize = AudioRecord.getMinBufferSize(sampleRateInHz, channelInConfig, audioFormat);
  		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelInConfig, audioFormat, buffsize);
  		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
  			audioRecord.startRecording();
  		}
  	}
  	// Gives AudioRecord.read's result, or 0 when setup still failed.
  	return (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) ? audioRecord.read(audioData, offsetInShorts, sizeInShorts) : 0;
  }
  
  public static int play(short[] audioData, int offsetInShorts, int sizeInShorts) {
  	if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
  		int buffsize = AudioTrack.getMinBufferSize(sampleRateInHz, channelOutConfig, audioFormat);
  		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelOutConfig, audioFormat, buffsize, AudioTrack.MODE_STREAM);
  		if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
  			audioTrack.play();
  		}
  	}
  	// Writes samples in stream mode and returns the count written, or 0 if the track did not
  	// initialize.
  	return (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) ? audioTrack.write(audioData, offsetInShorts, sizeInShorts) : 0;
  }
  
  public static void releaseRecord() {
  	if (audioRecord != null) {
  		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
  			audioRecord.stop();
  		}
  		audioRecord.release();
  		audioRecord = null;
  	}
  }
  
  /**
   * Discards queued samples that have not been played yet; the track stays open for further
   * writes.
   */
  public static void flushPlay() {
  	if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
  		audioTrack.flush();
  	} 
  }
  
  public static void releasePlay() {
  	if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
  		audioTrack.stop();
  		audioTrack.release();
  		audioTrack = null;
  	}
  	
  }
  
}
