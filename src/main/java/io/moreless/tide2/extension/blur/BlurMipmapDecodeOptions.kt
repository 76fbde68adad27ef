/*
 * Extends Fresco's decode options with a blur level and radius, built through a Builder whose
 * level stays at 5 and whose build step installs BlurMipmapDecoder as the custom decoder.
 */
package io.moreless.tide2.extension.blur

import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder

class BlurMipmapDecodeOptions private constructor(
    builder: Builder,
    val blurLevel: Int,
    val blurRadius: Float
) : ImageDecodeOptions(builder) {
    class Builder(private var radius: Float) : ImageDecodeOptionsBuilder() {
        private var level: Int = 5

        override fun build(): BlurMipmapDecodeOptions {
            // Build is the only caller of the private constructor, so every instance of these
            // options carries BlurMipmapDecoder.
            setCustomImageDecoder(BlurMipmapDecoder.INSTANCE)
            return BlurMipmapDecodeOptions(this, level, radius)
        }
    }

    companion object {
        fun builder(radius: Float): Builder {
            return Builder(radius)
        }
    }

    /**
     * Both blur values join the base equality and hash, so two options that differ only in radius
     * compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as BlurMipmapDecodeOptions

        if (blurLevel != other.blurLevel) return false
        return blurRadius == other.blurRadius
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + blurLevel
        result = 31 * result + blurRadius.hashCode()
        return result
    }

    override fun toString(): String {
        return "${super.toString()}-blurLvl$blurLevel-blurRad$blurRadius"
    }
}
