// Small replacement for androidx.browser's Custom Tabs, which no registry here serves:
// the Builder puts its settings on a plain ACTION_VIEW Intent.
package androidx.browser.customtabs;

import android.content.Intent;

public final class CustomTabsIntent {
    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder setToolbarColor(int color) {
            // Plain extra key here; the real Builder uses the Custom Tabs toolbar-color extra.
            intent.putExtra("toolbarColor", color);
            return this;
        }

        public Builder addDefaultShareMenuItem() {
            intent.putExtra("shareMenuItem", true);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}
