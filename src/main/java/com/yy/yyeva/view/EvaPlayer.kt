/*
 * Declares the contract for a video-animation player. Callers give it a source (a file, an asset
 * path or a file container) and tune frame rate, audio, scaling, edge blur and listeners. They
 * then drive playback through start, pause, stop, startAt and release, and may read its surface
 * and video size.
 */
package com.yy.yyeva.view

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface
import callback.EvaAnimListener
import callback.EvaFetchResource
import callback.EvaResourceClickListener
import com.yy.yyeva.file.IEvaFileContainer
import com.yy.yyeva.util.ScaleMode
import com.yy.yyeva.util.ScaleType
import java.io.File

interface EvaPlayer {
    fun setPlayLoop(playLoop: Int)

    fun setFileContainer(evaFileContainer: IEvaFileContainer)

    fun setDataSource(file: File)

    fun setAssetsDataSource(assetManager: AssetManager, assetsPath: String)

    /**
     * Kotlin forbids overrides from restating default values, so every implementation inherits
     * speed 1.0f for callers that omit it.
     */
    fun setVideoFps(fps: Int, speed: Float = 1.0f)

    fun setFetchResource(evaFetchResource: EvaFetchResource?)

    fun setAnimListener(evaAnimListener: EvaAnimListener?)

    fun setResourceClickListener(evaResourceClickListener: EvaResourceClickListener?)

    fun isRunning(): Boolean

    fun setLastFrame(isSetLastFrame: Boolean)

    fun start()

    fun pause()

    fun stop()

    fun play()

    fun startAt(startPoint: Long)

    fun getSurface(): Surface?

    fun getSurfaceTexture(): SurfaceTexture?

    fun getVideoSize(): Pair<Int, Int>

    fun release()

    fun setMute(isMute: Boolean)

    fun isMuted(): Boolean

    /**
     * Takes the same inherited default of 1.0f as setVideoFps.
     */
    fun setAudioSpeed(speed: Float = 1.0f)

    fun setNormalMp4(isNormalMp4: Boolean)

    fun setSupportEdgeBlur(isSupport: Boolean, isEdgeBlur: Boolean)

    fun setScaleType(type: ScaleType)

    fun setScaleMode(scaleMode: ScaleMode)

    fun setBackgroundBitmap(bg: Bitmap)
}
