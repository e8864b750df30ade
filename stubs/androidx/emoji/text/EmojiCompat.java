// Stand-in for androidx.emoji.text.EmojiCompat of androidx.emoji 1.x (not served here; emoji2 is
// another API): the calls the reminder workers make. There is no bundled emoji font, so process()
// hands the text back unchanged, and loading finishes at once.
package androidx.emoji.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmojiCompat {

    private static volatile EmojiCompat instance;

    public abstract static class Config {
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(@Nullable Throwable throwable) {
        }
    }

    private EmojiCompat() {
    }

    /**
     * The config is ignored here, while the real init takes its metadata loader from the config
     * and starts loading the font.
     */
    @NonNull
    public static EmojiCompat init(@NonNull Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) {
                    instance = new EmojiCompat();
                }
            }
        }
        return instance;
    }

    @NonNull
    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return instance;
    }

    /** Loading is already over, so the callback is told at once. */
    public void registerInitCallback(@NonNull InitCallback initCallback) {
        initCallback.onInitialized();
    }

    public void unregisterInitCallback(@NonNull InitCallback initCallback) {
    }

    @Nullable
    public CharSequence process(@Nullable CharSequence charSequence) {
        return charSequence;
    }
}
