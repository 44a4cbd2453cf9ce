/*
 * Builds the text an adapter prints: an optional line with the current thread's name, then up to
 * methodCount stack frames starting at the first frame outside the logger package, then the
 * message. Settings are fixed at build time through Builder, and unset ones stay false, 0 and
 * null.
 */
package com.brivirix.sdk.libs.logger;

/**
 * 日志格式：可选的线程名、调用处的若干层方法，然后是日志内容
 */
public class PrettyFormatStrategy {

    private final boolean showThreadInfo;
    private final int methodCount;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTag() {
        return tag;
    }

    public String format(String message) {
        StringBuilder builder = new StringBuilder();
        if (showThreadInfo) {
            builder.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // 跳过 Thread.getStackTrace 和日志库自己的方法，从调用 Logger 的地方往外取 methodCount 层
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = 0;
        // The walk also passes dalvik.system frames; if every frame is skipped, start reaches
        // trace.length and no frame line is written.
        while (start < trace.length && !isCaller(trace[start])) {
            start++;
        }
        // Both bounds matter: with methodCount 2 and start 5 in a 6-frame trace, only frame 5
        // prints; methodCount 0 or below prints none.
        for (int i = start; i < trace.length && i < start + methodCount; i++) {
            builder.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName())
                    .append(" (").append(trace[i].getFileName()).append(':').append(trace[i].getLineNumber()).append(")\n");
        }
        return builder.append(message).toString();
    }

    /**
     * Matches the package with a trailing dot, so subpackages of the logger package are skipped
     * too, while a package whose name only starts with the same letters is not.
     */
    private static boolean isCaller(StackTraceElement element) {
        String className = element.getClassName();
        return !className.startsWith(PrettyFormatStrategy.class.getPackage().getName() + ".")
                && !className.equals(Thread.class.getName())
                && !className.startsWith("dalvik.system.");
    }

    public static class Builder {

        private boolean showThreadInfo;
        private int methodCount;
        private String tag;

        private Builder() {
        }

        public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
