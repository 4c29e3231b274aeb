// Stand-in for Pgyer's PgyUpdateManager (com.pgyersdk.update): the update check finds no update, so
// register() does nothing.
package com.pgyersdk.update;

public class PgyUpdateManager {

    public static class Builder {

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistroyApk) {
            return this;
        }

        /** 检查更新：没有新版本。 */
        public void register() {
        }
    }
}
