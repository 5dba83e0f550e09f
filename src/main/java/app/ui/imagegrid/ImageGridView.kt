/*
 * Shows one image or a grid of up to maxSize images. setData copies the list, picks the column and
 * row counts, fits the child views, requests layout and starts loading. A single image gets its
 * own matrix-scaled view. Its bitmap is downloaded so that its pixel size can be stored for
 * onMeasure. Several images share a pool of center-cropped views, and onMeasure computes the cell
 * size that onLayout uses.
 */
package app.ui.imagegrid

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.system.view.widget.gallery.LongImageView
import com.torravel.health.clubcircle.apiresult.ImageData
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.qnniu.masaru.R

/**
 * 显示一个或者多个图片(多个图片呈宫格显示)
 */
class ImageGridView : ViewGroup {
    var maxSize = 9
    /**
     * Given in dp and converted to pixels once in the constructor; a later assignment is used as
     * pixels.
     */
    var gridSpacing = 3
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    private val imageData = ArrayList<ImageData>()

    private var singleImageView: LongImageView? = null
    /**
     * Pool for the multi-image case; it only grows, and views beyond the current image count are
     * hidden, not removed.
     */
    private var imageViews = ArrayList<LongImageView>()

    private var columnCount = 0
    private var rowCount = 0

    /**
     * Width divided by height below this marks a long image; for example, 300x1000 gives 0.3.
     */
    private val longImageRatio = 0.4f //长宽比
    private val longImageWidthRatio = 0.8f
    var onItemClickListener: ((item: LongImageView, allData: List<ImageData>, imageViews: List<ImageView>, position: Int) -> Unit)? = null


    private var bitmapLoaded = false

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        val dm = context.resources.displayMetrics
        gridSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridSpacing.toFloat(), dm).toInt()

        imageViews = ArrayList()
    }


    private fun createImageView(position: Int): LongImageView {
        return LongImageView(context).apply {
            setOnClickListener {
                if (imageData.size == 0) return@setOnClickListener
                // Passes the single view when there is one image, otherwise the whole pool, which
                // can hold more views than images; position is fixed at creation.
                onItemClickListener?.invoke(this@apply, imageData, if (imageData.size == 1) listOf(singleImageView as ImageView) else imageViews, position)
            }
        }
    }

    /**
     * 刷新显示的ImageViews
     */
    private fun refreshImageViews() {
        val size = imageData.size
        if (size == 1) {
            if (singleImageView == null) {
                singleImageView = createImageView(0).apply {
                    scaleType = ImageView.ScaleType.MATRIX
                }
                addView(singleImageView, generateDefaultLayoutParams())
            }
            singleImageView!!.visibility = View.VISIBLE
            imageViews.forEach { it.visibility = View.GONE }
        } else {
            if (singleImageView != null) {
                singleImageView!!.visibility = View.GONE
            }
            //需要的ImageView一样多
            for (i in imageViews.size..size - 1) {
                val iv = createImageView(i).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                addView(iv, generateDefaultLayoutParams())
                imageViews.add(iv)
            }
            //显示需要显示的
            for (i in 0..size - 1) {
                imageViews[i].visibility = View.VISIBLE
            }
            //隐藏不需要显示的
            for (i in size..imageViews.size - 1) {
                imageViews[i].visibility = View.GONE
            }
        }
    }

    /**
     * 加载图片
     */
    private fun loadImages() {
        if (imageData.isEmpty()) {
            return
        }

        val count = imageData.size
        if (imageData.size == 1) {
            // The image is downloaded as a bitmap rather than displayed directly, so that
            // onBitmapLoaded can record its size.
            singleImageView?.setImageResource(R.drawable.topic_default_bg)
            ImageUtils.downloadImage(imageData[0].enlargeUrl, object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
                    onBitmapLoaded(loadedImage, imageUri)
                }

            })
        } else {
            for (i in 0..count - 1) {
                val imageView = imageViews[i]
                ImageUtils.displayImage(imageData[i].enlargeUrl, imageView, R.drawable.topic_default_bg)
            }
        }
    }

    /**
     * 原图加载完成，显示原图
     */
    fun onBitmapLoaded(bitmap: Bitmap, url: String) {
        if (imageData.isEmpty()) {
            return
        }

        val imgData = imageData[0]
        // Ignores a finished download whose url is not contained in the current first image's url,
        // since setData may have replaced the data in the meantime.
        if (imgData.enlargeUrl!!.contains(url)) { // enlargeUrl
            bitmapLoaded = true
            imgData.bmWidth = bitmap.width
            imgData.bmHeight = bitmap.height

            singleImageView!!.setImageBitmap(bitmap)

            singleImageView!!.setLongImage(imgData.bmWidth.toFloat() / imgData.bmHeight < longImageRatio)
        }
    }

    /**
     * 宫格有几个子格
     */
    val imageCount: Int
        get() = if (imageData.size < maxSize) imageData.size else maxSize

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (imageData.isEmpty()) {
            return
        }

        val count = imageCount
        if (imageData.size == 1) {
            val l0 = paddingLeft
            val t0 = paddingTop
            singleImageView!!.layout(l0, t0, l0 + r - l, t0 + b - t)
        } else {
            for (i in 0..count - 1) {
                val imageView = imageViews[i]
                // With 3 columns, index 4 lands in row 1, column 1, so its left edge is
                // paddingLeft plus one cell and one gap.
                val row = i / columnCount
                val column = i % columnCount
                val left = paddingLeft + (itemWidth + gridSpacing) * column
                val top = paddingTop + (itemHeight + gridSpacing) * row
                val right = left + itemWidth
                val bottom = top + itemHeight
                imageView.layout(left, top, right, bottom)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //宽度
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        if (width == 0 || imageData.isEmpty()) {
            // height here is the view's current height, because the local height is declared
            // further down.
            setMeasuredDimension(width, height)
            return
        }

        // Two gaps are always subtracted. For example, width 300, no padding, 9px spacing and 3
        // columns give (300 - 18) / 3 = 94. columnCount is nonzero here because setData sets it
        // for any non-empty data.
        itemWidth = (width - paddingLeft - paddingRight - gridSpacing * 2) / columnCount
        itemHeight = itemWidth

        var height = 0

        // Until the bitmap size is known, a single image takes the grid branch with one row: full
        // width, itemWidth tall.
        if (imageData.size <= 1 && imageData[0].bmWidth != 0) {
            width = itemWidth
            val imgData = imageData[0]
            if (imgData.bmWidth == 0) {
                width = itemWidth
                height = itemHeight + paddingTop + paddingBottom
            } else {
                var bmWidth = imgData.bmWidth
                var bmHeight = imgData.bmHeight
                val bmRatio = bmWidth.toFloat() / bmHeight
                if (bmWidth > bmHeight) { //宽图
                    // Wide image: 800x400 with itemWidth 282 gives ratio 2 and a height of 141
                    // plus padding.
                    height = (itemWidth / bmRatio).toInt() + paddingTop + paddingBottom
                } else { //长图
                    var ratio = bmRatio
                    if (bmRatio < longImageRatio) {
                        // Square or tall image: 400x800 gives width 141 for itemHeight 282, while
                        // 300x1000 falls below longImageRatio and is widened to 0.8, giving 225.
                        ratio = longImageWidthRatio
                    }
                    height = itemHeight
                    width = (itemHeight * ratio).toInt()
                    height += paddingTop + paddingBottom
                    singleImageView?.scaleImageMatrix(bmWidth, bmHeight, width, height)
                }
            }
            width += paddingLeft + paddingRight
        } else {
            // Three rows of 94 with 9px gaps give 282 + 18 = 300, plus padding.
            height = itemHeight * rowCount + gridSpacing * (rowCount - 1) + paddingTop + paddingBottom
        }
        setMeasuredDimension(width, height)
    }

    /**
     * 设置图片数据
     */
    fun setData(imageData: List<ImageData>) {
        bitmapLoaded = false
        this.imageData.clear()
        // An empty list hides the view and keeps the old column and row counts; onMeasure and
        // onLayout return early while there is no data.
        if (imageData.isEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        this.imageData.addAll(imageData)

        // One image uses one column, and two or four images use two, so four form a 2x2 square;
        // any other count uses three.
        if (imageCount == 1) {
            columnCount = 1
        } else if (imageCount == 2 || imageCount == 4) {
            columnCount = 2
        } else {
            columnCount = 3
        }
        // Ceiling division: 5 images in 3 columns give 1 + 1 = 2 rows.
        rowCount = imageCount / columnCount + if (imageCount % columnCount != 0) 1 else 0

        // This must run before loadImages, which indexes imageViews and sets the single view's
        // placeholder.
        refreshImageViews()
        requestLayout()
        loadImages()
    }
}
