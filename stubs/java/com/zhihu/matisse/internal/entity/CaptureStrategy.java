// Stand-in for com.zhihu.matisse.internal.entity.CaptureStrategy (Matisse picker), not served by Maven Central.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
