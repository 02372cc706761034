/*
 * Streams raw PCM chunks to an Android AudioTrack through one process-wide player. initPlayer
 * builds or keeps a streaming track for the requested rate, channel count and bit width.
 * playAudioData queues the bytes in whole 4-byte blocks and starts a background play thread on
 * first use; that thread takes blocks from a blocking queue and writes them to the current track,
 * decoding 32-bit data as floats. signalDataComplete lets the thread report finish once the queue
 * drains, stopPlay pauses and flushes the track, and releasePlayer also frees the track and ends
 * the thread.
 */
package com.calverex.sdk.aistream.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.ThingBaseSdk
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue

/**
 * AudioTrack player
 */
class AudioTrackPlayer private constructor() : IAudioPlayer {
    /**
     * Channel and encoding settings live in the companion, start as mono 16-bit, and are the
     * values initPlayer compares a request against to decide whether to rebuild the track.
     */
    companion object {
        private const val TAG = "ai_stream_AudioTrackPlayerManager"

        private const val mStreamType = AudioManager.STREAM_MUSIC

        @Volatile
        private var instance: AudioTrackPlayer? = null

        private var mChannelConfig = AudioFormat.CHANNEL_OUT_MONO

        private var mAudioFormat = AudioFormat.ENCODING_PCM_16BIT

        /**
         * getInstance
         */
        @JvmStatic
        fun getInstance(): AudioTrackPlayer {
            // Double-checked locking: the outer check skips the lock once created, the inner one
            // stops two threads that both saw null from each building a player, and @Volatile
            // makes the assignment visible to threads that never take the lock.
            if (instance == null) {
                synchronized(AudioTrackPlayer::class.java) {
                    if (instance == null) {
                        instance = AudioTrackPlayer()
                    }
                }
            }
            return instance!!
        }
    }

    private var mAudioTrack: AudioTrack? = null
    private var mPlayThread: Thread? = null

    /**
     * Overwritten by every rebuild in initPlayer with the platform minimum or the computed
     * fallback; the track itself gets at least twice this value.
     */
    var minBufferSize: Int = 3200  // 16000Hz采样率，单声道，16位PCM的合理缓冲区大小

    private var playCallback: AudioPlayCallback? = null

    // 音频数据队列
    private val audioQueue = LinkedBlockingQueue<ByteArray>()
    /**
     * Used as the sample rate when initPlayer receives a value of zero or less, so a later call
     * with 0 keeps the rate last set.
     */
    private var mSampleRate = 16000
    /**
     * Holds the 0 to 3 trailing bytes that did not fill a 4-byte block, which are prepended to the
     * next chunk passed to playAudioData.
     */
    private val bufferCache = mutableListOf<Byte>()  // 添加残余数据缓存

    /**
     * Set by signalDataComplete and reset by the play thread once it has reported finish for that
     * stream.
     */
    @Volatile
    private var isDataComplete = false

    /**
     * Gates thread creation in startPlayer and keeps the play loop running; it is reset only in
     * releasePlayer, not in stopPlay.
     */
    @Volatile
    private var isPlayStarted = false

    /**
     * init player
     *
     * @param sampleRate
     * @param channel
     * @param bitWidth
     */
    override fun initPlayer(sampleRate: Int, channel: Int, bitWidth: Int) {
        L.d(
            TAG,
            "initPlayer called with SampleRate: $sampleRate, Channels: $channel, BitWidth: $bitWidth"
        )
        // Reset audio route first
        resetAudioRoute()

        // Determine target sample rate, channel config, and audio format
        // These will be used to compare with current track properties
        val targetSampleRate = if (sampleRate > 0) sampleRate else mSampleRate // Use provided or fallback to default member
        // Counts of 1 or less map to mono and 2 to stereo; any other count, such as 6, falls back
        // to mono with a warning.
        val targetChannelConfig = when {
            channel <= 1 -> AudioFormat.CHANNEL_OUT_MONO
            channel == 2 -> AudioFormat.CHANNEL_OUT_STEREO
            else -> {
                L.w(TAG, "Unsupported channel count: $channel, defaulting to MONO.")
                AudioFormat.CHANNEL_OUT_MONO
            }
        }

        // A width of 32 selects float encoding, so 32-bit input must hold little-endian IEEE
        // floats, which is how the play loop decodes it.
        val targetAudioFormat = when {
            bitWidth <= 0 -> AudioFormat.ENCODING_PCM_16BIT
            bitWidth == 8 -> AudioFormat.ENCODING_PCM_8BIT
            bitWidth == 16 -> AudioFormat.ENCODING_PCM_16BIT
            bitWidth == 32 -> AudioFormat.ENCODING_PCM_FLOAT
            else -> {
                L.e(TAG, "Unsupported bit width: $bitWidth, defaulting to 16-bit.")
                AudioFormat.ENCODING_PCM_16BIT
            }
        }

        val needsReinitialization = mAudioTrack == null ||
                targetChannelConfig != mChannelConfig ||
                targetAudioFormat != mAudioFormat ||
                targetSampleRate != mSampleRate

        // Returns early only for an existing, initialized track with unchanged settings; a track
        // left uninitialized is rebuilt even when the settings match.
        if (mAudioTrack != null && mAudioTrack?.state == AudioTrack.STATE_INITIALIZED && !needsReinitialization) {
            L.d(TAG, "AudioTrack already initialized with same parameters.")
            return
        }

        // Stored before the track is built, so the play loop's float-or-byte choice follows the
        // newly requested format.
        mSampleRate = targetSampleRate
        mChannelConfig = targetChannelConfig
        mAudioFormat = targetAudioFormat

        try {
            // getMinBufferSize returns a negative error code for a combination the device rejects,
            // which the check below catches.
            minBufferSize =
                AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat)
            if (minBufferSize <= 0) {
                L.e(
                    TAG,
                    "AudioTrack.getMinBufferSize returned: $minBufferSize. Calculating fallback."
                )
                // Bytes per frame is bytes per sample times channels, and one fifth of the rate in
                // frames is 200 ms; for 44100 Hz stereo 16-bit that is 8820 × 4 = 35280 bytes.
                val bytesPerFrame = (if (mAudioFormat == AudioFormat.ENCODING_PCM_16BIT) 2 else if (mAudioFormat == AudioFormat.ENCODING_PCM_FLOAT) 4 else 1) *
                        (if (mChannelConfig == AudioFormat.CHANNEL_OUT_MONO) 1 else 2)
                minBufferSize =
                    (mSampleRate / 5) * bytesPerFrame  // Estimate bytes for 200ms (5 times per second)
                // Reached only when the rate is below 5, because integer division by 5 then gives
                // 0.
                if (minBufferSize <= 0) {
                    // As a last resort, if sampleRate is too small
                    minBufferSize = 3200 // A common default, e.g., for 100ms of 16kHz mono 16-bit
                    L.w(
                        TAG,
                        "Fallback minBufferSize calculation also failed, using absolute fallback: $minBufferSize"
                    )
                }
            }


            // Use twice the minimum buffer size, but at least 3200 bytes
            val finalBufferSize = (minBufferSize * 2).coerceAtLeast(3200)

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()

            val audioFormatBuilder = AudioFormat.Builder()
                .setEncoding(mAudioFormat)
                .setSampleRate(mSampleRate)
                .setChannelMask(mChannelConfig)
                .build()

            // The old track is released only after the new one is built, so if building throws,
            // the old track stays in mAudioTrack; the play loop re-reads the field and moves to
            // the new track on its next chunk.
            val oldTrack = mAudioTrack
            mAudioTrack = AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormatBuilder)
                .setBufferSizeInBytes(finalBufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            oldTrack?.release()

            // An uninitialized track is still kept, so isPlayerInitialized stays false and
            // startPlayer and playAudioData refuse with 31020.
            if (mAudioTrack?.state == AudioTrack.STATE_UNINITIALIZED) {
                L.e(TAG, "AudioTrack failed to initialize (STATE_UNINITIALIZED).")
                onPlayError(31021, "AudioTrack failed to initialize.")
                // Do not start player if not initialized
            } else {
                L.d(
                    TAG,
                    "AudioTrack initialized successfully. Actual BufferSizeInBytes: $finalBufferSize"
                )
            }
        } catch (e: IllegalArgumentException) {
            // Both catch blocks report the same code; the builders throw IllegalArgumentException
            // for a format or buffer size they reject.
            L.e(TAG, "Error initializing AudioTrack (IllegalArgumentException): ${e.message}", e)
            onPlayError(
                31021,
                "AudioTrack init error (invalid args): ${e.message}"
            )
        } catch (e: Exception) {
            L.e(TAG, "Error initializing AudioTrack (Generic Exception): ${e.message}", e)
            onPlayError(31021, "AudioTrack init error: ${e.message}")
        }
    }

    override fun isPlayerInitialized(): Boolean {
        return mAudioTrack != null && mAudioTrack?.state == AudioTrack.STATE_INITIALIZED
    }

    fun isPlayerStarted(): Boolean {
        // Needs both the flag and a track that is actually playing, so after stopPlay pauses the
        // track this returns false even though the play thread is still alive.
        return isPlayStarted && mAudioTrack != null && mAudioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING
    }

    /**
     * start play
     */
    @Synchronized
    override fun startPlayer(): Int {
        if (!isPlayerInitialized()) {
            L.e(TAG, "startPlayer() player is not initialized")
            return 31020
        }
        try {
            // Only one play thread per session: because stopPlay leaves the flag set, later data
            // reuses the existing thread, which calls play() again on its next non-empty chunk.
            if (!isPlayStarted) {
                mPlayThread = Thread(playRunnable)
                mPlayThread?.start()
                isPlayStarted = true
            } else {
                L.i(TAG, "Player already started")
            }
            return 0
        } catch (e: Exception) {
            L.e(TAG, "Error starting player", e)
            return 31019
        }
    }

    /**
     * stop play
     */
    @Synchronized
    override fun stopPlay(): Int {
        // Discards leftover bytes, queued chunks and data already inside the track; the play
        // thread stays blocked on the queue rather than ending.
        try {
            // Clear any remaining cached data
            bufferCache.clear()
            audioQueue.clear() // Also clear the queue when stopping

            mAudioTrack?.let {
                if (it.state == AudioTrack.STATE_INITIALIZED) {
                    it.pause()
                    it.flush()
                    // The release will happen in releasePlayer().
                }
            }
            // Reports finish even when nothing was playing; the callback is cleared afterwards.
            onPlayFinish() // Notify callback that playback has stopped (or was stopped)
            return 0
        } catch (e: Exception) {
            L.e(TAG, "Error stopping playback", e)
            return 39001
        }
    }

    /**
     * release player
     */
    override fun releasePlayer() {
        L.d(TAG, "releasePlayer()")
        stopPlay() // Ensure stopPlay is called first
        // Order matters for the play thread: with the flag cleared and mAudioTrack nulled, the
        // loop exits after destroyThread's interrupt, or at its next check once it wakes.
        isPlayStarted = false // Explicitly set flag before releasing AudioTrack
        mAudioTrack?.release()
        mAudioTrack = null
        audioQueue.clear() // Clear queue here too for safety
        // stopPlay has already fired and cleared the callback, so this reaches a callback only if
        // one was set in between.
        onPlayFinish() // Ensure callback is triggered after release
        destroyThread()
    }

    override fun playAudioData(data: ByteArray): Int {
        if (!isPlayerInitialized()) {
            L.e(TAG, "playAudioData() player is not initialized")
            return 31020
        }
        try {
            // An empty chunk is rejected and queues nothing, so the empty-array marker from
            // signalDataComplete cannot be confused with caller data.
            if (data.isEmpty()) {
                return 31021
            }
            val processedData: ByteArray
            // For example 2 cached bytes plus 7 new ones give 9 bytes: 8 are queued and 1 is
            // cached again.
            if (bufferCache.isNotEmpty()) {
                val fullSize = bufferCache.size + data.size
                processedData = ByteArray(fullSize)
                bufferCache.forEachIndexed { index, byte ->
                    processedData[index] = byte
                }
                System.arraycopy(data, 0, processedData, bufferCache.size, data.size)
                bufferCache.clear()
            } else {
                processedData = data
            }
            // Queue only whole 4-byte blocks; keep the remainder for the next call
            val remainingBytes = processedData.size % 4
            // With fewer than 4 bytes in total nothing is queued and every byte goes to the cache.
            if (processedData.size - remainingBytes > 0) {
                val alignedData = processedData.copyOfRange(0, processedData.size - remainingBytes)
                audioQueue.offer(alignedData)
            }
            if (remainingBytes > 0) {
                for (i in processedData.size - remainingBytes until processedData.size) {
                    bufferCache.add(processedData[i])
                }
            }

            // Start playback if not already started.
            if (!isPlayStarted) {
                // The chunk is already queued, so the new thread finds it on its first take.
                startPlayer()
            }
            return 0
        } catch (e: Exception) {
            L.e(TAG, "Error adding audio data", e)
            return 31021
        }
    }

    /**
     * Drops pending chunks only; cached leftover bytes and audio already in the track are kept.
     */
    fun clearAudioQueue() {
        audioQueue.clear()
    }

    /**
     * The join runs on a helper thread with a 500 ms limit, so the caller returns at once; the
     * finally block clears mPlayThread only if no newer thread was stored meanwhile.
     */
    private fun destroyThread() {
        val threadToTerminate = mPlayThread // Capture local reference
        if (threadToTerminate != null && threadToTerminate.isAlive) {
            L.d(TAG, "Interrupting and joining play thread: ${threadToTerminate.name}")
            threadToTerminate.interrupt()
            // Join on a separate thread so the caller is not blocked
            Thread {
                try {
                    threadToTerminate.join(500) // Wait for max 500ms
                    if (threadToTerminate.isAlive) {
                        L.w(TAG, "Play thread ${threadToTerminate.name} did not terminate in 500ms.")
                    } else {
                        L.d(TAG, "Play thread ${threadToTerminate.name} terminated successfully.")
                    }
                } catch (e: InterruptedException) {
                    L.w(TAG, "Interrupted while joining play thread ${threadToTerminate.name}.", e)
                    Thread.currentThread().interrupt() // Restore interrupted status
                } catch (e: Exception) {
                    L.e(TAG, "Exception while joining play thread ${threadToTerminate.name}", e)
                } finally {
                    // Important: only nullify if it's the same reference
                    if (mPlayThread == threadToTerminate) {
                        mPlayThread = null
                        L.d(TAG, "Play thread reference cleared for ${threadToTerminate.name}.")
                    }
                }
            }.start()
        } else {
            mPlayThread = null // If it's null or dead, just nullify
        }
    }

    /**
     * The callback is one-shot: after an error or finish it is cleared, so each setPlayCallback
     * yields at most one notification.
     */
    private fun onPlayError(errorCode: Int, errorMessage: String) {
        L.e(
            TAG,
            "onPlayError() called with errorCode: $errorCode, errorMessage: $errorMessage"
        )
        playCallback?.onPlayError(errorCode, errorMessage)
        playCallback = null
    }

    private fun onPlayFinish() {
        L.i(TAG, "onPlayFinish() called")
        playCallback?.onPlayFinish()
        playCallback = null
    }

    override fun isPlayStarted(): Boolean {
        return isPlayerStarted()
    }

    /**
     * The flag is set before the marker is queued; the empty array wakes a loop blocked in take()
     * so finish can be reported with no further data.
     */
    override fun signalDataComplete() {
        isDataComplete = true
        audioQueue.offer(ByteArray(0))
    }

    override fun setPlayCallback(callback: AudioPlayCallback) {
        this.playCallback = callback
    }

    /**
     * The first read of mAudioTrack is used for the initial play() and the final stop(), while
     * each chunk is written to whatever track the field holds at that moment.
     */
    private val playRunnable = Runnable {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)

            // Initial reference; the loop re-reads mAudioTrack for each chunk so a track rebuilt
            // by initPlayer is used.
            val audioTrack = mAudioTrack
            if (audioTrack == null || audioTrack.state != AudioTrack.STATE_INITIALIZED) {
                L.e(TAG, "AudioTrack is not initialized, cannot start playback.")
                return@Runnable
            }

            audioTrack.play() // Start the AudioTrack

            while (isPlayStarted) { // Use the same flag to control the loop
                try {
                    // Block and wait for audio data
                    val audioData = audioQueue.take() // This will block until data is available or thread is interrupted
                    // A null field means releasePlayer has run, so the loop ends.
                    val audioTrack = mAudioTrack ?: break

                    if (audioData.isNotEmpty()) {
                        L.v(TAG, "Writing audio data of size: ${audioData.size} bytes")
                        // It's good practice to ensure track is playing.
                        if (audioTrack.playState != AudioTrack.PLAYSTATE_PLAYING) {
                            L.d(TAG, "AudioTrack not playing, starting playback.")
                            audioTrack.play() // Attempt to start play
                        }

                        // Float tracks take float arrays only; the bytes hold little-endian floats.
                        val written = if (mAudioFormat == AudioFormat.ENCODING_PCM_FLOAT) {
                            // Chunks are 4-byte aligned, so no bytes are lost; 8 bytes give 2
                            // floats. write counts floats here and bytes otherwise, and only its
                            // sign is checked.
                            val samples = FloatArray(audioData.size / 4)
                            ByteBuffer.wrap(audioData).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(samples)
                            audioTrack.write(samples, 0, samples.size, AudioTrack.WRITE_BLOCKING)
                        } else audioTrack.write(audioData, 0, audioData.size)

                        // Whichever branch first sees the flag with an empty queue reports finish
                        // and resets the flag, so a marker taken afterwards lands in the warning
                        // branch below.
                        if (isDataComplete && audioQueue.isEmpty()) {
                            L.d(TAG, "Audio data complete.")
                            // No finish is reported while the track is paused, for example after
                            // stopPlay, which has already reported one.
                            if (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
                                onPlayFinish()
                            }
                            isDataComplete = false
                        }

                        if (written < 0) {
                            L.e(TAG, "AudioTrack write error: $written")
                            onPlayError(
                                31021,
                                "AudioTrack write error: $written"
                            )
                        }
                    } else if (isDataComplete && audioQueue.isEmpty()) {
                        // An empty buffer from signalDataComplete wakes the loop to report finish.
                        L.d(TAG, "Audio data complete.")
                        if (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
                            onPlayFinish()
                        }
                        isDataComplete = false
                    } else {
                        L.w(TAG, "Received empty audio buffer, skipping write.")
                        // No need to sleep here as we are blocking on taking from queue
                    }
                } catch (e: InterruptedException) {
                    // The interrupt comes from destroyThread while the loop is blocked in take().
                    break // Exit the loop if interrupted
                }
            }

            // Stops the track captured at thread start, which may differ from the current
            // mAudioTrack after a rebuild.
            if (audioTrack.state == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop()
            }
        } catch (e: Exception) {
            // Any other exception ends the thread after reporting an error, and the flag is left
            // set.
            L.e(TAG, "Play thread error", e)
            onPlayError(
                31021,
                "AudioTrack error: $e"
            )
        }
    }

    private fun resetAudioRoute() {
        // Returns silently without an application; otherwise it sets the audio mode to normal,
        // taking the device out of any call or communication mode before the media track is built.
        val mContext = ThingBaseSdk.getApplication() ?: return
        val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
