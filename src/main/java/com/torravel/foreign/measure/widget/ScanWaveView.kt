/*
 * Draws a Bluetooth scan animation: rings fade outward from the bottom centre, and found devices
 * appear as icons with names, placed higher the weaker their signal. A java.util.Timer posts a
 * tick every 20 ms to waveHandler. startWaves, stopWaves and postNewDevice also only post
 * messages, so rings and the device list change on the handler's thread, and each change is
 * followed by invalidate. onMeasure must run before ticks or devices arrive, since it sets the
 * radii and the placement bounds. A tap reports a device whose rect holds the touch point to
 * clickListener.
 */
package com.torravel.foreign.measure.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.util.display.DensityUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.dip
import java.util.LinkedList
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

/**
 * def: 蓝牙扫描UI
 */
class ScanWaveView(context: Context, color: Int) : View(context) {

    /**
     * Largest left and top an icon may take while staying inside the view, set in onMeasure as the
     * measured size minus the drawable's size.
     */
    var maxX = 0
    var maxY = 0

    val event_update_waves = 0
    val event_new_scale = 1
    val event_start_waves = 2
    val event_stop_waves = 3

    val STEP_WIDTH by lazy { DensityUtils.dpToPx(2f) }
    val ANNULAR_WIDTH by lazy { DensityUtils.dpToPx(100f) }
    val random by lazy { Random() }

    val MIN_RSSI = 55
    val MAX_RSSI = 90
    internal val scaleDrawable by lazy {
        resources.getDrawable(R.drawable.bind_device_scan_scale)
    }

    inner class WaveCircle {
        var radius = 0f
        var color = 0

        /**
         * Grows the ring by STEP_WIDTH each tick and, once it is past minRadius, fades it linearly
         * to transparent at maxRadius. For example, minRadius 200, maxRadius 1000 and radius 600
         * give alpha 255 - toInt(127.5 + 0.5) = 127.
         */
        fun step() {
            radius += STEP_WIDTH
            if (radius > minRadius) {
                var alpha = 0xff - ((radius - minRadius) / (maxRadius - minRadius) * 0xff + 0.5f).toInt()
                color = Color.argb(alpha, r, g, b)
            }
        }
    }

    /**
     * Ordered oldest first, so the head is the largest ring and the first to pass maxRadius.
     */
    internal var circles = LinkedList<WaveCircle>()

    internal var minRadius = 0f
    internal var maxRadius = 0f
    internal var stepAlpha: Float = 0.toFloat()

    internal var devices: MutableList<ScanDevice> = ArrayList()

    internal var myWidth = 0f
    internal var myHeight = 0f

    internal var scanning = false

    /**
     * The RGB parts are split out once so that step and addCircle can rebuild the colour with a
     * new alpha.
     */
    internal var waveColor = color
    internal var r = Color.red(waveColor)
    internal var g = Color.green(waveColor)
    internal var b = Color.blue(waveColor)

    var clickListener: ((ScanDevice) -> Unit)? = null

    internal var paint = Paint().apply {
        isAntiAlias = true
        textSize = (DensityUtils.spToPx(15f))
    }
    internal var paintWave = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Handler() with no argument binds to the Looper of the thread that builds the view, so the
     * Timer thread only sends messages and never reads or writes circles or devices.
     */
    val waveHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val event = msg.what
            when (event) {
                event_update_waves -> {
                    for (circle in circles) {
                        circle.step()
                    }
                    // At most one ring is dropped per tick.
                    val peek = circles.peek()
                    if (peek != null && peek.radius > maxRadius) {
                        circles.poll()
                    }
                    // An empty list is reseeded with a ring at minRadius. Otherwise a new ring is
                    // added ANNULAR_WIDTH inside the newest one once that ring has cleared
                    // minRadius, which keeps the rings evenly spaced.
                    if (circles.size == 0) {
                        addCircle(minRadius + ANNULAR_WIDTH)
                    } else if (circles.last().radius > minRadius) {
                        addCircle(circles.last().radius)
                    }
                }
                event_new_scale -> {
                    val device = msg.obj as ScanDevice

                    // Devices are matched by mac. A repeat keeps its position and only refreshes
                    // its name, model and info.
                    var index = -1
                    for ((sIndex, it) in devices.withIndex()) {
                        if (it.mac == device.mac) {
                            index = sIndex
                            break
                        }
                    }

                    if (index < 0) {
                        // Signal strength is mapped to height. RSSI is negated and clamped to
                        // 55..90, then 55 maps to y = maxY (bottom) and 90 maps to y = 0 (top).
                        // For example, -70 gives 70 and y = (1 - 15/35) * maxY, about 0.57 * maxY.
                        var rssi = -device.rssi
                        rssi = if (rssi < MIN_RSSI) MIN_RSSI else rssi
                        rssi = if (rssi > MAX_RSSI) MAX_RSSI else rssi
                        val y = (1f - (rssi - MIN_RSSI).toFloat() / (MAX_RSSI - MIN_RSSI).toFloat()) * maxY

                        // Icons go in a band of three icon heights ending at y, cut off at the top
                        // edge.
                        val minY = max(0f, y - scaleDrawable.intrinsicHeight * 3)

                        // Up to 30 random spots are tried, stopping at the first whose rect
                        // overlaps no listed device; if none is free, the last try is kept.
                        // nextInt needs maxX above zero, which holds once onMeasure has run on a
                        // view wider than the icon.
                        for (i in 0..29) {
                            device.rect.left = random.nextInt(maxX).toFloat()
                            device.rect.top = minY + random.nextInt(scaleDrawable.intrinsicHeight * 3)

                            device.rect.right = device.rect.left + scaleDrawable.intrinsicWidth
                            // The rect also covers one text size below the icon, so the name label
                            // counts for overlap and for touch.
                            device.rect.bottom = device.rect.top + scaleDrawable.intrinsicHeight + paint.textSize

                            if (devices.none {
                                it.rect.intersects(device.rect.left, device.rect.top, device.rect.right, device.rect.bottom)
                            }) {
                                break
                            }
                        }


                        devices.add(device)
                    } else {
                        devices[index].scaleName = device.scaleName
                        devices[index].setInternalModel(device.internalModel)
                        devices[index].setDeviceInfo(device.deviceInfo)
                    }
                }
                // The scanning flag keeps a second start from adding another timer. Ticks begin
                // after 100 ms and repeat every 20 ms.
                event_start_waves -> if (!scanning) {
                    scanning = true
                    timer?.cancel()
                    timer = Timer()
                    timer?.schedule(waveTask, 100L, 20)
                }
                // Stopping cancels the timer and empties rings and devices, so the next start
                // begins with a fresh ring and an empty list.
                event_stop_waves -> {
                    scanning = false
                    timer?.cancel()
                    timer = null
                    devices.clear()
                    circles.clear()
                }
            }

            invalidate()
        }
    }

    var timer: Timer? = null
    /**
     * Each read builds a new TimerTask, which lets start run again after stop, since one TimerTask
     * cannot be scheduled twice.
     */
    val waveTask: TimerTask
        get() = object : TimerTask() {
            override fun run() {
                waveHandler.sendEmptyMessage(event_update_waves)
            }
        }

    /**
     * The new ring is placed ANNULAR_WIDTH inside the given radius, at full opacity.
     */
    fun addCircle(radius: Float) {
        val c = WaveCircle()
        c.radius = radius - ANNULAR_WIDTH
        c.color = Color.argb(255, r, g, b)
        this.circles.add(c)
    }

    /**
     * Always returns true; the device is added or updated later, when the handler takes the
     * message.
     */
    fun postNewDevice(device: ScanDevice): Boolean {
        val msg = Message()
        msg.what = event_new_scale
        msg.obj = device
        waveHandler.sendMessage(msg)

        return true
    }

    fun startWaves() {
        waveHandler.sendEmptyMessage(event_start_waves)
    }

    fun stopWaves() {
        waveHandler.sendEmptyMessage(event_stop_waves)
    }

    override fun onDraw(canvas: Canvas) {
        paintWave.setAlpha(255)
        paintWave.setStyle(Paint.Style.FILL)
        paintWave.color = waveColor
        // The filled disc of minRadius, centred on the bottom edge, is the solid core, and rings
        // start from its edge.
        canvas.drawCircle(myWidth / 2, myHeight, minRadius, paintWave)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (ANNULAR_WIDTH + context.dip(1)).toFloat()

        for (c in circles) {
            DensityUtils.drawRing(canvas, paintWave, myWidth / 2f, myHeight.toFloat(), c.color, c.radius, 0f, 360f)
        }

        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        val fontMetrics = paint.fontMetrics

        for (device in devices) {
            scaleDrawable.setBounds(
                    device.x.toInt(),
                    device.y.toInt(),
                    device.x.toInt() + scaleDrawable.intrinsicWidth,
                    device.y.toInt() + scaleDrawable.intrinsicHeight)

            scaleDrawable.draw(canvas)

            // Bound devices are labelled green and others black.
            if (!device.hasBind) {
                paint.color = Color.BLACK
            } else {
                paint.color = Color.GREEN
            }
            // Subtracting the negative ascent puts the top of the text at the icon's bottom edge,
            // centred under it.
            canvas.drawText(
                    device.showName,
                    device.x + scaleDrawable.intrinsicWidth / 2,
                    device.y + scaleDrawable.intrinsicHeight - fontMetrics.ascent, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        myWidth = measuredWidth.toFloat()
        myHeight = measuredHeight.toFloat()

        maxX = measuredWidth - scaleDrawable.intrinsicWidth
        maxY = measuredHeight - scaleDrawable.intrinsicHeight

        // The largest radius equals the view height, so a ring vanishes as it reaches the top edge
        // above the centre.
        minRadius = context.dip(64).toFloat()
        maxRadius = myHeight

        stepAlpha = 0xff * STEP_WIDTH / (maxRadius - minRadius)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Consuming ACTION_DOWN is needed to receive the ACTION_UP that follows.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                // only the first device under the touch point is reported
                for (device in devices) {
                    if (device.rect.contains(event.x, event.y)) {
                        clickListener?.invoke(device)
                        break
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
