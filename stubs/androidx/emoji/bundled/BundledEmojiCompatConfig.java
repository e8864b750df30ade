// Stand-in for androidx.emoji.bundled.BundledEmojiCompatConfig of androidx.emoji-bundled 1.x (not
// served here): the configuration BaseWorker passes to the EmojiCompat stand-in.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * The context is ignored here, while the real config uses it to load the bundled emoji font.
     */
    public BundledEmojiCompatConfig(@NonNull Context context) {
    }
}
