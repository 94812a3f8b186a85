// Stand-in for the Pollfish SDK's load parameters (obfuscated SDK name "a", builder "a_2", kept).
// It only carries what the app sets to com.pollfish.h.
package com.pollfish.builder;

/**
 * Holds only the app key, the reward and release flags, the user id and the request id; the SDK's
 * own parameters builder takes further options.
 */
public final class a {
    private final String appKey;
    private final boolean rewardMode;
    private final boolean releaseMode;
    private final String userId;
    private final String requestId;

    private a(a_2 builder) {
        appKey = builder.appKey;
        rewardMode = builder.rewardMode;
        releaseMode = builder.releaseMode;
        userId = builder.userId;
        requestId = builder.requestId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isRewardMode() {
        return rewardMode;
    }

    public boolean isReleaseMode() {
        return releaseMode;
    }

    public String getUserId() {
        return userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class a_2 {
        private final String appKey;
        private boolean rewardMode;
        private boolean releaseMode;
        private String userId;
        private String requestId;

        public a_2(String appKey) {
            this.appKey = appKey;
        }

        // Reward mode: the survey info carries a reward value.
        public a_2 q(boolean rewardMode) {
            this.rewardMode = rewardMode;
            return this;
        }

        // Release mode: live surveys instead of test surveys.
        public a_2 n(boolean releaseMode) {
            this.releaseMode = releaseMode;
            return this;
        }

        public a_2 o(String userId) {
            this.userId = userId;
            return this;
        }

        public a_2 b(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
