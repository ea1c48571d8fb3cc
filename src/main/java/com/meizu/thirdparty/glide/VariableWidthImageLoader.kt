/*
 * A Glide model loader that turns image URL strings into size-specific URLs before fetching.
 * Factory builds each loader around Glide's GlideUrl-to-InputStream loader and one shared URL
 * cache. Glide calls getUrl with the target size, and appendSizeToUrl inserts a ",WxH" segment
 * just before a .jpg or .png ending. URLs that fail its checks are fetched unchanged.
 */
package com.meizu.thirdparty.glide

import android.annotation.SuppressLint
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream
import java.util.regex.Pattern
import timber.log.Timber

@SuppressLint("LongLogTag")
class VariableWidthImageLoader(
    concreteLoader: ModelLoader<GlideUrl?, InputStream?>,
    modelCache: ModelCache<String?, GlideUrl?>
) : BaseGlideUrlLoader<String?>(concreteLoader, modelCache) {

    /**
     * Accepting every String model means this loader claims all string models registered for it,
     * including ones that end up unchanged.
     */
    override fun handles(model: String): Boolean {
        return true
    }

    /**
     * A null model becomes an empty string, which fails the substring check and is returned as is.
     */
    override fun getUrl(model: String?, width: Int, height: Int, options: Options): String {
        return appendSizeToUrl(model ?: "", width, height, options)
    }

    protected fun appendSizeToUrl(model: String, width: Int, height: Int, options: Options): String {
        // A size that is not positive, or a URL without the fixed substring, is left untouched.
        // Example: ".../a.jpg" at 300x200 becomes ".../a,300x200.jpg".
        if (width <= 0 || height <= 0 || !model.contains("meizu")) {
            return model
        }
        for (suffix in imageSuffixes) {
            if (!model.endsWith(suffix)) {
                continue
            }
            val prefix = arrayOf(model.removeSuffix(suffix))
            // Any comma before the suffix, as in a URL that already carries a size segment, skips
            // the rewrite.
            if (prefix.isEmpty() || prefix[0].contains(",")) {
                Timber.tag(TAG).w(
                    "[IGNORE], url = [" + model + "]"
                )
                // A URL ends with at most one of the suffixes, so after this skip the loop
                // finishes and the original URL is returned.
                continue
            }
            val sizeStr = width.toString() + "x" + height
            val ret = StringBuilder(prefix[0]).append(",").append(sizeStr).append(suffix).toString()
            Timber.tag(TAG).v(
                "[HIT], old url = [" + model + "], new url = [" + ret + "]"
            )
            return ret
        }
        return model
    }

    class Factory :
        ModelLoaderFactory<String?, InputStream?> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String?, InputStream?> {
            return VariableWidthImageLoader(
                multiFactory.build(GlideUrl::class.java, InputStream::class.java),
                urlCache
            )
        }

        override fun teardown() {}
    }

    companion object {
        private const val TAG = "VariableWidth"
        /**
         * Shared by every loader the Factory builds, so cached GlideUrl lookups persist across
         * builds, up to 150 entries.
         */
        private val urlCache = ModelCache<String?, GlideUrl?>(150L)
        private val imageSuffixes = arrayOf(
            ".jpg",
            ".png"
        )
        private val PATTERN = Pattern.compile("__w-((?:-?\\\\d+)+)__")
    }
}
