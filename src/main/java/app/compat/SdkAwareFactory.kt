package app.compat

import android.os.Build
import app.random.RandomSource
import app.random.ThreadLocalRandomSource
import platform.RandomSourceFactory

open class SdkAwareFactory : RandomSourceFactory() {
    object SdkVersion {
        // Build.VERSION.SDK_INT read via reflection; null when unavailable or not positive
        @JvmField
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }

    /**
     * Uses the app's ThreadLocalRandomSource only when the SDK is known and below N; an unknown
     * SDK takes the other branch.
     */
    final override fun createRandomSource(): RandomSource =
        if (SdkVersion.sdkInt?.let { it < Build.VERSION_CODES.N } == true) ThreadLocalRandomSource() else random.ThreadLocalRandomSource()
}
