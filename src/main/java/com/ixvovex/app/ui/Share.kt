/*
 * Renders a quote as a fixed-width PNG card, or captures a cropped view screenshot, and saves
 * either image to the public Pictures/Yuyu gallery folder. Both public entry points produce a
 * Bitmap, then hand it to saveToGallery on a shared IO-backed coroutine scope, recycle it, and
 * switch to the main thread for a result toast. The quote card is drawn top-down by renderQuote,
 * with a running y coordinate and a height computed from the wrapped body lines. The small draw
 * helpers paint outline icons from a copied base paint.
 */
package com.ixvovex.app.ui

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.ixvovex.app.data.Quote
import com.ixvovex.app.ui.components.loadImageBitmap
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SupervisorJob keeps one failed save from cancelling the scope for later saves, and
 * Dispatchers.IO keeps rendering and disk writes off the main thread.
 */
private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/** Render the quote as a shareable image and save it to the gallery. */
fun shareQuote(context: Context, quote: Quote) {
    scope.launch {
        try {
            // The bitmap is recycled once saveToGallery returns, because nothing else holds it.
            val bitmap = renderQuote(quote)
            val ok = saveToGallery(context, bitmap)
            bitmap.recycle()
            // Toasts must be shown on the main thread, so both the result and the error path
            // switch to Main first.
            withContext(Dispatchers.Main) {
                Toast.makeText(context, if (ok) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "保存失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/** Capture the given view, cropped below the top inset and to the content bottom, and save it. */
fun saveDetailScreenshot(
    context: Context,
    view: View,
    contentBottom: Int = 0,
    extraBottom: Int = 0,
    topInset: Int = 0,
) {
    // A view that has not been laid out has zero size and cannot back a Bitmap, so that case only
    // shows a toast.
    if (view.width > 0 && view.height > 0) {
        val full = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(full)
        view.draw(canvas)
        // Clamping to height - 1 leaves at least one row below the top inset.
        val top = topInset.coerceIn(0, full.height - 1)
        // With a view height of 2000, topInset 100, contentBottom 1500 and extraBottom 40, height
        // = 1500 - 100 + 40 = 1440, which is under the cap 2000 - 100 = 1900. With contentBottom
        // 0, height falls back to 1900.
        val height = if (contentBottom > top) {
            (contentBottom - top + extraBottom).coerceAtMost(full.height - top)
        } else {
            full.height - top
        }
        val bitmap = Bitmap.createBitmap(full, 0, top, full.width, height)
        full.recycle()
        // Only the save runs on the IO scope. The view is drawn synchronously on the calling
        // thread.
        scope.launch {
            val ok = saveToGallery(context, bitmap)
            bitmap.recycle()
            withContext(Dispatchers.Main) {
                Toast.makeText(context, if (ok) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    } else {
        Toast.makeText(context, "页面尚未准备好", Toast.LENGTH_SHORT).show()
    }
}

private suspend fun renderQuote(quote: Quote): Bitmap {
    val width = 1080

    val headerPaint = paint(36f, Color.WHITE).apply { textAlign = Paint.Align.CENTER; typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) }
    val namePaint = paint(44f, Color.WHITE)
    val handlePaint = paint(30f, Color.rgb(150, 150, 150))
    val bodyPaint = paint(42f, Color.WHITE).apply { typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) }
    val metaPaint = paint(28f, Color.rgb(150, 150, 150))
    val iconPaint = paint(30f, Color.rgb(210, 210, 210))
    // Body lines wrap to 972 px, the 1080 px width minus a 54 px margin on each side.
    val lines = wrapText(quote.text, bodyPaint, (width - 108).toFloat())
    val lineHeight = 66

    val left = 54f
    val avatarSize = 128f
    val ringSize = 156f
    // The canvas height is fixed overhead plus 66 px per body line. For example, 3 lines give 510
    // + 198 + 140 + 100 = 948 px.
    val height = 510 + lines.size * lineHeight + 140 + 100

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val c = Canvas(bitmap)

    c.drawColor(Color.rgb(16, 16, 16))
    c.drawText("${quote.author.nickname} · 日记", width / 2f, 82f, headerPaint)

    // Back chevron on the left.
    val chev = paint(5f, Color.WHITE).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    c.drawLine(58f, 82f - 20f, 58f - 16f, 82f, chev)
    c.drawLine(58f - 16f, 82f, 58f, 82f + 20f, chev)

    // Author row: avatar, frame, nickname, handle.
    val avatarBitmap = loadImageBitmap(quote.author.avatarUrl)
    // The avatar centre (118, 264) is the centre of the 128 px square whose top edge is at y =
    // 200.
    val aCx = left + avatarSize / 2f
    val aCy = 264f
    val avatarPaint = paint(0f, Color.rgb(38, 38, 38))
    // A grey disc is drawn first, so a failed avatar load still leaves a placeholder.
    c.drawCircle(aCx, aCy, avatarSize / 2f, avatarPaint)
    if (avatarBitmap != null) {
        val path = Path().apply { addCircle(aCx, aCy, avatarSize / 2f, Path.Direction.CW) }
        c.save()
        c.clipPath(path)
        // The source rect is the centred square of the avatar. A 300×200 image gives side 200 and
        // src (50, 0, 250, 200), so the circular clip does not distort it.
        val side = minOf(avatarBitmap.width, avatarBitmap.height)
        val src = Rect((avatarBitmap.width - side) / 2, (avatarBitmap.height - side) / 2,
            (avatarBitmap.width + side) / 2, (avatarBitmap.height + side) / 2)
        val dst = RectF(left, 200f, left + avatarSize, 200f + avatarSize)
        c.drawBitmap(avatarBitmap, src, dst, null)
        c.restore()
    }
    val frameBitmap = loadImageBitmap(quote.author.avatarFrameUrl)
    if (frameBitmap != null) {
        // r = (156 - 128) / 2 = 14, so the frame extends 14 px beyond the avatar on every side.
        val r = (ringSize - avatarSize) / 2f
        val dst = RectF(left - r, 200f - r, left + avatarSize + r, 200f + avatarSize + r)
        c.drawBitmap(frameBitmap, null, dst, null)
    }
    c.drawText(quote.author.nickname, left + avatarSize + 28f, 250f, namePaint)
    c.drawText(quote.author.handle, left + avatarSize + 28f, 300f, handlePaint)

    // Body text.
    var y = 200f + 220f
    for (line in lines) {
        c.drawText(line, left, y, bodyPaint)
        y += lineHeight
    }
    y += 8f

    // Meta line: weather + timestamp.
    if (quote.city.isNotBlank()) {
        c.drawText("${quote.city}  ${quote.temperature}°", left, y, metaPaint)
        y += 48f
    }
    val clockPaint = paint(2.4f, Color.rgb(150, 150, 150)).apply { style = Paint.Style.STROKE }
    // The clock icon's centre sits 9 px above the text baseline, so it lines up with the timestamp
    // glyphs.
    c.drawCircle(left + 10f, y - 9f, 12f, clockPaint)
    c.drawLine(left + 10f, y - 9f, left + 10f, y - 17f, clockPaint)
    c.drawLine(left + 10f, y - 9f, left + 17f, y - 5f, clockPaint)
    c.drawText(quote.createdAt, left + 36f, y, metaPaint)
    y += 50f

    // Divider + action row.
    val linePaint = paint(1.5f, Color.rgb(45, 45, 45))
    c.drawLine(left, y, width - left, y, linePaint)
    y += 64f

    // All action icons and labels share this baseline. Vertical separators at left + 236 and left
    // + 516 split the row into three cells, and the dots sit at the far right.
    val actionY = y
    // Heart + 喜欢
    drawHeart(c, left + 26f, actionY - 10f, iconPaint)
    c.drawText("喜欢", left + 56f, actionY, iconPaint)
    c.drawLine(left + 236f, actionY - 34f, left + 236f, actionY + 18f, linePaint)
    // Bookmark + 收藏
    val bmX = left + 311f
    drawBookmark(c, bmX, actionY - 28f, iconPaint)
    c.drawText("收藏", bmX + 35f, actionY, iconPaint)
    c.drawLine(left + 516f, actionY - 34f, left + 516f, actionY + 18f, linePaint)
    // Share + 存为图片
    val shX = left + 591f
    drawShare(c, shX, actionY - 26f, iconPaint)
    c.drawText("存为图片", shX + 35f, actionY, iconPaint)
    // Ellipsis
    drawDots(c, left + 896f, actionY - 8f, iconPaint)

    // Watermark.
    val markPaint = paint(24f, Color.rgb(100, 100, 100)).apply { textAlign = Paint.Align.CENTER }
    // The watermark baseline is placed 42 px above the bottom edge.
    c.drawText("欲语 · 日记", width / 2f, height - 42f, markPaint)

    return bitmap
}

/**
 * The size argument sets textSize only. Stroke widths for outline shapes are set separately, in
 * the helpers or in callers.
 */
private fun paint(size: Float, color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = size
    this.color = color
    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
}

/**
 * Each newline-separated paragraph is broken greedily with Paint.breakText. An empty paragraph
 * becomes a blank line, so intentional line gaps keep their height.
 */
private fun wrapText(text: String, paint: Paint, maxWidth: Float): List<String> {
    val result = mutableListOf<String>()
    for (paragraph in text.split("\n")) {
        if (paragraph.isEmpty()) {
            result.add("")
            continue
        }
        var remaining = paragraph
        while (remaining.isNotEmpty()) {
            val count = paint.breakText(remaining, true, maxWidth, null)
            // If not even one character fits, the loop stops rather than repeating forever on the
            // same remaining text.
            if (count <= 0) break
            result.add(remaining.substring(0, count))
            remaining = remaining.substring(count)
        }
    }
    return if (result.isEmpty()) listOf("") else result
}

private fun drawHeart(c: Canvas, x: Float, y: Float, base: Paint) {
    // Copying the base paint keeps its colour and leaves the caller's paint unchanged.
    val p = Paint(base).apply { style = Paint.Style.STROKE; strokeWidth = 2.6f }
    val path = Path().apply {
        // Two cubic curves run from the bottom point up to the top notch at y - 16 and back,
        // forming the two lobes of the heart.
        moveTo(x, y + 10f)
        cubicTo(x - 24f, y - 8f, x - 16f, y - 30f, x, y - 16f)
        cubicTo(x + 16f, y - 30f, x + 24f, y - 8f, x, y + 10f)
    }
    c.drawPath(path, p)
}

private fun drawBookmark(c: Canvas, x: Float, y: Float, base: Paint) {
    val p = Paint(base).apply { style = Paint.Style.STROKE; strokeWidth = 2.6f }
    val w = 22f
    val h = 32f
    // The outline is a 22×32 rectangle whose bottom edge is notched 8 px up at its midpoint.
    val path = Path().apply {
        moveTo(x, y); lineTo(x + w, y); lineTo(x + w, y + h)
        lineTo(x + w / 2f, y + h - 8f); lineTo(x, y + h)
        close()
    }
    c.drawPath(path, p)
}

private fun drawShare(c: Canvas, x: Float, y: Float, base: Paint) {
    val p = Paint(base).apply { style = Paint.Style.STROKE; strokeWidth = 2.4f }
    val r = 5f
    // Three r = 5 nodes (left middle, top right, bottom right) are joined by two lines that start
    // and end just outside the circles.
    c.drawCircle(x, y + 14f, r, p)
    c.drawCircle(x + 26f, y, r, p)
    c.drawCircle(x + 26f, y + 28f, r, p)
    c.drawLine(x + 5f, y + 12f, x + 21f, y + 2f, p)
    c.drawLine(x + 5f, y + 16f, x + 21f, y + 26f, p)
}

private fun drawDots(c: Canvas, x: Float, y: Float, base: Paint) {
    // Three filled dots, 20 px apart, form the ellipsis.
    val p = Paint(base).apply { style = Paint.Style.FILL }
    val r = 5f
    c.drawCircle(x, y, r, p)
    c.drawCircle(x + 20f, y, r, p)
    c.drawCircle(x + 40f, y, r, p)
}

/** Saves the bitmap to the public Pictures/Yuyu folder. Returns success. */
private fun saveToGallery(context: Context, bitmap: Bitmap): Boolean {
    // The millisecond timestamp gives each saved image a distinct file name.
    val name = "yuyu_${System.currentTimeMillis()}.png"
    return try {
        // On API 29 and later, the image goes through MediaStore into Pictures/Yuyu. IS_PENDING
        // hides the entry from other apps until the PNG has been written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Yuyu")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false
            // A missing stream or a failed compress drops the pending entry and reports failure.
            if (resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } != true) {
                resolver.delete(uri, null, null)
                return false
            }
            values.clear()
            // Clearing IS_PENDING publishes the finished image.
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        } else {
            // Below API 29, the file is written directly into the public Pictures directory, and
            // the media scanner is then asked to index it so galleries show it.
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Yuyu")
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, name)
            if (!FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }) return false
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
        }
        true
    } catch (e: Exception) {
        false
    }
}
